/*
 * Binds a list of TextileOfferRecord entries to rows of list_item_offer_detail, one row per
 * record, for an AdapterView. getView reuses a recycled row through the ViewHolder stored in its
 * tag. It fills a header with the quote round and total price, up to three product slots each
 * showing an image and unit price times quantity, and a memo line. The boolean given to the
 * constructor only changes the label text of tv_tag. The list is kept by reference, so changes the
 * caller makes to it show after notifyDataSetChanged.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.SingleOfferDto;
import com.valrerel.zft.model.TextileOfferRecord;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

/**
 * 报价明细列表
 */
public class OfferDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<TextileOfferRecord> data;
    private LayoutInflater inflater;
    /**
     * When true, getView sets tv_tag to the "我的反馈：" label; when false, getView does not touch
     * tv_tag.
     */
    private boolean flag;

    /**
     * data must not be null, because getCount and getView use it directly; the inflater is built
     * once from the context and reused for every new row.
     */
    public OfferDetailAdapter(List<TextileOfferRecord> data, Context c, boolean flag) {
        mContext = c;
        this.data = data;
        this.flag = flag;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are cached in a ViewHolder tag; later binds of that row then skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_offer_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_liod_img_1 = (ImageView) convertView.findViewById(R.id.iv_liod_img_1);
            viewHolder.iv_liod_img_2 = (ImageView) convertView.findViewById(R.id.iv_liod_img_2);
            viewHolder.iv_liod_img_3 = (ImageView) convertView.findViewById(R.id.iv_liod_img_3);
            viewHolder.tv_liod_text_1 = (TextView) convertView.findViewById(R.id.tv_liod_text_1);
            viewHolder.tv_liod_text_2 = (TextView) convertView.findViewById(R.id.tv_liod_text_2);
            viewHolder.tv_liod_text_3 = (TextView) convertView.findViewById(R.id.tv_liod_text_3);
            viewHolder.tv_top_liod_name = (TextView) convertView.findViewById(R.id.tv_top_liod_name);
            viewHolder.tv_top_liod_total = (TextView) convertView.findViewById(R.id.tv_top_liod_total);
            viewHolder.tv_bom_liod_desc = (TextView) convertView.findViewById(R.id.tv_bom_liod_desc);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TextileOfferRecord item = data.get(position);
        // Header texts are written only when the value is present; e.g. a count of 2 shows "第2次报价"
        // and a total of 150 shows "150元".
        if(item.getCount() != null){
            viewHolder.tv_top_liod_name.setText("第"+item.getCount()+"次报价");
        }
        if(item.getTotalPrice() != null){
            viewHolder.tv_top_liod_total.setText(item.getTotalPrice()+"元");
        }
        // At most three single offers are shown, one per fixed image and text slot; offers past
        // index 2 are not displayed. The slots are cleared first because rows are recycled; a
        // record with fewer offers would otherwise show an earlier row's images and prices.
        ImageLoader.getInstance().displayImage(null, viewHolder.iv_liod_img_1);
        ImageLoader.getInstance().displayImage(null, viewHolder.iv_liod_img_2);
        ImageLoader.getInstance().displayImage(null, viewHolder.iv_liod_img_3);
        viewHolder.tv_liod_text_1.setText("");
        viewHolder.tv_liod_text_2.setText("");
        viewHolder.tv_liod_text_3.setText("");
        // getSingleOffers() must not be null, since size() is called on it. Each slot fills only
        // the parts that are present: an offer with price 12.5 and num 4 shows "12.5元 x4", a
        // missing price or num leaves the text empty, and a blank image leaves the slot image
        // cleared.
        if(item.getSingleOffers().size() > 0){
            SingleOfferDto single = item.getSingleOffers().get(0);
            if(!StringUtils.isEmpty(single.getImage())){
                ImageLoader.getInstance().displayImage(single.getImage(), viewHolder.iv_liod_img_1, OptionUtils.createOptionHome());
            }
            if(single.getPrice() != null && single.getNum() != null){
                viewHolder.tv_liod_text_1.setText(single.getPrice()+"元 x"+single.getNum());
            }
        }
        if(item.getSingleOffers().size() > 1){
            SingleOfferDto single = item.getSingleOffers().get(1);
            if(!StringUtils.isEmpty(single.getImage())){
                ImageLoader.getInstance().displayImage(single.getImage(), viewHolder.iv_liod_img_2, OptionUtils.createOptionHome());
            }
            if(single.getPrice() != null && single.getNum() != null){
                viewHolder.tv_liod_text_2.setText(single.getPrice()+"元 x"+single.getNum());
            }
        }
        if(item.getSingleOffers().size() > 2){
            SingleOfferDto single = item.getSingleOffers().get(2);
            if(!StringUtils.isEmpty(single.getImage())){
                ImageLoader.getInstance().displayImage(single.getImage(), viewHolder.iv_liod_img_3, OptionUtils.createOptionHome());
            }
            if(single.getPrice() != null && single.getNum() != null){
                viewHolder.tv_liod_text_3.setText(single.getPrice()+"元 x"+single.getNum());
            }
        }
        // Cleared before the memo check so that a recycled row whose record has no memo shows no
        // text.
        viewHolder.tv_bom_liod_desc.setText("");
        if(!StringUtils.isEmpty(item.getMemo())){
            viewHolder.tv_bom_liod_desc.setText(item.getMemo());
        }

        if(flag){
            viewHolder.tv_tag.setText("我的反馈：");
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row; being static, it keeps no reference to the
     * adapter.
     */
    static class ViewHolder {
        TextView tv_top_liod_name;
        TextView tv_top_liod_total;
        ImageView iv_liod_img_1;
        ImageView iv_liod_img_2;
        ImageView iv_liod_img_3;
        TextView tv_liod_text_1;
        TextView tv_liod_text_2;
        TextView tv_liod_text_3;
        TextView tv_bom_liod_desc;
        TextView tv_tag;
    }
}
