/*
 * Lets a signed-in user change their password. Validated input is posted with the stored member id
 * and MD5 hashes of the old and new passwords. The HTTP helper answers through onResponse with
 * request code 1 or through onFailure, and both dismiss the progress message shown before sending.
 * On success the saved login model takes the new hash and the screen closes. The back key and
 * onBackClick both go through a confirmation dialog.
 */
package com.valrerel.zft.activity.update;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.MD5Util;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;

public class UpdatePasswordActivity extends BaseActivity implements HttpResponseInterface {
	private EditText edt_newpassword;
	private EditText edt_oldpassword;
	private EditText edt_newpassword2;
	private TextView tv_tj;

	@Override
	protected void createActivity() {
		setContentView(R.layout.act_update_password);
		init();
	}

	private void init() {
		edt_newpassword = (EditText) findViewById(R.id.edt_newpassword);
		edt_oldpassword = (EditText) findViewById(R.id.edt_oldpassword);
		edt_newpassword2 = (EditText) findViewById(R.id.edt_newpassword2);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_tj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setpassword();

			}
		});
	}

	/**
	 * 提交新密码
	 */
	private void setpassword() {
		if (edt_newpassword.getText().toString().equals("")) {
			showToast("请输入新密码");
			return;
		}
		// Checks stop at the first failure, in this order: new password, old password, then a
		// confirmation that must be non-empty and equal to the new password.
		if (edt_oldpassword.getText().toString().equals("")) {
			showToast("请输入原密码");
			return;

		} else if (edt_newpassword2.getText().toString().equals("") || !edt_newpassword2.getText().toString()
				.equals(edt_newpassword.getText().toString())) {
			showToast("两次密码输入不一致");
			return;
		} else {
			// The progress message appears only after every check passes.
			show("正在修改");
		}
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("memberId", loginModel.getId() + "");
		// Passwords are sent as MD5 hashes, the same form that is later saved into the login
		// model.
		params.put("oldPassword", MD5Util.string2MD5(edt_oldpassword.getText().toString()));
		params.put("password", MD5Util.string2MD5(edt_newpassword.getText().toString()));
	
		// Request code 1 is the case onResponse handles, and the body is parsed as
		// BaseResult<String>.
		HttpTool.HttpPost(1, this, "http://api.example/mobi/account/updatePassword", params, this, new TypeToken<BaseResult<String>>() {
		}.getType());
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * 按钮返回 提示
	 */
	@Override
	public void onBackClick() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its buttons: confirming finishes the
		// activity, and cancelling just dismisses the dialog.
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setMessage("您正在修改密码，是否退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		case 1:
			disMiss();
			BaseResult<String> result1 = (BaseResult<String>) result;
			if (result1.isOk()) {
				showToast("修改成功");
				// The saved model is read again, given the MD5 of the new password and stored
				// back, so the local hash matches the one just sent.
				LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
				loginModel.setPwd(MD5Util.string2MD5(edt_newpassword.getText().toString()));
				SharedUtil.setSharedPObject("loginModel", loginModel, this);
				finish();
			} else {
				showToast(result1.getMessage());
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure() {
		disMiss();
		showToast("修改失败");
	}
}
