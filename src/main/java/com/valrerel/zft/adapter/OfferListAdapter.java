/*
 * Flattens a list of RequireListDto groups into one row per TextileRequireItem, so a ListView
 * shows each group as a run of rows with a header on its first row and a footer on its last. The
 * constructor builds the flat items list and two parallel arrays holding each group's first and
 * last row index. getView finds by binary search whether a position opens or closes a group, and
 * getOrderIndex maps a row back to its group. Whether the header shows a status, and how the
 * footer words its count, depend on the static AppContext.roleType.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.RequireListDto;
import com.valrerel.zft.model.TextileRequireItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报价列表
 */
public class OfferListAdapter extends BaseAdapter {

    public static final Integer STATUS_YES = 1;
    public static final Integer STATUS_NO = 0;
    public static final Integer STATEMENT_RELEASE = 1;
    public static final Integer STATEMENT_DISCUSSING = 2;
    public static final Integer STATEMENT_SUCCESS = 3;
    public static final Integer STATEMENT_DENY = 4;

    private Context mContext;
    private List<RequireListDto> offerList;
    private LayoutInflater inflater;
    /**
     * satrt[i] and end[i] are the first and last flat rows of group i; both rise strictly with i
     * because every group adds at least one row, which the Arrays.binarySearch calls in getView
     * rely on.
     */
    private int[] satrt;
    private int[] end;
    /**
     * Flat row list whose indexes are the adapter positions.
     */
    private ArrayList<TextileRequireItem> items = new ArrayList<TextileRequireItem>();
    /**
     * Worked example: groups with 2, 0 and 3 items give 6 rows, satrt = {0, 2, 3} and end = {1, 2,
     * 5}. offerList and each group's getItems() must not be null.
     */
    public OfferListAdapter(List<RequireListDto> offerList, Context c) {
        this.offerList = offerList;
        inflater = LayoutInflater.from(c);
        this.mContext = c;
        this.items.clear();
        satrt = new int[offerList.size()];
        end = new int[offerList.size()];
        int i=0;
        for(RequireListDto requireListDto:offerList){
            items.addAll(requireListDto.getItems());
            // A group with no items gets one empty TextileRequireItem so it still owns a row for
            // its header and footer; in the example above, row 2 is both.
            if(requireListDto.getItems().size()==0){
                items.add(new TextileRequireItem());
            }
            // Each group starts right after the previous one ends, and its end is read from the
            // list size after its rows are added.
            if(i>0){
                satrt[i]=end[i-1]+1;
            }else{
                satrt[i]=0;
            }
            end[i]=items.size()-1;
            i++;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.list_item_offer, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_cen_oi_img = (ImageView) contentView.findViewById(R.id.iv_cen_oi_img);
            viewHolder.tv_top_oi_name = (TextView) contentView.findViewById(R.id.tv_top_oi_name);
            viewHolder.tv_state = (TextView) contentView.findViewById(R.id.tv_state);
            viewHolder.tv_cen_oi_title = (TextView) contentView.findViewById(R.id.tv_cen_oi_title);
            viewHolder.tv_cen_oi_subtitle = (TextView) contentView.findViewById(R.id.tv_cen_oi_subtitle);
            viewHolder.tv_bom_oi_ordernum = (TextView) contentView.findViewById(R.id.tv_bom_oi_ordernum);
            viewHolder.tv_bom_oi_total = (TextView) contentView.findViewById(R.id.tv_bom_oi_total);
            viewHolder.v_lio_top_line = contentView.findViewById(R.id.v_lio_top_line);
            viewHolder.v_lio_bom_line = contentView.findViewById(R.id.v_lio_bom_line);
            viewHolder.rl_top_oi = (RelativeLayout) contentView.findViewById(R.id.rl_top_oi);
            viewHolder.ll_bom_oi = (LinearLayout) contentView.findViewById(R.id.ll_bom_oi);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // A non-negative result means the position is the first row of a group, and since satrt
        // has no duplicates, that result is also the group's index in offerList; e.g. with satrt =
        // {0, 2, 3}, position 3 finds group 2 and position 1 gets no header.
        if(Arrays.binarySearch(satrt, position)>=0){
            viewHolder.v_lio_top_line.setVisibility(View.VISIBLE);
            viewHolder.rl_top_oi.setVisibility(View.VISIBLE);
            if(offerList.get(Arrays.binarySearch(satrt, position)) != null){
                viewHolder.tv_top_oi_name.setText(offerList.get(Arrays.binarySearch(satrt, position)).getOrgName());
                // The status text shows only for roleType 2 or 3; getStatement() is parsed as an
                // integer and codes 0 to 4 are mapped to labels.
                if(AppContext.roleType == 2 || AppContext.roleType == 3){
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    switch(Integer.parseInt(offerList.get(Arrays.binarySearch(satrt, position)).getStatement())){
                        case 0:
                            viewHolder.tv_state.setText("无效");
                            break;
                        case 1:
                            viewHolder.tv_state.setText("发布");
                            break;
                        case 2:
                            viewHolder.tv_state.setText("议价中");
                            break;
                        case 3:
                            viewHolder.tv_state.setText("已成功");
                            break;
                        case 4:
                            viewHolder.tv_state.setText("被拒绝");
                            break;
                    }
                }else{
                    viewHolder.tv_state.setVisibility(View.GONE);
                }
            }
        }else{
            viewHolder.v_lio_top_line.setVisibility(View.GONE);
            viewHolder.rl_top_oi.setVisibility(View.GONE);
        }
        // The same lookup on end marks a group's last row, which shows a footer with the group's
        // create time and offer count. roleType 1 labels the count as a number of quotes, while
        // roleType 2 or 3 labels it as a number of suppliers that quoted.
        if(Arrays.binarySearch(end, position)>=0){
            viewHolder.v_lio_bom_line.setVisibility(View.VISIBLE);
            viewHolder.ll_bom_oi.setVisibility(View.VISIBLE);
            if(offerList.get(Arrays.binarySearch(end, position)) != null){
                if(AppContext.roleType == 1){
                    viewHolder.tv_bom_oi_ordernum.setText(offerList.get(Arrays.binarySearch(end, position)).getCreateTime());
                    viewHolder.tv_bom_oi_total.setText("报价次数："+offerList.get(Arrays.binarySearch(end, position)).getOfferCount());
                }
                if(AppContext.roleType == 2 || AppContext.roleType == 3){
                    viewHolder.tv_bom_oi_ordernum.setText(offerList.get(Arrays.binarySearch(end, position)).getCreateTime());
                    viewHolder.tv_bom_oi_total.setText(offerList.get(Arrays.binarySearch(end, position)).getOfferCount()+"家供应商报价");
                }
            }
        }else{
            viewHolder.v_lio_bom_line.setVisibility(View.GONE);
            viewHolder.ll_bom_oi.setVisibility(View.GONE);
        }

        // Body fields are bound for every row, placeholders included. Name and quantity are reset
        // to empty when missing so a recycled row shows no earlier text. Quantity needs both num
        // and unit; e.g. 100 and "kg" give "数量：100kg".
        TextileRequireItem textileRequireItem = items.get(position);
        ImageLoader.getInstance().displayImage(textileRequireItem.getImage(), viewHolder.iv_cen_oi_img, OptionUtils.createOptionHome());
        if(!StringUtils.isEmpty(textileRequireItem.getName())){
            viewHolder.tv_cen_oi_title.setText(textileRequireItem.getName());
        }else{
            viewHolder.tv_cen_oi_title.setText("");
        }
        if(textileRequireItem.getNum() != null && textileRequireItem.getUnit() != null){
            viewHolder.tv_cen_oi_subtitle.setText("数量："+textileRequireItem.getNum()+textileRequireItem.getUnit());
        }else{
            viewHolder.tv_cen_oi_subtitle.setText("");
        }

        return contentView;
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    class ViewHolder {
        ImageView iv_cen_oi_img;
        TextView tv_top_oi_name;
        TextView tv_state;
        TextView tv_cen_oi_title;
        TextView tv_cen_oi_subtitle;
        TextView tv_bom_oi_ordernum;
        TextView tv_bom_oi_total;
        View v_lio_top_line;
        View v_lio_bom_line;
        RelativeLayout rl_top_oi;
        LinearLayout ll_bom_oi;
    }
    /**
     * Returns the index of the group whose satrt..end range holds the position; e.g. position 4
     * with the ranges above gives 2. Every group is scanned, and a position outside all ranges
     * returns 0.
     */
    public int getOrderIndex(int postion){
        int pos=0;
        for(int i=0;i<satrt.length;i++){
            if(postion >= satrt[i] && postion <= end[i]){
                pos=i;
            }
        }
        return pos;
    }
}
