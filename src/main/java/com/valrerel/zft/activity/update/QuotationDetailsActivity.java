/*
 * Shows an offer's records loaded from the server and lets the current user either counter the
 * offer in BargainActivity or agree to it. createActivity reads the offer id and the is_me flag,
 * sets up the list, then loadData posts request 0. onResponse stores the address and payment data,
 * fills the records, and decides whether the bottom action bar is shown. On agree, roleType 1
 * posts the agree request (code 1) at once; any other role copies the last record's single offers
 * into the "FabricListDtos" store and opens OfferIngActivity with pager_type 2. Both buttons read
 * the last record, and the bar holding them is hidden when no records were loaded.
 */
package com.valrerel.zft.activity.update;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.QuotationDetailsAdapter;
import com.valrerel.zft.adapter.QuotationImageAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.SingleOfferDto;
import com.valrerel.zft.model.update.OfferDetailDto;
import com.valrerel.zft.model.update.OfferRecordDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/*报价单详情*/
public class QuotationDetailsActivity extends BaseActivity implements HttpResponseInterface{
	
	private String offerId="";
	private LinearLayout ll_bom;
	private TextView tv_yj,tv_ty;
	private QuotationDetailsAdapter quotationDetailsAdapter;
	private QuotationImageAdapter imageAdapter;
	private TextView qym,bjcs,tsrq;
	private NoScrollListView imglv,bjxq_lv;
	private List<OfferRecordDto> offerRecordDtoList;
	/**
	 * When false, the bottom action bar is hidden both in initView and after every load.
	 */
	private Boolean ISME = true;
	private String address;
	/**
	 * Passed on through String.valueOf, so a null id reaches the next screen as the text "null".
	 */
	private Long addressId;
	private String canMonthPay;
	private String payType;
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_quotationdetail);
		offerId=getIntent().getStringExtra("offerid");
		ISME = getIntent().getBooleanExtra("is_me", true);
		// initView must run first, because onResponse fills the list and adapter that it creates.
		initView();
		loadData();
	}
	
	private void loadData() {
		show("加载中");
		LoginModel loginModel = (LoginModel) SharedUtil
				.getSharedPObject("loginModel", "", QuotationDetailsActivity.this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId()+"");
		params.put("offerId", offerId);
		HttpTool.HttpPost(0, QuotationDetailsActivity.this,
				"http://api.example/mobi/offer/getOfferDetail", params, QuotationDetailsActivity.this,
				new TypeToken<BaseResult<OfferDetailDto>>(){}.getType());
	}
	
	private void initView() {
		ll_bom=(LinearLayout) findViewById(R.id.ll_bom);
		tv_yj=(TextView) findViewById(R.id.tv_yj);
		tv_ty=(TextView) findViewById(R.id.tv_ty);
		bjxq_lv=(NoScrollListView) findViewById(R.id.bjxq_lv);
		offerRecordDtoList = new ArrayList<OfferRecordDto>();
		quotationDetailsAdapter=new QuotationDetailsAdapter(offerRecordDtoList, QuotationDetailsActivity.this);
		bjxq_lv.setAdapter(quotationDetailsAdapter);
		tv_yj.setOnClickListener(yj);
		tv_ty.setOnClickListener(ty);
		// The same roleType value of 1 makes the agree button post the agreement directly rather
		// than open OfferIngActivity.
		if(AppContext.roleType==1){
            tv_ty.setText("同意报价");
        }
        if(!ISME){
            ll_bom.setVisibility(View.GONE);
        }
	}

	View.OnClickListener ty=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(AppContext.roleType!=1){//卖家
				Intent intent=new Intent(QuotationDetailsActivity.this,OfferIngActivity.class);
				intent.putExtra("offerid", offerId);
				List<FabricListDto> fabricListDtos=new ArrayList<FabricListDto>();
				// Maps each single offer of the last record: num to buyCount, price to text, and
				// itemId to id.
				for (SingleOfferDto item : offerRecordDtoList.get(offerRecordDtoList.size()-1).getSingleOffers()) {
					FabricListDto fabricListDto=new FabricListDto();
					fabricListDto.setBuyCount(item.getNum());
					fabricListDto.setImage(item.getImage());
					fabricListDto.setPrice(item.getPrice().toString());
					fabricListDto.setId(item.getItemId());
					fabricListDto.setName(item.getName());
					fabricListDtos.add(fabricListDto);
				}
				// Stored before startActivity because OfferIngActivity reads this key in
				// createActivity.
				SharedUtil.setSharedPObject("FabricListDtos", fabricListDtos, QuotationDetailsActivity.this);
				intent.putExtra("pager_type", 2);
				intent.putExtra("address", address);
				intent.putExtra("addressid", ""+String.valueOf(addressId));
				startActivity(intent);
			}else{//买家
				show("同意中");
				placeOrderByOffer();//下单(同意报价)
			}
		}
	};
	
	View.OnClickListener yj=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(QuotationDetailsActivity.this,BargainActivity.class);
			Gson gson = new Gson();
			// The last record goes to BargainActivity as JSON under "bargain_date".
			intent.putExtra("bargain_date", gson.toJson(offerRecordDtoList.get(offerRecordDtoList.size()-1)));
			intent.putExtra("offerid", offerId);
			intent.putExtra("address", address);
			intent.putExtra("addressid", ""+String.valueOf(addressId));
			intent.putExtra("payType", payType);
			intent.putExtra("canMonthPay", canMonthPay);
			startActivity(intent);
		}
	};
	
	/**
	 * 下单
	 */
	private void placeOrderByOffer() {
		LoginModel loginModel = (LoginModel) SharedUtil
				.getSharedPObject("loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("offerId",offerId);
		// Request code 1 makes onResponse treat the reply as the agreement.
		HttpTool.HttpPost(1, QuotationDetailsActivity.this,
				"http://api.example/mobi/offer/agree", params, QuotationDetailsActivity.this,
				new TypeToken<BaseResult<String>>(){}.getType());
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch(requsetCode){
		case 0://报价详情
			if(resultStatus){
				BaseResult<OfferDetailDto> offerDetailResult = (BaseResult<OfferDetailDto>)result;
				if(offerDetailResult.isOk()){
					showSuccess();
					OfferDetailDto offerDetailDto = offerDetailResult.getResult();
					address=offerDetailDto.getAddress();
					addressId=offerDetailDto.getAddressId();
					canMonthPay = offerDetailDto.getCanMonthPay();
					payType = offerDetailDto.getPayType();
					// Shown first, then hidden if any record has status 1, if there are no
					// records, or if ISME is false.
					ll_bom.setVisibility(View.VISIBLE);
					if(offerDetailDto.getRecords()!=null&&offerDetailDto.getRecords().size()>0){
						for(int i = 0 ; i<offerDetailDto.getRecords().size();i++){
							if(offerDetailDto.getRecords().get(i).getStatus()==1){
								ll_bom.setVisibility(View.GONE);
							}
						}
					}else{
						ll_bom.setVisibility(View.GONE);
					}
					if(!ISME){
						ll_bom.setVisibility(View.GONE);
					}
					// Clearing and refilling the same list object the adapter holds lets
					// notifyDataSetChanged show the new rows, and a reload replaces the rows
					// rather than appending to them.
					offerRecordDtoList.clear();
					if(offerDetailDto.getRecords()!=null){
						offerRecordDtoList.addAll(offerDetailDto.getRecords());
					}
					quotationDetailsAdapter.notifyDataSetChanged();
				}
			}else{
				showError(getString(R.string.load_fail), tryloadOnClickListener);
			}
			break;
		case 1://下单
			BaseResult<String> addFabOrder = (BaseResult<String>)result;
			if(addFabOrder.isOk()){
				showToast("已同意");
				finish();
			}else{
				showToast(addFabOrder.getMessage());
			}
			break;
		}
	}

	@Override
	public void onFailure() {
		// Any failed request, including agree, shows the load error with a retry that reruns
		// loadData.
		showError(getString(R.string.load_fail), tryloadOnClickListener);
	}
	
	View.OnClickListener tryloadOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadData();
		}
	};
}
