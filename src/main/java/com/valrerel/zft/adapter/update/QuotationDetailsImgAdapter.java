/*
 * Feeds a list view with the fabrics of one quotation, each row showing an item's image, its name
 * and a price-times-quantity line. getView inflates item_quotation_offer only when no row is
 * offered for reuse, and caches the three child views in a ViewHolder stored as the row's tag, so
 * rebinding a recycled row skips findViewById. The adapter keeps the caller's list itself, not a
 * copy, so later changes to that list show up when the view is refreshed.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.SingleOfferDto;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 一次报价里的各面料：图片、名称、单价 x 数量
 */
public class QuotationDetailsImgAdapter extends BaseAdapter {

	private List<SingleOfferDto> data;
	private Activity activity;

	public QuotationDetailsImgAdapter(List<SingleOfferDto> data, Activity activity) {
		this.data = data;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads the size of the list passed in on every call, so it follows later changes to that
		// list.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids stay stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row can be reused, so one is inflated and its holder built;
		// otherwise the holder stored as the tag is taken back.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_quotation_offer, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SingleOfferDto item = data.get(position);
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_img, OptionUtils.createOptionHome());
		viewHolder.tv_name.setText(item.getName());
		// 例如 price 12.5、num 4 显示为 "12.5元 x4"
		viewHolder.tv_price.setText((item.getPrice() == null ? "" : item.getPrice()) + "元 x"
				+ (item.getNum() == null ? "" : item.getNum()));
		return convertView;
	}

	/**
	 * Holds the three child views of one row so that a recycled row is bound without searching its
	 * layout again.
	 */
	class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_price;
	}
}
