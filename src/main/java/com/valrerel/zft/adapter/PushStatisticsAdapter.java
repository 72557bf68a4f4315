/*
 * Binds PushListDto records to rows showing the push number, name and creation time. Rows are
 * inflated through the activity, and the three text views are cached in a ViewHolder tag.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.update.PushListDto;

import java.util.List;

/**
 * 推送统计列表：推送单号、面料名称、日期
 */
public class PushStatisticsAdapter extends BaseAdapter {
	private Activity activity;
	private List<PushListDto> data;

	/**
	 * The arguments are the list first and then the activity.
	 */
	public PushStatisticsAdapter(List<PushListDto> data, Activity activity) {
		this.activity = activity;
		this.data = data;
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
			// Inflated only when no row is recycled, using the activity's inflater with no parent.
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_push_statistics, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_push_no = (TextView) convertView.findViewById(R.id.tv_push_no);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PushListDto item = data.get(position);
		// A null push number becomes an empty string, so the row shows "推送单号：" and not
		// "推送单号：null".
		viewHolder.tv_push_no.setText("推送单号：" + (item.getPushNo() == null ? "" : item.getPushNo()));
		viewHolder.tv_name.setText(item.getName());
		// The creation time is shown as stored, with no formatting.
		viewHolder.tv_time.setText(item.getCreateTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_push_no, tv_name, tv_time;
	}
}
