/*
 * Fills a list of fabric entries with a square image, name, view count, creation time and a stock
 * type label. The image size is computed once in the constructor and reused for every row.
 * showSeclect and hideSeclect toggle a checkbox on each row that mirrors the item's isSelect flag
 * and rebind through notifyDataSetChanged. setLoadImage can turn image requests off, which takes
 * effect on the next bind.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class FabricAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FabricListDto> data;

	private Context mContext;

	/**
	 * Square layout params shared by all rows and built in the constructor.
	 */
	RelativeLayout.LayoutParams params = null;

	private boolean isShowSeclect = false;
	private boolean isLoadImage = true;

	public void setLoadImage(boolean isLoadImage) {
		this.isLoadImage = isLoadImage;
	}

	public FabricAdapter(Context c, List<FabricListDto> data) {
		this.mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.data = data;
		// Half of the screen width left after a 15dp margin. With a 1080px screen and dip2px
		// returning 45, (1080 - 45) / 2 gives 517 after integer division, which is used for both
		// width and height.
		int widthValue = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(mContext, 15f)) / 2;
		params = new RelativeLayout.LayoutParams(widthValue, widthValue);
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_fabric, null);

			viewHolder = new ViewHolder();
			viewHolder.iv_fabric_img = (ImageView) convertView.findViewById(R.id.iv_fabric_img);
			viewHolder.tv_fabric_name = (TextView) convertView.findViewById(R.id.tv_fabric_name);
			viewHolder.tv_fabric_viewcount = (TextView) convertView.findViewById(R.id.tv_fabric_viewcount);
			viewHolder.tv_fabric_time = (TextView) convertView.findViewById(R.id.tv_fabric_time);
			viewHolder.tv_fabric_type = (TextView) convertView.findViewById(R.id.tv_fabric_type);
			viewHolder.ck_if = (CheckBox) convertView.findViewById(R.id.ck_if);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FabricListDto item = data.get(position);

		// When selection mode is off, the checkbox is GONE rather than unchecked, so it takes no
		// space in the row.
		if (isShowSeclect) {
			viewHolder.ck_if.setVisibility(View.VISIBLE);
			if (item.isSelect()) {
				viewHolder.ck_if.setChecked(true);
			} else {
				viewHolder.ck_if.setChecked(false);
			}
		} else {
			viewHolder.ck_if.setVisibility(View.GONE);
		}
		if (params != null) {
			viewHolder.iv_fabric_img.setLayoutParams(params);
		}
		// With isLoadImage false no request is made, and the view keeps whatever image it already
		// held.
		if (!StringUtils.isEmpty(item.getImage()) && isLoadImage) {
			ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_fabric_img, OptionUtils.createOptionHome());
		}

		if (!StringUtils.isEmpty(item.getName())) {
			viewHolder.tv_fabric_name.setText(item.getName());
		}
		if (!StringUtils.isEmpty(item.getViewCount())) {
			viewHolder.tv_fabric_viewcount.setText(item.getViewCount());
		}
		if (!StringUtils.isEmpty(item.getCreateTime())) {
			viewHolder.tv_fabric_time.setText(item.getCreateTime());
		}
		if (!StringUtils.isEmpty(item.getType())) {
			// A type of "1" shows 现货, and any other non-empty value shows 期货. An empty type leaves
			// the label as it was.
			if (item.getType().equals("1")) {
				viewHolder.tv_fabric_type.setText("现货");
			} else {
				viewHolder.tv_fabric_type.setText("期货");
			}
		}

		return convertView;
	}

	public void showSeclect() {
		isShowSeclect = true;
		notifyDataSetChanged();
	}

	public void hideSeclect() {
		isShowSeclect = false;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView iv_fabric_img;
		TextView tv_fabric_name;
		TextView tv_fabric_time;
		TextView tv_fabric_viewcount;
		TextView tv_fabric_type;
		CheckBox ck_if;
	}
}
