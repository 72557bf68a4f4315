/*
 * Binds DealListDto records to rows showing the organization name, quantity, price and time.
 * Quantity and price get fixed labels, and the four text views are cached in a ViewHolder tag.
 */
package com.valrerel.zft.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.DealListDto;

import java.util.List;

/**
 * 成交记录：买方、数量、价格、时间
 */
public class BuyDataAdapter extends BaseAdapter {

	private List<DealListDto> data;
	private LayoutInflater inflater;

	/**
	 * Only the inflater is kept from the context.
	 */
	public BuyDataAdapter(List<DealListDto> data, Context mContext) {
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated only when there is no recycled row, and with no parent, so root layout
			// params from the XML are not applied.
			convertView = inflater.inflate(R.layout.list_item_buy_data, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DealListDto item = data.get(position);
		viewHolder.tv_name.setText(item.getOrgName());
		// A null num or price becomes an empty string; for example, num 50 with a null price shows
		// "数量：50" and "价格：".
		viewHolder.tv_num.setText("数量：" + (item.getNum() == null ? "" : item.getNum()));
		viewHolder.tv_price.setText("价格：" + (item.getPrice() == null ? "" : item.getPrice()));
		viewHolder.tv_time.setText(item.getCreateTime());
		return convertView;
	}

	/**
	 * This is a non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		TextView tv_name, tv_num, tv_price, tv_time;
	}
}
