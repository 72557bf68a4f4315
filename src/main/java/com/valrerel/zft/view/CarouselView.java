/*
 * A ViewPager whose pages are image views loaded from an array of URLs through the ImageLoader
 * singleton. setImageUrls installs a fresh adapter over the array. Each page is created on demand
 * with its own click handler, which reports that page's position to the current listener.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片轮播：每页一张网络图片，点击某页回调其位置
 */
public class CarouselView extends ViewPager {

	/**
	 * Read at click time, so a listener set after the adapter still receives clicks.
	 */
	private OnPageClickListener onPageClickListener;

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		this.onPageClickListener = listener;
	}

	public void setImageUrls(final String[] imageUrls) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned from
				// instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onPageClickListener != null) {
							onPageClickListener.onPageClick(position);
						}
					}
				});
				// Starts an asynchronous load with ImageLoader's default options; ImageLoader must
				// already be initialized.
				ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes a page the pager no longer keeps, undoing the addView in
				// instantiateItem.
				container.removeView((View) object);
			}
		});
	}
}
