/*
 * Shows one text row per map, bound from the map's "value" entry. Rows are inflated from the
 * activity, and the text view is looked up on every bind because no holder is cached.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;

import java.util.List;
import java.util.Map;

/**
 * 员工选择：每个 map 的 "key" 是员工 id，"value" 是名字；getItem 返回 map
 */
public class GetStaffAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Activity context;

	public GetStaffAdapter(List<Map<String, String>> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled row is given.
			convertView = context.getLayoutInflater().inflate(R.layout.list_item_one_text, null);
		}
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		// A map without a "value" entry gives null, which setText shows as empty text.
		tv_text.setText(list.get(position).get("value"));
		return convertView;
	}
}
