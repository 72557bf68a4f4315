/*
 * Lists internal sample-request orders. Each row shows the order number, a status label and a
 * strip of item tiles, each tile holding an image, a name and a quantity with its unit. Header
 * views are recycled through ViewHolder, but the tile strip is cleared and rebuilt on every bind,
 * with one inflated tile per TextileInsideOrderItem. Tile width is derived from a quarter of the
 * screen width, so about four tiles span the screen.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.InsideOrderListDto;
import com.valrerel.zft.model.TextileInsideOrderItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

/**
 * 
 * 内部订单
 * 
 */
public class InterenaiProfileAdapter extends BaseAdapter {
    private Context                  mContext;
    private List<InsideOrderListDto> insideOrderListDtos;
    private LayoutInflater           inflater;

    public InterenaiProfileAdapter(List<InsideOrderListDto> insideOrderListDtos, Context mContext) {
        this.insideOrderListDtos = insideOrderListDtos;
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return insideOrderListDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return insideOrderListDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.list_item_inprofile, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_top_name = (TextView) contentView.findViewById(R.id.tv_top_name);
            viewHolder.tv_top_state = (TextView) contentView.findViewById(R.id.tv_top_state);
            viewHolder.ll_detail = (LinearLayout) contentView.findViewById(R.id.ll_detail);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        InsideOrderListDto insideOrderListDto = insideOrderListDtos.get(position);
        // Shown as "调样编号：" (sample number) plus the order number; an empty number leaves the
        // recycled text.
        if (!StringUtils.isEmpty(insideOrderListDto.getOrderNo())) viewHolder.tv_top_name.setText("调样编号："
                                                                                                  + insideOrderListDto.getOrderNo());
        // Resets the colour to #333333 first because only status 1 changes it; without this, a
        // recycled row would keep the main colour.
        viewHolder.tv_top_state.setTextColor(mContext.getResources().getColor(R.color._333333));
        // Status 0 shows 未处理 (unprocessed), 1 shows 已完成 (completed) in the main colour, and 2
        // shows 已拒绝 (rejected). Any other value leaves the previous label text.
        switch (insideOrderListDto.getStatus()) {
            case 0:// 0未处理
                viewHolder.tv_top_state.setText("未处理");
                break;
            case 1:// 1 已完成
                viewHolder.tv_top_state.setText("已完成");
                viewHolder.tv_top_state.setTextColor(mContext.getResources().getColor(R.color.main_color));
                break;
            case 2:// 2已拒绝
                viewHolder.tv_top_state.setText("已拒绝");
                break;
            default:
                break;
        }
        // Clears tiles left by the previous order bound to this recycled row before adding this
        // order's tiles.
        viewHolder.ll_detail.removeAllViews();
        // An order with an empty item list leaves the strip empty.
        for (TextileInsideOrderItem item : insideOrderListDto.getItems()) {
            LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.list_item_inprofile_view, null);
            ImageView iv_img = (ImageView)view.findViewById(R.id.iv_img);
            ImageLoader.getInstance().displayImage(item.getImage(), iv_img, OptionUtils.createOptionHome());
            TextView tv_title = (TextView)view.findViewById(R.id.myneed_tv_title);
            TextView tv_subtitle = (TextView)view.findViewById(R.id.tv_subtitle);
            if (!StringUtils.isEmpty(item.getName())) {
                tv_title.setText(item.getName());
            }
            if (!StringUtils.isEmpty(item.getUnit())) {
                // The quantity and unit are joined with no space, so a num of 5 and a unit of 米
                // read "5米". Nothing is shown when the unit is empty.
                tv_subtitle.setText(item.getNum() + item.getUnit());
            }
            // The tile width is screenWidth / 4 minus 6.5dp, followed by a 5dp left margin. Four
            // tiles then take screenWidth - 6dp. For example, on a 1080 px screen where 6.5dp
            // converts to 20 px, each tile is 270 - 20 = 250 px wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth()
                                                                                   / 4 - ScreenUtil.dip2px(mContext, 6.5f),
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenUtil.dip2px(mContext, 5), 0, 0, 0);
            view.setLayoutParams(layoutParams);
            // The image height equals the tile width, so every tile image is square.
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                 ScreenUtil.getScreenWidth() / 4
                                                                         - ScreenUtil.dip2px(mContext, 6.5f)));
            viewHolder.ll_detail.addView(view);
        }
        return contentView;
    }

    class ViewHolder {
        TextView     tv_top_name;
        TextView     tv_top_state;
        LinearLayout ll_detail;
    }

}
