/*
 * Binds fabric entries to two-column grid cells, each showing a square image, name, view count,
 * creation time, a spot/futures label and a checkbox. Checkbox state is not stored per row:
 * getView checks each item's id against the selectids list, which callers read through
 * getSelectids or replace through setSelectids. The square cell size is computed once in the
 * constructor and shared by every row.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择面料 list
 * 
 * 
 */
public class FabricSelectListAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount reads the caller's current size each time; rows added by the
     * caller appear after notifyDataSetChanged.
     */
    private List<FabricListDto> data;
    private Context             mContext;
    private LayoutInflater      inflater;
    RelativeLayout.LayoutParams params = null;
    /**
     * Ids of checked items, matched against FabricListDto.getId() in getView. getSelectids hands
     * out this same list, so callers can add or remove ids in place.
     */
    private List<String>        selectids = new ArrayList<>();

    public FabricSelectListAdapter(Context c, List<FabricListDto> data) {
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.data = data;
        // Half of the screen width after 15dp of spacing. For example, on a 1080 px screen where
        // 15dp converts to 45 px, (1080 - 45) / 2 gives 517 after integer division.
        int w = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(mContext, 15)) / 2;
        // A single square w×w params object, reused for every row's image view.
        params = new RelativeLayout.LayoutParams(w, w);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fabric, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_fabric_img = (ImageView) convertView.findViewById(R.id.iv_fabric_img);
            viewHolder.tv_fabric_name = (TextView) convertView.findViewById(R.id.tv_fabric_name);
            viewHolder.tv_fabric_viewcount = (TextView) convertView.findViewById(R.id.tv_fabric_viewcount);
            viewHolder.tv_fabric_time = (TextView) convertView.findViewById(R.id.tv_fabric_time);
            viewHolder.tv_fabric_type = (TextView) convertView.findViewById(R.id.tv_fabric_type);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_if);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FabricListDto item = data.get(position);
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        // Both branches set the checked state because a recycled row still carries the previous
        // item's check mark. contains compares ids with String.equals.
        if (selectids.contains(item.getId())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        if (params != null) viewHolder.iv_fabric_img.setLayoutParams(params);
        // Without an image the loader shows the options' empty-image picture, not the last row's.
        ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_fabric_img,
                                               OptionUtils.createOptionHome());
        // Each text is set only when the field is non-empty; an empty field leaves whatever the
        // view already shows.
        if (!StringUtils.isEmpty(item.getName())) viewHolder.tv_fabric_name.setText(item.getName());
        if (!StringUtils.isEmpty(item.getViewCount())) viewHolder.tv_fabric_viewcount.setText(item.getViewCount());
        if (!StringUtils.isEmpty(item.getCreateTime())) viewHolder.tv_fabric_time.setText(item.getCreateTime());
        if (!StringUtils.isEmpty(item.getType())) {
            // A type of "1" shows 现货 (spot stock); any other non-empty value shows 期货 (futures).
            if (item.getType().equals("1")) {
                viewHolder.tv_fabric_type.setText("现货");
            } else {
                viewHolder.tv_fabric_type.setText("期货");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_fabric_img;
        TextView  tv_fabric_name;
        TextView  tv_fabric_viewcount;
        TextView  tv_fabric_time;
        TextView  tv_fabric_type;
        CheckBox  checkBox;
    }

    public List<String> getSelectids() {
        return selectids;
    }

    /**
     * Replaces the list without redrawing, so callers must call notifyDataSetChanged for the
     * checkboxes to change.
     */
    public void setSelectids(List<String> selectids) {
        this.selectids = selectids;
    }

}
