/*
 * Binds a list of TextileAddress items to single-text rows that show each address. Inflated rows
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.TextileAddress;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TextileAddress> data;
	private LayoutInflater inflater;

	public AddressListAdapter(List<TextileAddress> data, Context c) {
		mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Reads the size of the caller's list on each call. After the caller changes that list, it
		// must call notifyDataSetChanged.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay the same when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when there is none to recycle. A recycled row already carries its
		// holder in the tag, so findViewById is skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_address, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextileAddress item = data.get(position);
		viewHolder.tv_address.setText(item.getAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_address;
	}
}
