/*
 * Lets the user enter quantities, and for quotes also prices, for a fabric list read from shared
 * storage, choose a delivery address, and submit a quote, an order, or an order built on an
 * existing offer. createActivity reads the stored list and the intent extras, then init builds the
 * views. The submit button picks offer, placeOrder or placeOrderByOffer from PagerType, and each
 * of these posts through HttpTool with this activity as the callback. onResponse handles request
 * code 0 for quotes and code 1 for both order paths. The address chosen in AddressActivity comes
 * back through onActivityResult and updates the addressId that all three submits send.
 */
package com.valrerel.zft.activity.update;

import android.content.Intent;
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
import com.valrerel.zft.activity.AddressActivity;
import com.valrerel.zft.adapter.update.OfferIngAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.NoScrollListView;
import com.valrerel.zft.view.TitleView;

import java.util.List;

/**
 * 
 * 报价中
 *
 */
public class OfferIngActivity extends BaseActivity implements HttpResponseInterface{

	/**
	 * Sent as pushId by offer and placeOrder only.
	 */
	private String pushid="";
	private NoScrollListView listView;
	private String offerId="";
	private TextView tv_bj;
	private OfferIngAdapter offerIngAdapter;
	private List<FabricListDto> beans;
	/**
	 * Rows joined as "id,qty;id,qty" for orders or "id,price,qty;..." for quotes, rebuilt on every
	 * submit.
	 */
	private String items="";
	private int PagerType = 0; //0报价，1下单，2按报价下单
	private TextView tv_shdz;
	private TitleView titleView;
	private EditText edt_bz;
	/**
	 * Starts from the "addressid" extra and is replaced by the address picker; offer and
	 * placeOrder refuse to submit while it is null or empty.
	 */
	private String addressId;
	private String purchaseId;
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_offer2);
		// QuotationDetailsActivity writes this key just before it opens this screen with
		// pager_type 2, so the list here is whatever was stored last under the key.
		beans = (List<FabricListDto>) SharedUtil.getSharedPObject("FabricListDtos", "", OfferIngActivity.this);
		pushid = getIntent().getStringExtra("push_id");
		offerId = getIntent().getStringExtra("offerid");
		// Defaults to 0 (quote) when the extra is absent; any non-zero value gets the order labels
		// below.
		PagerType = getIntent().getIntExtra("pager_type", 0);
		addressId=getIntent().getStringExtra("addressid");
		purchaseId = getIntent().getStringExtra("purchase_id");
		init();
	}
	
	private void init() {
		tv_shdz=(TextView) findViewById(R.id.tv_shdz);
		String address=getIntent().getStringExtra("address");
		if(address!=null&&!"".equals(address)){
			tv_shdz.setText(address);
		}
		edt_bz=(EditText) findViewById(R.id.edt_bz);
		tv_bj=(TextView) findViewById(R.id.tv_bj);
		titleView=(TitleView) findViewById(R.id.view_od_tit);
		if(PagerType==0){
			tv_bj.setText("报价");
			titleView.setTitle("报价");
		}else{
			tv_bj.setText("下单");
			titleView.setTitle("下单");
		}
		listView=(NoScrollListView) findViewById(R.id.bj_lv);
		offerIngAdapter = new OfferIngAdapter(beans, OfferIngActivity.this,PagerType);
		listView.setAdapter(offerIngAdapter);
		tv_bj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared before each submit so that a second tap after a failed validation does
				// not append to the rows from the earlier attempt.
				items="";
				show("正在加载");
				if(PagerType==0){
					offer();
				}else if(PagerType==1){
					placeOrder();
				}else if(PagerType==2){
					placeOrderByOffer();
				}
			}
		});
		tv_shdz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OfferIngActivity.this,AddressActivity.class);
				intent.putExtra("pager_type", "OfferIngActivity");
				// Request code 10 is the one matched in onActivityResult.
				startActivityForResult(intent, 10);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// A cancelled pick leaves the earlier address and id in place.
			if(resultCode == RESULT_OK){
				addressId=data.getStringExtra("id");
				tv_shdz.setText(data.getStringExtra("address"));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 下单
	 */
	private void placeOrderByOffer() {
		LoginModel loginModel = (LoginModel) SharedUtil
				.getSharedPObject("loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("offerId",offerId);
		params.put("addressId", addressId);
		params.put("memo", edt_bz.getText().toString());
		// Uses request code 1, the same code as placeOrder, so onResponse reports both as an
		// order.
		HttpTool.HttpPost(1, OfferIngActivity.this,
				"http://api.example/mobi/offer/agree", params, OfferIngActivity.this,
				new TypeToken<BaseResult<String>>(){}.getType());
	}

	/**
	 * 下单
	 */
	private void placeOrder() {
		// Reads the values from the list's attached child rows; the tag on each quantity field
		// supplies the fabric id.
		for (int i = 0; i < listView.getChildCount(); i++) {
			String shuliang = ((EditText) listView.getChildAt(i).findViewById(R.id.edt_sl)).getText().toString();
			String fabricId = listView.getChildAt(i).findViewById(R.id.edt_sl).getTag().toString();
			// The first empty or non-positive quantity closes the loading dialog and stops the
			// submit.
			if (shuliang.equals("")) {
				showToast("数量不能空");
				disMiss();
				return;
			} else if (Double.parseDouble(shuliang) <= 0) {
				showToast("数量不能小于等于0");
				disMiss();
				return;
			}else {
				// The last row gets no trailing separator, e.g. id 7 qty 3 and id 9 qty 5 give
				// "7,3;9,5".
				if (i == listView.getChildCount() - 1) {
					items = items + fabricId + "," + shuliang;
				} else {
					items = items + fabricId + "," + shuliang + ";";
				}
			}
		}
		
		if(addressId==null||"".equals(addressId)){
			showToast("请选择收货地址");
			disMiss();
			return;
		}

		LoginModel loginModel = (LoginModel) SharedUtil
				.getSharedPObject("loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("items", items);
		params.put("pushId", pushid);
		params.put("addressId", addressId);
		params.put("memo", edt_bz.getText().toString());
		HttpTool.HttpPost(1, OfferIngActivity.this,
				"http://api.example/mobi/push/addFabOrderByPush", params, OfferIngActivity.this,
				new TypeToken<BaseResult<String>>(){}.getType());
	}

	private void offer() {
		for (int i = 0; i < listView.getChildCount(); i++) {
			String jiage = ((EditText) listView.getChildAt(i).findViewById(R.id.edt_jg)).getText().toString();
			String shuliang = ((EditText) listView.getChildAt(i).findViewById(R.id.edt_sl)).getText().toString();
			String fabricId = listView.getChildAt(i).findViewById(R.id.edt_sl).getTag().toString();
			if (shuliang.equals("")) {
				showToast("数量不能空");
				disMiss();
				return;
			} else if (Double.parseDouble(shuliang) <= 0) {
				showToast("数量不能小于等于0");
				disMiss();
				return;
			} 
			// An empty or negative price is sent as 0, while the quantity must still be positive;
			// e.g. id 12, blank price, qty 4 gives "12,0,4".
			if (jiage.equals("")) {
				jiage = "0";
			} else if (Double.parseDouble(jiage) < 0) {
				jiage = "0";
			}
			if (i == listView.getChildCount() - 1) {
				items = items + fabricId + "," + jiage + "," + shuliang;
			} else {
				items = items + fabricId + "," + jiage + "," + shuliang + ";";
			}
		}
		
		if(addressId==null||"".equals(addressId)){
			showToast("请选择收货地址");
			disMiss();
			return;
		}

		LoginModel loginModel = (LoginModel) SharedUtil
				.getSharedPObject("loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("items", items);
		params.put("pushId", pushid);
		params.put("addressId", addressId);
		params.put("remark", edt_bz.getText().toString());
		params.put("purchaseId", purchaseId);
		// Request code 0 routes the reply to the quote case in onResponse.
		HttpTool.HttpPost(0, OfferIngActivity.this,
				"http://api.example/mobi/offer/offering", params, OfferIngActivity.this,
				new TypeToken<BaseResult<String>>(){}.getType());
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Closes the loading dialog before the switch, so it closes for every request code.
		disMiss();
		switch(requsetCode){
		case 0://报价
			if(resultStatus){
				BaseResult<String> offerResult = (BaseResult<String>)result;
				if(offerResult.isOk()){
					showToast("报价成功");
					// The screen closes only when the server marks the result as ok; otherwise its
					// message is shown.
					finish();
				}else{
					showToast(offerResult.getMessage());
				}
			}else{
				showToast("报价失败!");
			}
			break;
		case 1://下单
			if(resultStatus){
				BaseResult<String> offerResult = (BaseResult<String>)result;
				if(offerResult.isOk()){
					showToast("下单成功");
					finish();
				}else{
					showToast(offerResult.getMessage());
				}
			}else{
				showToast("下单失败!");
			}
			break;
		}
	}
	@Override
	public void onFailure() {
		disMiss();
	}
}
