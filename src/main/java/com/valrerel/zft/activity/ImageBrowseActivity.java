/*
 * Shows full-screen images in a ViewPager built in code, fed the "images" string array through
 * ImageBrowseAdapter and opened at the "pos" extra, 0 by default.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.valrerel.zft.adapter.ImageBrowseAdapter;

/**
 * 大图浏览
 * 
 * 
 */
public class ImageBrowseActivity extends Activity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = new ViewPager(this);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(viewPager);
		String[] images = getIntent().getStringArrayExtra("images");

		viewPager.setAdapter(new ImageBrowseAdapter(this, images));

		int pos = getIntent().getIntExtra("pos", 0);
		// This must follow setAdapter, because ViewPager ignores a current-item change while it
		// has no adapter.
		viewPager.setCurrentItem(pos);
	}


}
