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
		// -1 is MATCH_PARENT, so the pager fills the screen.
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		setContentView(viewPager);
		String[] images = getIntent().getStringArrayExtra("images");

		viewPager.setAdapter(new ImageBrowseAdapter(this, images));

		// Without a pos extra, the first image is shown.
		int pos = getIntent().getIntExtra("pos", 0);
		viewPager.setCurrentItem(pos);
	}


}
