/*
 * Shows customers or suppliers from a CusListDto list. Each row has a rounded logo loaded through
 * Universal Image Loader and a name, and rows are recycled with a ViewHolder stored in the tag.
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
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 客户/供应商列表：logo 和名称
 */
public class CustomerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CusListDto> data;
	private LayoutInflater inflater;

	public CustomerListAdapter(List<CusListDto> data, Context c) {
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
		// Returns the CusListDto itself, so a click handler can cast the clicked item back to that
		// type.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, and hasStableIds stays at BaseAdapter's default of false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated with no parent, so the layout parameters on the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.list_item_customer, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// Storing the holder in the tag lets recycled rows skip the two findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CusListDto item = data.get(position);
		// 每次都重新加载，复用的行不会留着上一行的 logo
		ImageLoader.getInstance().displayImage(item.getLogo(), viewHolder.iv_logo, OptionUtils.createOptionRoundIco());
		viewHolder.tv_name.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
	}
}
