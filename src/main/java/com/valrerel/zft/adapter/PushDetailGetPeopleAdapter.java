/*
 * Binds CusListDto recipients to rows with a rounded logo and a name. Rows are inflated through
 * the given activity and reused via a ViewHolder in the tag.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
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
 * 推送详情里的接收客户：logo 和名称（与客户列表同一行）
 */
public class PushDetailGetPeopleAdapter extends BaseAdapter {
	private Activity activity;
	private List<CusListDto> data;

	/**
	 * The arguments are the activity first and then the list.
	 */
	public PushDetailGetPeopleAdapter(Activity activity, List<CusListDto> data) {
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
		// The position is used as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflates through the activity's own LayoutInflater with no parent, so root layout
			// params from the XML are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_customer, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CusListDto item = data.get(position);
		// Rebound on each call, so a recycled row loads this recipient's logo instead of the
		// previous one.
		ImageLoader.getInstance().displayImage(item.getLogo(), viewHolder.iv_logo, OptionUtils.createOptionRoundIco());
		viewHolder.tv_name.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
	}
}
