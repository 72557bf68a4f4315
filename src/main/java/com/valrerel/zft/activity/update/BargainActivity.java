/*
 * Lets the user submit a counter-offer (议价) on an existing offer. createActivity reads the offer
 * id, address, saved pay type, month-pay permission and a JSON OfferRecordDto from the Intent,
 * turns each SingleOfferDto into a FabricListDto row, then calls init to bind views. The pay-type
 * radio group is limited by AppContext.roleType and canMonthPay through three flags, and its
 * listener moves disallowed choices back to checkId. Tapping tv_bj runs bargain, which reads price
 * and quantity from the list rows, builds an items string and posts it with request code 0.
 * onResponse closes the screen on success, and address picks return through onActivityResult with
 * request code 10.
 */
package com.valrerel.zft.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddressActivity;
import com.valrerel.zft.adapter.update.OfferIngAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.SingleOfferDto;
import com.valrerel.zft.model.update.OfferRecordDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.NoScrollListView;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class BargainActivity  extends BaseActivity implements HttpResponseInterface{
	private TextView tv_shdz,tv_bj;
	private LinearLayout ll_shdz,ll_zffs;
	private TitleView  titleView;
	private String offerId="";
	private String addressId ="";
	private String address="";
	/**
	 * Built up by bargain and cleared by the tv_bj click handler before each submit.
	 */
	private String items ="";
	private String payType = "";//支付方式
	private String canMonthPay = "";//是否可以月支付
	private EditText edt_bz,edt_yf;
	private RadioGroup group_zffs;
	private RadioButton radio_mf,radio_dbzf,radio_yf;
	private NoScrollListView listView;
	private OfferIngAdapter  offerIngAdapter;
	private List<FabricListDto> beans;
	private LinearLayout ll_yf;
	private OfferRecordDto offerRecordDto;
	/**
	 * The last accepted radio id, which the listener restores when a choice is refused.
	 */
	private int checkId;//默认选中的
	/**
	 * These three flags are set only in init; the listener checks them to accept or refuse a tap.
	 */
	private Boolean MFISCANCHECK = true;//免单是否能够点击
	private Boolean YFISCANCHECK = true;//月付是否能够点击
	private Boolean DBZFISCANCHECK = true;//单笔支付是否能够点击
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_offer2);
		offerId = getIntent().getStringExtra("offerid");
		beans =	new ArrayList<FabricListDto>();
		addressId = getIntent().getStringExtra("addressid");
		address = getIntent().getStringExtra("address");
		payType = getIntent().getStringExtra("payType");
		canMonthPay = getIntent().getStringExtra("canMonthPay");
		Gson gson = new Gson();  
		offerRecordDto = gson.fromJson(getIntent().getStringExtra("bargain_date"), OfferRecordDto.class);
		// Each offered item becomes one list row; the price is carried as text.
		for (SingleOfferDto singleOfferDto : offerRecordDto.getSingleOffers()) {
			FabricListDto fabricListDto = new FabricListDto();
			fabricListDto.setBuyCount(singleOfferDto.getNum());
			fabricListDto.setImage(singleOfferDto.getImage());
			fabricListDto.setPrice(singleOfferDto.getPrice().toString());
			fabricListDto.setId(singleOfferDto.getItemId());
			fabricListDto.setName(singleOfferDto.getName());
			beans.add(fabricListDto);
		}
		init();
	}
	private void init() {
		tv_shdz = (TextView)findViewById(R.id.tv_shdz);
		ll_shdz = (LinearLayout)findViewById(R.id.ll_shdz);
		
		tv_bj=(TextView)findViewById(R.id.tv_bj);
		
		edt_bz=(EditText)findViewById(R.id.edt_bz);
		
		
		ll_yf = (LinearLayout)findViewById(R.id.ll_yf);
		edt_yf=(EditText)findViewById(R.id.edt_yf);
		
		
		ll_zffs = (LinearLayout)findViewById(R.id.ll_zffs);
		ll_zffs.setVisibility(View.VISIBLE);
		
		group_zffs = (RadioGroup)findViewById(R.id.group_zffs);
		radio_mf = (RadioButton)findViewById(R.id.radio_mf);
		radio_dbzf = (RadioButton)findViewById(R.id.radio_dbzf);
		radio_yf = (RadioButton)findViewById(R.id.radio_yf);
		radio_dbzf.setChecked(true);
		checkId = R.id.radio_dbzf;
		// Role 2 never allows free (免单). With canMonthPay "1" it defaults to monthly; with "0" it
		// keeps single payment and also blocks monthly. Any other value keeps the defaults.
		if (AppContext.roleType == 2) {
			if ("1".equals(canMonthPay)) {
				radio_yf.setChecked(true);
				checkId = R.id.radio_yf;
				MFISCANCHECK = false;
			}else if ("0".equals(canMonthPay))
			{
				radio_dbzf.setChecked(true);
				checkId = R.id.radio_dbzf;
				MFISCANCHECK = false;
				YFISCANCHECK = false;
			}
		}else if(AppContext.roleType == 1)
		{
			if ("1".equals(canMonthPay)) 
			{
				radio_yf.setChecked(true);
				checkId = R.id.radio_yf;
			}else if ("0".equals(canMonthPay)) 
			{
				radio_dbzf.setChecked(true);
				checkId = R.id.radio_dbzf;
				YFISCANCHECK = false;
			}
		}
		//如果订单中的支付方式存在，选中用户已经选择过的支付方式
		if ("0".equals(payType))
		{
			radio_mf.setChecked(true);
		}else if ("1".equals(payType)) 
		{
			radio_dbzf.setChecked(true);
		}else if ("2".equals(payType))
		{
			radio_yf.setChecked(true);
		}
		// With no saved type, it comes from checkId, so it is "2" (monthly) or "1" (single) and
		// never "0". For example, role 1 with canMonthPay "1" gives "2".
		if (payType == null || "".equals(payType)) 
		{
			payType = checkId == R.id.radio_yf ? "2" : "1";
		}
		
		
		group_zffs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_mf:
					
					// On refusal, group_zffs.check(checkId) calls this listener again with the
					// earlier id, which sets checkId and payType for that id.
					if (MFISCANCHECK) 
					{
						checkId = R.id.radio_mf;
						radio_mf.setChecked(true);
						payType = "0";
					}else 
					{
						showToast("你不能选择免单");
						group_zffs.check(checkId);
					}
					break;
				case R.id.radio_yf:
					if (YFISCANCHECK) 
					{
						checkId = R.id.radio_yf;
						radio_yf.setChecked(true);
						payType = "2";
					}else 
					{
						showToast("你不能选择月付");
						group_zffs.check(checkId);
					}
					break;
				case R.id.radio_dbzf:
					if (DBZFISCANCHECK) 
					{
						checkId = R.id.radio_dbzf;
						radio_dbzf.setChecked(true);
						payType = "1";
					}else 
					{
						showToast("你不能选择单笔支付");
						group_zffs.check(checkId);
					}
					break;

				default:
					break;
				}
			}
		});
		// Role 1 enters freight and sends no address; the other roles pick an address. bargain
		// sends addressId only when the role is not 1.
		if (AppContext.roleType==1)
		{
			ll_yf.setVisibility(View.VISIBLE);
			ll_shdz.setVisibility(View.GONE);
		}else 
		{
			 ll_yf.setVisibility(View.GONE);
			 ll_shdz.setVisibility(View.VISIBLE);
		}
		
		tv_shdz.setText(address);
		
		titleView = (TitleView)findViewById(R.id.view_od_tit);
		tv_bj.setText("议价");
		titleView.setTitle("议价");
		
		listView=(NoScrollListView)findViewById(R.id.bj_lv);
		offerIngAdapter  =  new OfferIngAdapter(beans, BargainActivity.this,3);
		listView.setAdapter(offerIngAdapter);
	
		
		tv_bj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so a second tap does not append to the string from the first attempt.
				items ="";
				show("正在加载");
				bargain();
	
			}
		});
		
		tv_shdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(BargainActivity.this, AddressActivity.class);
				intent.putExtra("pager_type", "OfferIngActivity");
				startActivityForResult(intent, 10);
			}
		});
	
	
	}

	private void bargain(){
		// Values are read from the row views as typed, not from beans.
		for (int i = 0; i < listView.getChildCount(); i++) {
			String price=((EditText)listView.getChildAt(i).findViewById(R.id.edt_jg)).getText().toString();
			String num= ((EditText)listView.getChildAt(i).findViewById(R.id.edt_sl)).getText().toString();
			// The quantity field's tag gives the item id for the row.
			String fabricId=listView.getChildAt(i).findViewById(R.id.edt_sl).getTag().toString();
			// An empty or non-positive quantity stops the submit with a toast and closes the
			// loading dialog, so no request is sent.
			if(num.equals("")){
				showToast("数量不能为空");
				disMiss();
				return;
			}else if(Double.parseDouble(num)<=0){
				showToast("数量不能小于等于0");
				disMiss();
				return;
			}
			// A blank or negative price is sent as "0".
			if(price.equals("")){
				price="0";
			}else if(Double.parseDouble(price)<0){
				price="0";
			}
			// Rows are joined as id,price,num with ";" between rows and none after the last, e.g.
			// "a,12.5,3;b,0,1".
			if(i==listView.getChildCount()-1){
				items+=fabricId+","+price+","+num;
			}else
				items+=fabricId+","+price+","+num+";";
		}
		LoginModel  loginModel=	(LoginModel) SharedUtil.getSharedPObject("loginModel", "", BargainActivity.this);
		RequestParams params = new RequestParams();
		params.put("userId",loginModel.getId());
		params.put("offerId",offerId);
		params.put("items", items);
		// Empty freight or a negative value is sent as "0".
		if(!"".equals(edt_yf.getText().toString()) && Double.parseDouble(edt_yf.getText().toString())>=0){
			params.put("expressFee", edt_yf.getText().toString());
		}else{
			params.put("expressFee","0" );
		}
		
		if(AppContext.roleType!=1){
			params.put("addressId",addressId);
		}
		params.put("mome", edt_bz.getText().toString());
		params.put("payType", payType);
		// Request code 0 is the one onResponse handles.
		HttpTool.HttpPost(0, this, "http://textile.example/mobi/offer/deny", params, this,new TypeToken<BaseResult<String>>(){}.getType());
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// Only a confirmed pick from AddressActivity replaces the address id and the shown
			// address.
			if (resultCode == Activity.RESULT_OK) {
				addressId=data.getStringExtra("id");
				tv_shdz.setText(data.getStringExtra("address"));
			}
			break;

		default:
			break;
		}
	};
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Closes the loading dialog opened by the tv_bj click before the result is checked.
		disMiss();
		switch (requsetCode) {
		case 0:
			if(resultStatus){

				@SuppressWarnings("unchecked")
				BaseResult<String> result0 = (BaseResult<String>)result;
				// The screen closes only when the server reports ok; otherwise the user stays and
				// can resubmit.
				if(result0.isOk()){
					showToast("议价成功");
					finish();
				}else{
					showToast("议价失败!");
				}
			}else{
				showToast("议价失败!");
			}
			break;
		
		default:
			break;
		}
		}

	@Override
	public void onFailure() {
		// Reports failure and closes the loading dialog opened by the tv_bj click.
		showToast("议价失败!");
		disMiss();
		
	}

}
