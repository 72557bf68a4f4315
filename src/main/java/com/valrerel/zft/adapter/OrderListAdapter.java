/*
 * Flattens a list of OrderListDto orders into one row per OrderItem for a ListView, grouped the
 * same way as OfferListAdapter. Each order's first row shows a header with the buyer name and an
 * optional logistics button, and its last row shows a footer with the order number and total. The
 * constructor builds the flat items list plus satrt and end, which hold each order's first and
 * last row; getView searches these arrays by binary search and getOrderIndex scans them. Tapping
 * the logistics button opens LogisticsQueryActivity with the express code and number.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.LogisticsQueryActivity;
import com.valrerel.zft.model.OrderItem;
import com.valrerel.zft.model.OrderListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 供应商订单	列表
 */
public class OrderListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderListDto> orderList;
    private LayoutInflater inflater;
    /**
     * satrt[i] and end[i] bound the rows of order i; both strictly increase, since an order with
     * no items still adds one row.
     */
    private int[] satrt;
    private int[] end;
    private ArrayList<OrderItem> items = new ArrayList<OrderItem>();
    /**
     * Example: orders with 1, 3 and 0 items give 5 rows, satrt = {0, 1, 4} and end = {0, 3, 4}. An
     * empty OrderItem stands in for an order without items so that its header and footer still
     * appear.
     */
    public OrderListAdapter(List<OrderListDto> orderList, Context c) {
        this.orderList = orderList;
        inflater = LayoutInflater.from(c);
        this.mContext = c;
        this.items.clear();
        satrt = new int[orderList.size()];
        end = new int[orderList.size()];
        int i=0;
        for(OrderListDto orderListDto:orderList){
            items.addAll(orderListDto.getItems());
            if(orderListDto.getItems().size()==0){
                items.add(new OrderItem());
            }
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
            contentView = inflater.inflate(R.layout.list_item_order, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_cen_oi_img = (ImageView) contentView.findViewById(R.id.iv_cen_oi_img);
            viewHolder.tv_top_oi_name = (TextView) contentView.findViewById(R.id.tv_top_oi_name);
            viewHolder.tv_top_oi_btn = (TextView) contentView.findViewById(R.id.tv_top_oi_btn);
            viewHolder.tv_cen_oi_title = (TextView) contentView.findViewById(R.id.tv_cen_oi_title);
            viewHolder.tv_cen_oi_price = (TextView) contentView.findViewById(R.id.tv_cen_oi_price);
            viewHolder.tv_cen_oi_count = (TextView) contentView.findViewById(R.id.tv_cen_oi_count);
            viewHolder.tv_bom_oi_ordernum = (TextView) contentView.findViewById(R.id.tv_bom_oi_ordernum);
            viewHolder.tv_bom_oi_total = (TextView) contentView.findViewById(R.id.tv_bom_oi_total);
            viewHolder.v_lio_top_line = contentView.findViewById(R.id.v_lio_top_line);
            viewHolder.v_lio_bom_line = contentView.findViewById(R.id.v_lio_bom_line);
            viewHolder.ll_top_oi = (LinearLayout) contentView.findViewById(R.id.ll_top_oi);
            viewHolder.ll_bom_oi = (LinearLayout) contentView.findViewById(R.id.ll_bom_oi);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // A hit in satrt means this row starts an order, and the hit index is that order's index
        // in orderList.
        if(Arrays.binarySearch(satrt, position)>=0){
            viewHolder.v_lio_top_line.setVisibility(View.VISIBLE);
            viewHolder.ll_top_oi.setVisibility(View.VISIBLE);
            final OrderListDto orderListDto = orderList.get(Arrays.binarySearch(satrt, position));
            if(orderList.get(Arrays.binarySearch(satrt, position)) != null){
                viewHolder.tv_top_oi_name.setText("采购商:"+orderListDto.getOrderName());
            }
            // The express code and number travel in the button's tag, joined by a comma; the
            // listener reads them back from the clicked view, so it uses whatever this recycled
            // row was last bound to.
            if(!StringUtils.isEmpty(orderListDto.getExpressNo())){
                viewHolder.tv_top_oi_btn.setVisibility(View.VISIBLE);
                viewHolder.tv_top_oi_btn.setTag(orderListDto.getExpressPY()+","+orderListDto.getExpressNo());
                viewHolder.tv_top_oi_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity opens only when the tag splits into exactly two parts; e.g.
                        // "abc,12345" gives type "abc" and postid "12345", while a number that
                        // holds a comma yields more parts and nothing opens.
                        String[] prams = view.getTag().toString().split(",");
                        if(prams.length == 2){
                            Intent intent = new Intent(mContext, LogisticsQueryActivity.class);
                            intent.putExtra("type", prams[0]);
                            intent.putExtra("postid", prams[1]);
                            mContext.startActivity(intent);
                        }

                    }
                });
            }else{
                viewHolder.tv_top_oi_btn.setVisibility(View.GONE);
            }

        }else{
            viewHolder.v_lio_top_line.setVisibility(View.GONE);
            viewHolder.ll_top_oi.setVisibility(View.GONE);
        }
        // A hit in end marks the order's last row, which shows the order number and total price.
        if(Arrays.binarySearch(end, position)>=0){
            viewHolder.v_lio_bom_line.setVisibility(View.VISIBLE);
            viewHolder.ll_bom_oi.setVisibility(View.VISIBLE);
            if(orderList.get(Arrays.binarySearch(end, position)) != null){
                viewHolder.tv_bom_oi_ordernum.setText("订单号："+orderList.get(Arrays.binarySearch(end, position)).getOrderNo());
                viewHolder.tv_bom_oi_total.setText("￥"+orderList.get(Arrays.binarySearch(end, position)).getTotalPrice());
            }
        }else{
            viewHolder.v_lio_bom_line.setVisibility(View.GONE);
            viewHolder.ll_bom_oi.setVisibility(View.GONE);
        }

        OrderItem orderItem = items.get(position);
        ImageLoader.getInstance().displayImage(orderItem.getProductImg(), viewHolder.iv_cen_oi_img, OptionUtils.createOptionHome());
        if(!StringUtils.isEmpty(orderItem.getProductName())){
            viewHolder.tv_cen_oi_title.setText(orderItem.getProductName());
        }else{
            viewHolder.tv_cen_oi_title.setText("");
        }
        // A unit stored as the literal text "null" is treated like a missing one and is not
        // appended; e.g. fee 30 with unit "null" shows "30".
        String priceUnit = "";
        if(orderItem.getPriceUnit() != null && !"null".equals(orderItem.getPriceUnit())){
            priceUnit = orderItem.getPriceUnit();
        }
        viewHolder.tv_cen_oi_price.setText(orderItem.getFee()+priceUnit);
        String unit = "";
        if(orderItem.getUnit() != null && !"null".equals(orderItem.getUnit())){
            unit = orderItem.getUnit();
        }
        // The count reads as "x" plus num plus unit; e.g. num 5 with unit "m" gives "x5m".
        viewHolder.tv_cen_oi_count.setText("x"+orderItem.getNum()+unit);
        return contentView;
    }

    class ViewHolder {
        ImageView iv_cen_oi_img;
        TextView tv_top_oi_name;
        TextView tv_top_oi_btn;
        TextView tv_cen_oi_title;
        TextView tv_cen_oi_price;
        TextView tv_cen_oi_count;
        TextView tv_bom_oi_ordernum;
        TextView tv_bom_oi_total;
        View v_lio_top_line;
        View v_lio_bom_line;
        LinearLayout ll_top_oi;
        LinearLayout ll_bom_oi;
    }
    /**
     * Maps a flat row to the order that holds it by scanning every satrt..end range; a position
     * outside all ranges returns 0.
     */
    public int getOrderIndex(int postion){
        int pos=0;
        for(int i=0;i<satrt.length;i++){
            if(satrt[i] <= postion && postion <= end[i]){
                pos=i;
            }
        }
        return pos;
    }

    /**
     * Returns the adapter's own flat list, not a copy, so edits to it change what the rows show.
     */
    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }
}
