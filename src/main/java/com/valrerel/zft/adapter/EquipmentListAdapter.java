/*
 * Binds OtherRequireListDto items to rows showing an image, title, organization, requirement text
 * and creation time. The image loads with the home display options, and the five views are cached
 * in a ViewHolder set as the row's tag.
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
import com.valrerel.zft.model.OtherRequireListDto;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 设备/专家/招聘等需求列表：图片、标题、发布机构、需求内容、发布时间
 */
public class EquipmentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OtherRequireListDto> data;
	private LayoutInflater inflater;

	public EquipmentListAdapter(List<OtherRequireListDto> data, Context c) {
		mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count follows the list passed in. The adapter keeps a reference to that list rather
		// than a copy, so the caller's edits appear after notifyDataSetChanged.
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
			// A new row is inflated only when convertView is null; otherwise the holder stored in
			// its tag is reused.
			convertView = inflater.inflate(R.layout.list_item_equipment, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_org = (TextView) convertView.findViewById(R.id.tv_org);
			viewHolder.tv_require = (TextView) convertView.findViewById(R.id.tv_require);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OtherRequireListDto item = data.get(position);
		// Runs on every bind, so a recycled row's image view is pointed at this item's image
		// instead of the previous row's.
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_img, OptionUtils.createOptionHome());
		// The title view shows the item's name field.
		viewHolder.tv_title.setText(item.getName());
		viewHolder.tv_org.setText(item.getOrgName());
		viewHolder.tv_require.setText(item.getRequire());
		viewHolder.tv_time.setText(item.getCreateTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		TextView tv_title, tv_org, tv_require, tv_time;
	}
}
