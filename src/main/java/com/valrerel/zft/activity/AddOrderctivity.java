/*
 * Builds an order from fabrics gathered in two ways, QR scans and a picker screen, and posts it.
 * Scans (request 1) are parsed from JSON into qrCodeFabrcs after a company check and a duplicate
 * check, while picker results with result code 25 replace selectFabrcs. After each result
 * onActivityResult rebuilds beans, the adapter's list, and moves the entered unit and money values
 * with their rows. The right text of the title bar submits through add, which checks the fields
 * and each row's values and then posts with request code 0; on success it posts AddOrderEvent and
 * finishes.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FabricSelectAdapter;
import com.valrerel.zft.event.AddOrderEvent;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 添加订单
 * 
 */
public class AddOrderctivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener {

	private Context context;
	private EditText et_aao_name, et_aao_person, et_aao_phone, et_aao_address, et_add_desc;
	private GridView gridview;
	private FabricSelectAdapter adapter;
	/**
	 * Backing list of the adapter, scanned fabrics first and then picked ones; its positions are
	 * the keys of the adapter's unit and money map.
	 */
	private List<FabricListDto> beans = new ArrayList<FabricListDto>();
	/**
	 * Replaced whole by each picker result and sent to the picker as the "selects" extra.
	 */
	private List<FabricListDto> selectFabrcs = new ArrayList<FabricListDto>();
	/**
	 * Grows by one for each distinct scan and is never cleared on this screen.
	 */
	private List<FabricListDto> qrCodeFabrcs = new ArrayList<FabricListDto>();

	private LinearLayout ly_sao;

	@Override
	protected void createActivity() {

		setContentView(R.layout.activity_add_order);
		context = this;
		init();
	}

	private void init() {
		et_aao_name = (EditText) findViewById(R.id.et_aao_name);
		et_aao_person = (EditText) findViewById(R.id.et_aao_person);
		et_aao_phone = (EditText) findViewById(R.id.et_aao_phone);
		et_aao_address = (EditText) findViewById(R.id.et_aao_address);
		et_add_desc = (EditText) findViewById(R.id.et_add_desc);
		gridview = (GridView) findViewById(R.id.gridview_add);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The first listener opens the picker and the second opens the detail screen for the
		// tapped row.
		adapter = new FabricSelectAdapter(this, beans, onClickListener, toClickListener);

		ly_sao = (LinearLayout) findViewById(R.id.ly_sao);
		ly_sao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				// Request code 1 sends the scan result to the scan branch of onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		gridview.setAdapter(adapter);

	}

	/**
	 * 处理二维码扫描结果及面料选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// 处理扫描结果
			if (null != data) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("resultString");
				if (!StringUtils.isEmpty(scanResult)) {
					try {
						Gson gson = new Gson();
						FabricListDto fabricBean = gson.fromJson(scanResult,
								new TypeToken<FabricListDto>() {
								}.getType());
						if (fabricBean != null) {
							Log.e("扫描的面料信息", fabricBean.toString());
							LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
							// A fabric whose companyid differs from the logged-in orgId is
							// rejected, and the return skips the rebuild below, so the grid keeps
							// its rows.
							if (!fabricBean.getCompanyid().equals(loginModel.getOrgId())) {
								showToast("该面料不是自己企业的");
								return;
							}
							// Duplicates are found by id among earlier scans only.
							for (FabricListDto bean : qrCodeFabrcs) {
								if (bean.getId().equals(fabricBean.getId())) {
									showToast("已经扫过该面料");
									return;
								}
							}
							fabricBean.setImage(fabricBean.getImage());
							qrCodeFabrcs.add(fabricBean);
						} else {
							showToast("请扫描正确面料二维码");
						}
					} catch (Exception e) {
						showToast("请扫描正确面料二维码");
					}

				} else {
					showToast("扫码出错");
				}
			}

			break;

		default:
			// Picker replies come here; only result code 25 replaces the selection, and any other
			// result just rebuilds the list.
			if (resultCode == 25) {
				selectFabrcs.clear();
				selectFabrcs.addAll((List<FabricListDto>) data.getExtras().getSerializable("fabricList"));
			}

			break;
		}
		// The list is rebuilt after every result, including cancels, with scanned fabrics first.
		// The adapter keys unit and money by this position, so the values entered move with their
		// fabric to its new row.
		List<FabricListDto> rows = new ArrayList<FabricListDto>(beans);
		Map<String, String> entered = new HashMap<String, String>();
		beans.clear();
		beans.addAll(qrCodeFabrcs);
		beans.addAll(selectFabrcs);
		for (int i = 0; i < beans.size(); i++) {
			for (int j = 0; j < rows.size(); j++) {
				// Example: old rows [A, B] and new beans [C, A, B] move unit0 to unit1 and unit1
				// to unit2, and C has no values. Nulling the matched old row makes each old row's
				// values used only once.
				if (rows.get(j) != null && rows.get(j).getId().equals(beans.get(i).getId())) {
					entered.put("unit" + i, adapter.getEditTexts().get("unit" + j));
					entered.put("money" + i, adapter.getEditTexts().get("money" + j));
					rows.set(j, null);
					break;
				}
			}
		}
		// The new map has no entries for fabrics that left the list, so their values are dropped.
		adapter.setEditTexts(entered);
		adapter.notifyDataSetChanged();

	}

	// 添加订单
	private void add() {
		if (StringUtils.isEmpty(et_aao_name.getText().toString())
				|| StringUtils.isEmpty(et_aao_person.getText().toString())
				|| StringUtils.isEmpty(et_aao_phone.getText().toString())
				|| StringUtils.isEmpty(et_aao_address.getText().toString())) {
			showToast("带*号为必填项");
			disMiss();
		} else {
			String item = "";
			// Each row adds "id,unit,money", and rows are joined by ";", so two rows give
			// "7,10,5;9,3,2". With no rows, items is posted as an empty string.
			for (int i = 0; i < beans.size(); i++) {
				if (StringUtils.isEmpty(adapter.getEditTexts().get("unit" + i))) {
					showToast("请填写需求数量！");
					disMiss();
					return;
				} else if (StringUtils.isEmpty(adapter.getEditTexts().get("money" + i))) {
					showToast("请填写价格！");
					disMiss();
					return;
				} else {
					if (i == beans.size() - 1) {
						item += beans.get(i).getId() + "," + adapter.getEditTexts().get("unit" + i) + ","
								+ adapter.getEditTexts().get("money" + i);
					} else {
						item += beans.get(i).getId() + "," + adapter.getEditTexts().get("unit" + i) + ","
								+ adapter.getEditTexts().get("money" + i) + ";";
					}

				}
			}

			RequestParams params = new RequestParams();
			LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

			params.put("company", et_aao_name.getText().toString());
			// The order is sent with the user id from the stored login.
			params.put("userId", loginModel.getId());
			params.put("name", et_aao_person.getText().toString());
			params.put("mobile", et_aao_phone.getText().toString());
			params.put("address", et_aao_address.getText().toString());
			params.put("memo", et_add_desc.getText().toString());
			params.put("items", item);
			HttpTool.HttpPost(0, context, "http://api.example/mobi/order/quickOrder", params, this,
					new TypeToken<BaseResult<String>>() {
					}.getType());
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(AddOrderctivity.this, FabricSelcetActivity.class);
			it.putExtra("selects", (Serializable) selectFabrcs);

			startActivityForResult(it, 0);
		}
	};

	private View.OnClickListener toClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The adapter's tag on the view holds the row position in beans.
			int postion = (Integer) v.getTag();

			Intent intent = new Intent(context, FabricDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fabricId", beans.get(postion).getId());
			bundle.putString("type", beans.get(postion).getType());
			intent.putExtras(bundle);

			startActivity(intent);
		}
	};

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 0:
			BaseResult<String> result2 = (BaseResult<String>) result;
			if (result2.isOk()) {
				EventBus.getDefault().post(new AddOrderEvent());
				finish();
			}
			Toast.makeText(this, result2.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		// Shows the error layout; its retry listener only switches to the loading layout.
		showErrorFl("", tryloadOnClickListener);
		disMiss();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showLoadingFl();
		}
	};

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		// The dialog opens first so that the disMiss calls in add can close it when a check fails.
		show("正在提交");
		add();
	}
}
