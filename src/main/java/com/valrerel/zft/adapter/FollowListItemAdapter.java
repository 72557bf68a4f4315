/*
 * Renders key-value entries as round text tags for one group of the style-follow page. A tag is
 * drawn white-on-coloured when its entry is checked and grey otherwise. The checked colour depends
 * on the global AppContext.roleType. The group index given to the constructor is returned by
 * getItem for every position, in place of the entry.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 款式关注页面 list item adapter
 * 
 */
public class FollowListItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity       context;
    /**
     * Replaced in the constructor and in setKvDtos; the list is used by reference, not copied.
     */
    private List<KVDto>    kvDtos    = new ArrayList<KVDto>();
    private int            groupPosition;

    public FollowListItemAdapter(Activity a, List<KVDto> kvDtos, int groupPosition) {
        this.inflater = LayoutInflater.from(a);
        this.context = a;
        this.kvDtos = kvDtos;
        this.groupPosition = groupPosition;
    }

    public List<KVDto> getKvDtos() {
        return kvDtos;
    }

    public void setKvDtos(List<KVDto> kvDtos) {
        this.kvDtos = kvDtos;
    }

    @Override
    public int getCount() {
        return kvDtos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same group index whatever the position, so callers cannot get a KVDto back
        // from this method.
        return groupPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        KVDto kvDto = kvDtos.get(position);
        // An empty value leaves the recycled view's previous text in place.
        if (!StringUtils.isEmpty(kvDto.getValue())) {
            viewHolder.item_text.setText(kvDto.getValue());
        }
        // Every branch sets both text colour and background so a recycled tag never keeps another
        // entry's look. When checked, role type 3 gets the blue shape and every other role the red
        // one. When unchecked, the tag uses #666666 text on the grey shape.
        if (kvDto.isChecked()) {
            viewHolder.item_text.setTextColor(context.getResources().getColor(R.color.white));
            if (AppContext.roleType == 3) {
                viewHolder.item_text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_blue));
            } else {
                viewHolder.item_text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_red));
            }
        } else {
            viewHolder.item_text.setTextColor(context.getResources().getColor(R.color._666666));
            viewHolder.item_text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_gray));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView item_text;
    }
}
