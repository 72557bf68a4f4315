/*
 * Form screen whose submit button shows a progress dialog and then only a not-yet-available toast.
 * The right title action opens the list screen. onResponse handles request code 2 by closing the
 * dialog, finishing the screen on an ok reply and toasting the server's message.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;

public class NeedMoneyActivity extends BaseActivity implements
		HttpResponseInterface, View.OnClickListener {
	private Context context;
	private EditText edt_num, edt_need;
	private TextView tv_aab_add;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_need_money);
		context = this;
		init();
	}

	private void init() {
		edt_num = (EditText) findViewById(R.id.edt_num);
		edt_need = (EditText) findViewById(R.id.edt_need);
		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		// Role type 3 gets the blue button background; other roles keep the layout default.
		if (AppContext.roleType == 3) {
			tv_aab_add.setBackgroundResource(R.drawable.btn_blue);
		}
		tv_aab_add.setOnClickListener(this);
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		Intent intent = new Intent(this, NeedListActivity.class);
		// Opens the list screen with page type 4.
		intent.putExtra("pageType", 4);
		startActivity(intent);
	}

	/**
	 * Pairs with show in onClick: disMiss closes the dialog that onClick just opened.
	 */
	private void add() {
		showToast("功能暂未开放");
		disMiss();

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// The dialog is closed first so that it never outlives a reply, whatever its request code.
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 2:
			BaseResult<String> result2 = (BaseResult<String>) result;
			if (result2.isOk()) {
				// The toast is still shown after finish, since it is made with the activity and
				// shown right away.
				finish();
			}
			Toast.makeText(NeedMoneyActivity.this, result2.getMessage(),
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		// A failed request only closes the dialog; the form keeps its input for another try.
		disMiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_aab_add:
			show("正在提交");
			add();
			break;

		default:
			break;
		}
	}

}
