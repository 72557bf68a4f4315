/*
 * Lets the user write a bargaining proposal for an offer and submit it. Tapping the submit text
 * rejects empty content; otherwise it posts the launching intent's offerId extra, the logged-in
 * user id and the text with request code 0. A progress dialog covers the request and is dismissed
 * on both response and failure. A successful transport status toasts the server's message and
 * closes the screen.
 */
package com.valrerel.zft.activity;

import android.content.Context;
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
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

/**
 * 讨价还价
 *
 */
public class BargainingActivity extends BaseActivity implements
		HttpResponseInterface, View.OnClickListener {
	private Context context;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_bargaining);
		context = this;
		init();
	}

	private void init() {
		TextView tv_sub=(TextView) findViewById(R.id.tv_sub);
		tv_sub.setOnClickListener(this);
		// Role type 3 gets the blue button background; other roles keep the layout's default.
		if (AppContext.roleType==3) {
			tv_sub.setBackgroundResource(R.drawable.btn_blue);
		}
		
	}
	
	/**
	 * 提交
	 */
	private void sub(){
		if(StringUtils.isEmpty(((EditText) findViewById(R.id.et_content)).getText().toString())){
			showToast("议价方案不能为空");
		}else{
			show("正在提交");
			LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
			RequestParams params = new RequestParams();
			params.put("offerId", getIntent().getExtras().getString("offerId"));
			// Appending an empty string turns the id into text for the request.
			params.put("userId", loginModel.getId() + "");
			params.put("memo", ((EditText) findViewById(R.id.et_content)).getText().toString());
			HttpTool.HttpPost(0, context, "http://api.example/mobi/require/deny", params, BargainingActivity.this, new TypeToken<BaseResult<String>>(){}.getType());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<String> baseResult = (BaseResult<String>) result;
				// Only the transport status is checked here, so the message is toasted and the
				// screen closes whatever the result's own ok flag says.
				showToast(baseResult.getMessage());
				finish();
			}

		}

	}

	@Override
	public void onFailure() {
		// A failure only hides the progress dialog; the typed text stays, so the user can tap
		// submit again.
		disMiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sub:
			sub();
			break;
		}

	}
}
