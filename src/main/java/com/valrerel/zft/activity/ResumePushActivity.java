/*
 * Sets the activity_jlpush layout as the content view, then runs the view setup step and the data
 * loading step in that order.
 */
package com.valrerel.zft.activity;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;

public class ResumePushActivity extends BaseActivity
{
	
	@Override
	protected void createActivity()
	{
		setContentView(R.layout.activity_jlpush);
		
		initView();
		
		loadData();
		
	}
	
	private void loadData()
	{
		
		
	}

	private void initView()
	{
		
		
	}

	
	
	

}
