/*
 * Shows a single fabric search box and, when the keyboard's search action fires, hides the
 * keyboard and opens SearchFabricListActivity with the typed keyword and the fabric type from the
 * launching intent. The layout's list view stays hidden, so this screen only collects the keyword.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;

public class SearchOhterFabricActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private EditText editText;
	/**
	 * Fabric type passed on to the results screen. createActivity replaces only an empty extra
	 * with "0", so a missing extra leaves it null because getStringExtra returns null.
	 */
	private String type = "0";

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_fabric_layout);
		context = this;
		type = getIntent().getStringExtra("type");
		if ("".equals(type)) {
			type = "0";
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		findViewById(R.id.iv_tit_back).setOnClickListener(this);
		if (AppContext.roleType == 3) {
			findViewById(R.id.ll_bar).setBackgroundColor(
					getResources().getColor(R.color.main_blue));
		}
		findViewById(R.id.expandableListView).setVisibility(View.GONE);
		editText = (EditText) findViewById(R.id.edt_content);
		// The hint follows type: "0" means own fabrics and "2" means recommended fabrics. Any
		// other value keeps the layout's own hint.
		if ("0".equals(type)) {
			editText.setHint("搜索自有面料");
		}
		if ("2".equals(type)) {
			editText.setHint("搜索推荐面料");
		}
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed; returning false for any other action lets
				// the editor handle it normally.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					goDateil();

					return true;
				}
				return false;
			}
		});

	}

	private void goDateil() {

		// The raw text, which may be empty, is passed to the list screen together with type.
		Intent intent = new Intent(this, SearchFabricListActivity.class);
		intent.putExtra("keyword", editText.getText().toString());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tit_back:
			finish();
			break;
		default:
			break;
		}
	}
}
