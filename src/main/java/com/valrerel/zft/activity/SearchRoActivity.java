/*
 * Offers one keyword box and several category buttons, and each button opens the matching search
 * screen with the box's current text as keyword. Equipment goes to SearchEquipmentActivity, and
 * the two HR buttons go to SearchHRListActivity with an integer type of 0 or 1. Schools and tv_sys
 * go to SearchOrgActivity with pager_type "3" and "2".
 */
package com.valrerel.zft.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;

public class SearchRoActivity extends BaseActivity implements
		OnClickListener {
	private EditText edt_searchall;
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_ro_layout);
		findViewById(R.id.tv_back).setOnClickListener(this);
		init();
	}

	private void init() {
		findViewById(R.id.tv_school).setOnClickListener(this);
		findViewById(R.id.tv_sys).setOnClickListener(this);
		findViewById(R.id.tv_equi).setOnClickListener(this);
		findViewById(R.id.tv_hr).setOnClickListener(this);
		findViewById(R.id.tv_hr_g).setOnClickListener(this);
		edt_searchall = (EditText) findViewById(R.id.edt_searchall) ;
		edt_searchall.setHint("设备、人才、专家、院校、品牌服装");
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_equi:

			startActivity(new Intent(SearchRoActivity.this,
					SearchEquipmentActivity.class).putExtra("keyword",edt_searchall.getText().toString()));
			break;
		case R.id.tv_hr:
			Intent intent = new Intent(SearchRoActivity.this,
					SearchHRListActivity.class);
			// Here type is put as an int, 0 for tv_hr and 1 for tv_hr_g, unlike the string
			// pager_type passed to SearchOrgActivity.
			intent.putExtra("type", 0);
			intent.putExtra("keyword",edt_searchall.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_hr_g:
			Intent intent2 = new Intent(SearchRoActivity.this,
					SearchHRListActivity.class);
			intent2.putExtra("type", 1);
			intent2.putExtra("keyword",edt_searchall.getText().toString());
			startActivity(intent2);
			break;
		// pager_type "3" makes SearchOrgActivity show its school hint and send type 3. The "2"
		// below selects its garment-enterprise hint.
		case R.id.tv_school:
			startActivity(new Intent(SearchRoActivity.this,
					SearchOrgActivity.class).putExtra("pager_type", "3").putExtra("keyword",edt_searchall.getText().toString()));
			break;
		case R.id.tv_sys:
			startActivity(new Intent(SearchRoActivity.this,
					SearchOrgActivity.class).putExtra("pager_type", "2").putExtra("keyword",edt_searchall.getText().toString()));
			break;

		default:
			break;
		}

	}
}
