/*
 * Loads two customer lists, for cusType 2 and 3, through two POST requests tagged with request
 * codes 0 and 1. It shows them in two collapsible list views, each with a select-all checkbox.
 * Tapping tv_push runs push(), which joins the ids of every selected row from both lists with
 * commas and posts them, together with the fabrics value from the launching Intent, as request
 * code 2. onResponse switches on the request code to decide which list to fill, or whether to
 * finish after a send. beans1 and beans2 are shared by the click handlers, the adapters and
 * push(), and are always changed in place.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.CustomerSelectAdapter;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PushActivity extends BaseActivity implements
		HttpResponseInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private ListView mListView1, mListView2;

	/**
	 * Backing list for customerSelectAdapter1; the adapter is built on this same list, so after it
	 * is changed in place only notifyDataSetChanged is needed to redraw.
	 */
	private List<CusListDto> beans1 = new ArrayList<CusListDto>();
	private List<CusListDto> beans2 = new ArrayList<CusListDto>();

	private CustomerSelectAdapter customerSelectAdapter1,
			customerSelectAdapter2;
	private TextView tv_push;
	private RelativeLayout rl_con_1, rl_con_2;
	private TextView tv_con_1, tv_con_2;
	private CheckBox cb_tit_1, cb_tit_2;
	/**
	 * Rebuilt from scratch on each push() call as a comma-separated list of selected customer ids.
	 */
	private String customerIds = "";
	/**
	 * Taken from the launching Intent's extras and sent unchanged with every push request.
	 */
	private String fabrics = "";

	/**
	 * Retry handler: both lists are emptied first, because the responses use addAll and would
	 * otherwise append the reloaded rows after the rows already shown.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			beans1.clear();
			beans2.clear();
			show(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_push);
		context = this;
		fabrics = getIntent().getExtras().getString("fabrics");

		// init() runs before loadData() so the adapters that onResponse notifies already exist
		// when the asynchronous responses arrive.
		init();
		loadData();
		show("加载中");
	}

	private void init() {

		cb_tit_1 = (CheckBox) findViewById(R.id.cb_tit_1);
		// Select-all sets the flag on every row currently in beans1, then redraws; rows added by a
		// later load keep whatever flag they arrived with.
		cb_tit_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				if (check) {
					for (CusListDto dto : beans1) {
						dto.setSelect(true);
					}
				} else {
					for (CusListDto dto : beans1) {
						dto.setSelect(false);
					}
				}

				customerSelectAdapter1.notifyDataSetChanged();
			}
		});

		cb_tit_2 = (CheckBox) findViewById(R.id.cb_tit_2);
		cb_tit_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				if (check) {
					for (CusListDto dto : beans2) {
						dto.setSelect(true);
					}
				} else {
					for (CusListDto dto : beans2) {
						dto.setSelect(false);
					}
				}

				customerSelectAdapter2.notifyDataSetChanged();
			}
		});

		tv_push = (TextView) findViewById(R.id.tv_push);
		tv_push.setOnClickListener(this);

		setTv_con_1((TextView) findViewById(R.id.tv_con_1));
		setTv_con_2((TextView) findViewById(R.id.tv_con_2));

		rl_con_1 = (RelativeLayout) findViewById(R.id.rl_con_1);
		// Tapping the section header switches the first list between VISIBLE and GONE, so the
		// header works as a collapse toggle.
		rl_con_1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mListView1.getVisibility() == View.VISIBLE) {
					mListView1.setVisibility(View.GONE);
				} else {
					mListView1.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_con_2 = (RelativeLayout) findViewById(R.id.rl_con_2);
		rl_con_2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mListView2.getVisibility() == View.VISIBLE) {
					mListView2.setVisibility(View.GONE);
				} else {
					mListView2.setVisibility(View.VISIBLE);
				}
			}
		});

		mListView1 = (ListView) findViewById(R.id.v_list1);
		mListView1.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		customerSelectAdapter1 = new CustomerSelectAdapter(beans1, this, 1);
		mListView1.setAdapter(customerSelectAdapter1);

		mListView2 = (ListView) findViewById(R.id.v_list2);
		mListView2.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		customerSelectAdapter2 = new CustomerSelectAdapter(beans2, this, 2);
		mListView2.setAdapter(customerSelectAdapter2);
	}

	/**
	 * Sends two requests to the same endpoint that differ only in cusType (2, then 3) and request
	 * code (0, then 1); onResponse uses the code to put the first result into beans1 and the
	 * second into beans2. Only page 1 with a page size of 100 is requested, so each list holds at
	 * most the customers the server returns for that page.
	 */
	private void loadData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);

		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("type", "0");
		params.put("cusType", 2 + "");
		params.put("pageSize", 100 + "");
		params.put("pageNo", 1 + "");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/cusList", params,
				PushActivity.this,
				new TypeToken<BaseResult<List<CusListDto>>>() {
				}.getType());

		// The second request fills the same params object with the same values as the first,
		// except that cusType is 3.
		params.put("userId", loginModel.getId());
		params.put("type", "0");
		params.put("cusType", 3 + "");
		params.put("pageSize", 100 + "");
		params.put("pageNo", 1 + "");
		HttpTool.HttpPost(1, context, "http://api.example/mobi/cus/cusList", params,
				PushActivity.this,
				new TypeToken<BaseResult<List<CusListDto>>>() {
				}.getType());
	}

	private void push() {
		this.show("正在发送");
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);

		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("fabrics", fabrics);

		// start from an empty id list on every send
		customerIds = "";
		// Selected ids from beans1 come first and those from beans2 follow, each with a trailing
		// comma.
		for (int i = 0; i < beans1.size(); i++) {
			if (beans1.get(i).isSelect()) {
				customerIds += beans1.get(i).getCustomerId() + ",";
			}
		}

		for (int i = 0; i < beans2.size(); i++) {
			if (beans2.get(i).isSelect()) {
				customerIds += beans2.get(i).getCustomerId() + ",";
			}
		}

		// Removes the final comma; for example, selected ids 5 and 9 give "5,9," and then "5,9".
		// An empty string is left as it is.
		if (customerIds.length() > 0) {
			customerIds = customerIds.substring(0, customerIds.length() - 1);
		}

		// An empty id string means no row was selected in either list, so a toast is shown, the
		// loading dialog opened at the start of push() is dismissed, and no request is sent.
		if (StringUtils.isEmpty(customerIds)) {
			showToast("请选择企业院校");
			disMiss();
		} else {
			params.put("customerIds", customerIds + "");
			params.put("remark", "");
			HttpTool.HttpPost(2, context, "http://api.example/mobi/push/push", params,
					PushActivity.this, new TypeToken<BaseResult<String>>() {
					}.getType());
		}
	}

	/**
	 * Every response first dismisses the loading dialog. With the two list loads in flight, the
	 * first reply to arrive closes it.
	 */
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		case 0:
			// A transport-level failure on either list load shows the error view whose retry
			// clears both lists and reloads both.
			if (resultStatus) {
				@SuppressWarnings("unchecked")
				BaseResult<List<CusListDto>> result0 = (BaseResult<List<CusListDto>>) result;
				if (result0.isOk()) {
					beans1.addAll(result0.getResult());
					customerSelectAdapter1.notifyDataSetChanged();
				}
			} else {
				showError(null, tryloadOnClickListener);
			}
			break;
		case 1:
			if (resultStatus) {
				@SuppressWarnings("unchecked")
				BaseResult<List<CusListDto>> result1 = (BaseResult<List<CusListDto>>) result;
				if (result1.isOk()) {
					beans2.addAll(result1.getResult());
					customerSelectAdapter2.notifyDataSetChanged();
				}
			} else {
				showError(null, tryloadOnClickListener);
			}
			break;

		case 2:
			@SuppressWarnings("unchecked")
			BaseResult<List<String>> result2 = (BaseResult<List<String>>) result;
			// A successful send closes the screen; on failure it stays open with the selections
			// intact, so the user can press tv_push again.
			if (result2.isOk()) {
				showToast("发送成功");
				finish();
			} else {
				showToast("发送失败");
			}

			break;
		}
	}

	/**
	 * A failure callback only hides the dialog. Unlike onResponse with a false status, it shows no
	 * error view, so no retry is offered.
	 */
	public void onFailure() {
		disMiss();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_push:
			push();
			break;
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

	public TextView getTv_con_1() {
		return tv_con_1;
	}

	public void setTv_con_1(TextView tv_con_1) {
		this.tv_con_1 = tv_con_1;
	}

	public TextView getTv_con_2() {
		return tv_con_2;
	}

	public void setTv_con_2(TextView tv_con_2) {
		this.tv_con_2 = tv_con_2;
	}

	public CheckBox getCb_tit_1() {
		return cb_tit_1;
	}

	public void setCb_tit_1(CheckBox cb_tit_1) {
		this.cb_tit_1 = cb_tit_1;
	}

	public CheckBox getCb_tit_2() {
		return cb_tit_2;
	}

	public void setCb_tit_2(CheckBox cb_tit_2) {
		this.cb_tit_2 = cb_tit_2;
	}

	public List<CusListDto> getBeans1() {
		return beans1;
	}

	public void setBeans1(List<CusListDto> beans1) {
		this.beans1 = beans1;
	}

	public List<CusListDto> getBeans2() {
		return beans2;
	}

	public void setBeans2(List<CusListDto> beans2) {
		this.beans2 = beans2;
	}

}
