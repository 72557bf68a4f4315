/*
 * Lets the user choose suppliers from a list filled by two cusList requests for cusType 1, one for
 * type 0 and one for type 1. Both replies are appended to the same list. After each reply,
 * customer ids named in the comma-separated "ids" extra are ticked again. The header checkbox
 * ticks or unticks every loaded row, and the first header row shows or hides the list. Confirm
 * returns the ticked names and ids through handleDecode, while back returns a cancel.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.CusSelectAdapter;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class GetCusActivity extends PushActivity implements HttpResponseInterface, View.OnClickListener {
	private Context context;
	private TitleView titleView;
	private TextView tv_push;
	private TextView tv_con_1;
	private TextView tv_con_2;
	private RelativeLayout rl_con_1;
	private RelativeLayout rl_con_2;
	private ListView mListView1;
	private CheckBox cb_tit_1;
	private CheckBox cb_tit_2;
	private CusSelectAdapter cusSelectAdapter;//列表适配器
	private List<CusListDto> beans1 = new ArrayList<CusListDto>();
	/**
	 * A comma-separated list of customer ids to pre-tick. It is null when the extra is absent,
	 * which onResponse checks.
	 */
	private String ids="";//传入的ids
	

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_push);
		context=this;
		ids = getIntent().getStringExtra("ids");
		init();
		loadData();
	}

	private void init() {
		titleView = (TitleView) findViewById(R.id.view_order_tit);
		titleView.setTitle("选择供应商");
		
		cb_tit_1 = (CheckBox) findViewById(R.id.cb_tit_1);
		// Changes only rows already loaded; rows that arrive later are not touched by this.
		cb_tit_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					for (CusListDto busbean : beans1) {
						busbean.setSelect(true);
					}
				} else {
					for (CusListDto busbean : beans1) {
						busbean.setSelect(false);
					}
				}
				cusSelectAdapter.notifyDataSetChanged();
			}
		});
		
		tv_push = (TextView) findViewById(R.id.tv_push);
		tv_push.setOnClickListener(this);
		tv_push.setText("确定");
		
		tv_con_1 = (TextView) findViewById(R.id.tv_con_1);
		tv_con_1.setText("请选择供应商");
		((TextView) findViewById(R.id.tv_name_1)).setText("供应商");
		rl_con_1 = (RelativeLayout) findViewById(R.id.rl_con_1);
		rl_con_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView1.getVisibility() == View.VISIBLE) {
					mListView1.setVisibility(View.GONE);
				} else {
					mListView1.setVisibility(View.VISIBLE);
				}
			}
		});

		// 隐藏第二项
		rl_con_2 = (RelativeLayout) findViewById(R.id.rl_con_2);
		// The shared layout has a second row that this screen does not use.
		rl_con_2.setVisibility(View.GONE);

		mListView1 = (ListView) findViewById(R.id.v_list1);
		mListView1.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		cusSelectAdapter = new CusSelectAdapter(beans1, this);
		mListView1.setAdapter(cusSelectAdapter);
	}
	
	private void loadData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel","",context);
		RequestParams params=new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("type", "0");
		params.put("cusType", "1");//供应商
		params.put("pageSize", "100");
		params.put("pageNo", "1");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/cusList", params, GetCusActivity.this, new TypeToken<BaseResult<List<CusListDto>>>(){}.getType());
		// The second post asks for type 1 under request code 2, so its rows are handled by case 2
		// of onResponse.
		params.put("type", "1");
		HttpTool.HttpPost(2, context, "http://api.example/mobi/cus/cusList", params, GetCusActivity.this, new TypeToken<BaseResult<List<CusListDto>>>(){}.getType());
	}
	
	/**
	 * 返回选中的供应商
	 */
	private void push() {
		String ids = "";
		String names = "";
		// Walks the adapter's rows in order and gathers the ticked ones.
		for (int i = 0; i < cusSelectAdapter.getCount(); i++) {
			CusListDto cusListDto = (CusListDto) cusSelectAdapter.getItem(i);
			if (cusListDto.isSelect()) {// 如果选中状态
				names = names + cusListDto.getName() + ",";
				ids = ids + cusListDto.getCustomerId()+ ",";
			}
		}
		// Drops the trailing comma. For example, "A,B," becomes "A,B".
		if (names.length() > 0) {
			names = names.substring(0, names.length() - 1);
		}
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		// With nothing ticked, the screen stays open and only shows a hint.
		if (StringUtils.isEmpty(names)) {
			showToast("请选择供应商");
			disMiss();
			return;
		}
		handleDecode(names, ids);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Each reply appends to beans1, so the row order depends on which request answers first.
		disMiss();
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<CusListDto>> result0 =(BaseResult<List<CusListDto>>) result;
				if (result0.isOk()) {
					beans1.addAll(result0.getResult());
				}
			}else {
				showToast("加载失败");
			}
			break;
		case 2:
			if (resultStatus) {
				BaseResult<List<CusListDto>> result0 =(BaseResult<List<CusListDto>>) result;
				if (result0.isOk()) {
					beans1.addAll(result0.getResult());
				}
			}else {
				showToast("加载失败");
			}
			break;
		default:
			break;
		}
		//选中默认项
		if (ids!=null && !ids.equals("")) {
			if (!ids.contains(",")) {
				for (int i = 0; i < beans1.size(); i++) {
					if (beans1.get(i).getCustomerId().equals(ids)) {
						beans1.get(i).setSelect(true);
					}
				}
			}
			String [] idsz=ids.split(",");
			for (int i = 0; i < beans1.size(); i++) {
				for (int j = 0; j < idsz.length; j++) {
					if (beans1.get(i).getCustomerId().equals(idsz[j])) {
						beans1.get(i).setSelect(true);
					}
				}
			}
		}
		// Notifies after every reply, including failures, so the list shows whatever has loaded.
		cusSelectAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure() {
		// A failed request only dismisses; rows from the other request stay.
		disMiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_push:
			push();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Empty ids make handleDecode return RESULT_CANCELED.
		handleDecode("", "");
	}

	@Override
	public void onBackClick() {
		handleDecode("", "");
	}

	/**
	 * Non-empty ids return RESULT_OK with "ids" and "names"; otherwise RESULT_CANCELED is
	 * returned. The activity finishes in both cases.
	 */
	public void handleDecode(String names, String ids) {
		if (!TextUtils.isEmpty(ids)) {
			Intent intent = new Intent();
			intent.putExtra("ids", ids);
			intent.putExtra("names", names);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

}
