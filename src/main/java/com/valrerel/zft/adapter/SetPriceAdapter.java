/*
 * Each row reads a map by the keys "name", "price" and "id". The name and price fill the two text
 * views, the id becomes the price view's tag, and the views are cached in a ViewHolder.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;

import java.util.List;
import java.util.Map;

/**
 * 推送前填价格：每行面料名称和价格输入框。价格框 tv_price 的 tag 是面料 id，
 * 调用方直接读各行的 tv_price 拼 "id:price,..."。
 */
public class SetPriceAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> data;
	private LayoutInflater inflater;

	public SetPriceAdapter(List<Map<String, String>> data, Context c) {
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
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_set_price, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing key gives null from the map; setText(null) shows empty text and setTag(null)
		// clears the tag.
		Map<String, String> map = data.get(position);
		viewHolder.tv_name.setText(map.get("name"));
		viewHolder.tv_price.setText(map.get("price"));
		// Set again on every bind, so a recycled row's tag holds this row's id and not the
		// previous row's.
		viewHolder.tv_price.setTag(map.get("id"));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_price;
	}
}
