/*
 * Binds TextileOffer entries to single-text rows that show each offering organization's name. The
 * text view is cached in a ViewHolder kept as the row tag.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.TextileOffer;

import java.util.List;

/**
 * 对一条需求报价的公司列表，点击进入该公司的报价详情
 */
public class OfferComAdapter extends BaseAdapter {
	private Context mContext;
	private List<TextileOffer> data;
	private LayoutInflater inflater;

	public OfferComAdapter(List<TextileOffer> data, Context c) {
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
		// Returns the TextileOffer, so a click handler can cast the item to reach the chosen
		// offer.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated only when no row is recycled, and with no parent, so root layout params
			// from the XML are not applied.
			convertView = inflater.inflate(R.layout.list_item_offer_com, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextileOffer item = data.get(position);
		viewHolder.tv_org_name.setText(item.getOrgName());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_org_name;
	}
}
