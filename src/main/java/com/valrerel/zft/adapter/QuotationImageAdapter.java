/*
 * Grid adapter in which each cell is an item_quotation_image view showing one image URL from the
 * images list, loaded with the home display options.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 报价图片网格：每格一张图
 */
public class QuotationImageAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> images;

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is recycled. The image view is looked up again on each
		// bind because no holder is kept.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_quotation_image, null);
		}
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage(images.get(position), iv_img, OptionUtils.createOptionHome());
		return convertView;
	}
}
