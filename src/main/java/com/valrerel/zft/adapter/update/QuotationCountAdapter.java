/*
 * Image grid over a list of URLs, where each cell loads its image with the home options. When
 * browse is set, the image view gets a listener that opens ImageBrowseActivity with every image
 * and the tapped index.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.ImageBrowseActivity;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 报价图片网格。browse 为 true 时点图片打开大图浏览；列表行里传 false，点击交给所在的行。
 */
public class QuotationCountAdapter extends BaseAdapter {

	private List<String> images;
	private Activity activity;
	private boolean browse;

	public QuotationCountAdapter(List<String> images, Activity activity, boolean browse) {
		this.images = images;
		this.activity = activity;
		this.browse = browse;
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_quotation_image, null);
		}
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage(images.get(position), iv_img, OptionUtils.createOptionHome());
		// browse is fixed for each adapter, so within one adapter either every cell gets a
		// listener or none does.
		if (browse) {
			// A new listener is created on every bind and captures this call's final position, so
			// a recycled cell opens the right index.
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(activity, ImageBrowseActivity.class);
					// Sends every URL as a String array along with the tapped position; for
					// example, with three images a tap on the second sends pos 1.
					in.putExtra("images", images.toArray(new String[images.size()]));
					in.putExtra("pos", position);
					activity.startActivity(in);
				}
			});
		}
		return convertView;
	}
}
