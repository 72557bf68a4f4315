/*
 * Lists fabric pushes, each row showing a logo, a name, a push summary and a creation time. The
 * summary wording depends on the global AppContext.roleType. Role 1 gets "<username>推送出<num>款面料"
 * (pushed out num fabrics), role 2 gets "<username>给您推送了<num>款面料" (pushed you num fabrics), and
 * any other role gets no summary. Rows are recycled through ViewHolder.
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
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricPushListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

/**
 * 我的推送 list
 * 
 * 
 */
public class MyPushListAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<FabricPushListDto> data;
    private Context                 mContext;
    private LayoutInflater          inflater;

    public MyPushListAdapter(List<FabricPushListDto> data, Context c) {
        mContext = c;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_mypush, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_lic = (ImageView) convertView.findViewById(R.id.iv_lic);
            viewHolder.tv_lic = (TextView) convertView.findViewById(R.id.tv_lic);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FabricPushListDto item = data.get(position);
        // The logo uses the round-icon display options, whose empty-image icon shows when no URL is
        // present. Texts are cleared first because rows are recycled.
        ImageLoader.getInstance().displayImage(item.getLogo(), viewHolder.iv_lic, OptionUtils.createOptionRoundIco());
        viewHolder.tv_lic.setText("");
        viewHolder.tv_num.setText("");
        viewHolder.tv_time.setText("");
        if (!StringUtils.isEmpty(item.getName())) viewHolder.tv_lic.setText(item.getName());
        // An empty num leaves the summary blank, because all three texts were cleared just above.
        if (!StringUtils.isEmpty(item.getNum())) {
            switch (AppContext.roleType) {
                case 1:
                    // For user U and num 3 this reads "U推送出3款面料".
                    viewHolder.tv_num.setText(item.getUsername() + "推送出" + item.getNum() + "款面料");
                    break;
                case 2:
                    viewHolder.tv_num.setText(item.getUsername() + "给您推送了" + item.getNum() + "款面料");
                    break;
                // Other role types keep the cleared, empty summary.
                default:
                    break;
            }
        }
        // The time string is shown as given, without parsing or reformatting.
        if (!StringUtils.isEmpty(item.getCreateTime())) viewHolder.tv_time.setText(item.getCreateTime());
        return convertView;
    }

    /**
     * Cached in the row's tag on first inflation so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_lic;
        TextView  tv_lic;
        TextView  tv_num;
        TextView  tv_time;
    }
}
