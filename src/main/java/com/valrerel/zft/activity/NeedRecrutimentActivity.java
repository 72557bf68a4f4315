/*
 * Collects a recruitment requirement (major, post and requirements) and posts it with request code
 * 2. onClick opens a progress dialog and calls add, which checks the fields. Each branch that
 * sends nothing closes the dialog itself; otherwise onResponse or onFailure closes it. An ok reply
 * finishes the screen, and the right title action opens the list with pageType 2.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

public class NeedRecrutimentActivity extends BaseActivity implements
		HttpResponseInterface, View.OnClickListener {
	private Context context;
	private EditText edt_zy, edt_gw, edt_yq;
	private TextView tv_zy, tv_gw, tv_yq;
	private TextView tv_aab_add;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_need_recrutiment);
		context = this;
		init();
	}

	private void init() {
		tv_zy = (TextView) findViewById(R.id.need_tv1);
		tv_gw = (TextView) findViewById(R.id.need_tv2);
		tv_yq = (TextView) findViewById(R.id.need_tv3);
		edt_zy = (EditText) findViewById(R.id.need_edt1);
		edt_gw = (EditText) findViewById(R.id.need_edt2);
		edt_yq = (EditText) findViewById(R.id.need_edt3);
		// The layout's generic rows need_tv1 to need_tv3 get their labels here, in the same order
		// as the inputs need_edt1 to need_edt3.
		tv_zy.setText("专业");
		tv_gw.setText("岗位");
		tv_yq.setText("要求");
		tv_aab_add = (TextView) findViewById(R.id.tv_aab_add);
		tv_aab_add.setOnClickListener(this);
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		Intent intent = new Intent(this, NeedListActivity.class);
		intent.putExtra("pageType", 2);
		startActivity(intent);
	}

	private void add() {
		// Fields are checked in the order post, major, requirements; the first empty one gets a
		// toast, and the dialog is closed because no request follows.
		if (StringUtils.isEmpty(edt_gw.getText().toString())) {
			showToast("请填写岗位");
			disMiss();
		} else if (StringUtils.isEmpty(edt_zy.getText().toString())) {
			showToast("请填写专业");
			disMiss();
		} else if (StringUtils.isEmpty(edt_yq.getText().toString())) {
			showToast("请填写要求");
			disMiss();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", ((LoginModel) SharedUtil.getSharedPObject(
					"loginModel", "", context)).getId());
			// The major goes out as "type", the post as "name" and the requirements as "remark".
			params.put("type", edt_zy.getText().toString());
			params.put("name", edt_gw.getText().toString());
			params.put("remark", edt_yq.getText().toString());
			// The fixed request code 2 is the one case handled in onResponse.
			HttpTool.HttpPost(2, context, "http://api.example/mobi/require/addStudentRequire", params, this,
					new TypeToken<BaseResult<String>>() {
					}.getType());
		}

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 2:
			BaseResult<String> result2 = (BaseResult<String>) result;
			// Only an ok reply closes the form; the server's message is toasted either way, so a
			// refusal explains itself.
			if (result2.isOk()) {
				finish();
			}
			Toast.makeText(NeedRecrutimentActivity.this, result2.getMessage(),
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		// On failure the dialog is closed and the form stays filled for a resubmit.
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
