/*
 * Screen for adding a delivery address: the user fills name, phone and address, then taps the
 * title bar's right-hand text to submit. That tap shows a progress dialog and calls add(), which
 * either stops on the first empty field or posts the form with request code 2. onResponse closes
 * the dialog and, for code 2, finishes the screen on success; onFailure only closes the dialog.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TextileAddress;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

import java.lang.reflect.Type;

/**
 * 地址 添加
 */
public class AddAddressActivity extends BaseActivity implements HttpResponseInterface {

	
	private EditText edt_name,edt_phone,edt_address;
	private TextView tv_aab_add;
	private Context context;
	@Override
	protected void createActivity() {

		setContentView(R.layout.activity_add_address);
		context=this;
		init();
	}

	private void init() {
		edt_name=(EditText) findViewById(R.id.edt_name);
		edt_phone=(EditText) findViewById(R.id.edt_phone);
		edt_address=(EditText) findViewById(R.id.edt_address);
	}

	/**
	 * Submit entry point: the progress dialog is shown here before validation, so every early exit
	 * in add() must call disMiss() itself.
	 */
	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		show("正在提交");
		add();
	}
	
	/**
	 * Fields are checked in order name, phone, address, and only the first empty one is reported;
	 * nothing is sent unless all three are filled.
	 */
	private void add() {
		if(StringUtils.isEmpty(edt_name.getText().toString())){
			showToast("请填写姓名");
			disMiss();
		}else if(StringUtils.isEmpty(edt_phone.getText().toString())){
			showToast("请填写联系方式");
			disMiss();
		}else if(StringUtils.isEmpty(edt_address.getText().toString())){
			showToast("请填写地址");
			disMiss();
		}else {
			RequestParams rp = new RequestParams();
			// The user id comes from the LoginModel saved under "loginModel", so a stored login
			// must exist before this screen submits.
			rp.put("userId", ((LoginModel)SharedUtil.getSharedPObject("loginModel", "", context)).getId());
			rp.put("name", edt_name.getText().toString());
			rp.put("mobile", edt_phone.getText().toString());
			rp.put("address", edt_address.getText().toString());
			Type types = new TypeToken<BaseResult<TextileAddress>>() {
			}.getType();
			HttpTool.HttpPost(2, context, "http://textile.example/mobi/address/add", rp, this, types);
		}
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 2:
			@SuppressWarnings("unchecked")
			BaseResult<TextileAddress> result2 = (BaseResult<TextileAddress>) result;
			// The server message is toasted whether or not the add succeeded; on success the
			// screen also closes.
			if (result2.isOk()) {
				finish();
			}
			Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * A failed request only dismisses the dialog, leaving the form as entered for another try.
	 */
	@Override
	public void onFailure() {
		disMiss();
		
	}

}
