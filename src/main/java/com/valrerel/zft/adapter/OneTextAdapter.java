/*
 * Shows a list of strings, one per row in the list_item_one_text layout. Rows are reused through a
 * ViewHolder stored in the tag.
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

/**
 * 弹框里的单行文字选项，getItem 返回该行文字
 */
public class OneTextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> data;
	private LayoutInflater inflater;

	public OneTextAdapter(List<String> data, Context c) {
		mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returns the size of the given list, which is kept by reference rather than copied.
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
		// A row is inflated only when there is none to recycle. A recycled row brings its cached
		// text view through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_one_text, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binds the string at this position directly, with no formatting.
		viewHolder.tv_text.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_text;
	}
}
