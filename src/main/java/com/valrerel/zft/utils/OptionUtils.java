/*
 * Builds Universal Image Loader display options. Both presets cache in memory and on disk, and
 * show one fixed drawable while loading, for an empty URI and on failure; the second preset also
 * rounds the corners.
 */
package com.valrerel.zft.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrerel.zft.R;

/**
 * Universal Image Loader 的图片显示配置
 */
public class OptionUtils {

	/**
	 * 普通图片：内存和磁盘缓存，加载中/无地址/失败时显示默认图
	 */
	public static DisplayImageOptions createOptionHome() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_add_img)
				.showImageForEmptyUri(R.drawable.bg_add_img)
				.showImageOnFail(R.drawable.bg_add_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 圆角头像/图标
	 */
	public static DisplayImageOptions createOptionRoundIco() {
		// Same caching as the home preset, but it uses the app icon as the placeholder and draws
		// the bitmap through RoundedBitmapDisplayer with a corner radius of 20.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
}
