/*
 * Edits one text value taken from the "content" extra, titled by the "title" extra, and returns it
 * as "textInfo" when the title bar's right text is tapped. The result code tells the caller which
 * field it was: 2 for 姓名, 3 for 联系方式, otherwise 0.
 */
package com.valrerel.zft.activity;

import android.content.Intent;
import android.widget.EditText;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.TitleView;

/**
 * 修改信息
 */
public class UpdateTextInfoActivity extends BaseActivity{

	private TitleView view_title;
	private EditText et_info;
	/**
	 * Starts at 0 and stays there for any title other than the two matched in init.
	 */
	private int result;
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_update_text_info);
		init();
	}

	private void init(){
		et_info = (EditText) findViewById(R.id.et_info);
		view_title = (TitleView) findViewById(R.id.view_title);
		String text = this.getIntent().getExtras().getString("content");
		String title = this.getIntent().getExtras().getString("title");
		if(title.equals("姓名")){
			result = 2;
		}
		if(title.equals("联系方式")){
			result =3;
		}
		
		if(!StringUtils.isEmpty(text)){
			et_info.setText(text);
		}
		if(!StringUtils.isEmpty(title)){
			view_title.setTitle(title);
		}
	}
	
	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		Intent intent = new Intent();
		intent.putExtra("textInfo", et_info.getText().toString());
		// The caller tells fields apart by this result code, not by RESULT_OK.
		UpdateTextInfoActivity.this.setResult(result, intent);
		finish();
	}
}
