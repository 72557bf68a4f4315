/*
 * Loads and shows the detail of one order, whose id arrives as the orderId extra, and links out to
 * each product, to parcel tracking and to a share sheet. createActivity reads the id, binds the
 * views and sends one request. onResponse stores the returned OrderDetailDto, and setDate fills
 * the header fields and inflates one row per order item into ll_detail. A failed or null reply
 * shows the error frame, whose retry repeats the same request. shareText and the tracking click
 * read orderDetailDto, so they rely on an ok reply having arrived.
 */
package com.valrerel.zft.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OrderDetailDto;
import com.valrerel.zft.model.OrderItem;
import com.valrerel.zft.model.TextileOfferRecord;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements
		HttpResponseInterface,View.OnClickListener {
	private Context context;
	private boolean refresh = false;
	private List<TextileOfferRecord> beans = new ArrayList<TextileOfferRecord>();
	
	/**
	 * Set from the Intent in createActivity; it is the only value that picks which order is
	 * loaded.
	 */
	private String orderId = "";
	
	private LinearLayout ll_detail;
	private TextView tv_name;
	private TextView tv_order_no;
	private TextView tv_person;
	private TextView tv_tel;
	private TextView tv_address;
	private TextView tv_conmpany;
	private TextView tv_exnum;
	private TextView tv_ex_query;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_rember;
	private TextView tv_pay;
	
	
	@Override
	protected void createActivity() {
		
		setContentView(R.layout.activity_order);
		
		context = this;
        // getExtras() expects the starting Intent to carry extras, as the one built in
        // OrderActivity does with orderId.
        orderId = this.getIntent().getExtras().getString("orderId");
		initView();
		
		showLoadingFl();
		loadData();
	}
	
	private void loadData() {
		// The stored login supplies the userId sent alongside orderId.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("userId", loginModel.getId()+"");
		
		// Request code 0 routes the reply to the case 0 branch of onResponse, parsed as a
		// BaseResult holding one OrderDetailDto.
		HttpTool.HttpPost(0, context, "http://textile.example/mobi/order/getOrderDetail", params, this, new TypeToken<BaseResult<OrderDetailDto>>() {}.getType());
		
	}


	

	/**
	 * 
	 * 描述：清空重构
	 */
	public void clean() {
		refresh = true;
		beans.clear();
	}

	

	

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object obj) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				
				BaseResult<OrderDetailDto> result = (BaseResult<OrderDetailDto>) obj;
				// A successful call can still give no parsed result; that case shows the error
				// frame with retry instead of the detail.
				if(result==null){
					showErrorFl(null, tryloadOnClickListener);
					return;
				}
				// Only an ok result switches to the content frame and fills it; a result that is
				// not ok leaves the current frame unchanged.
				if (result.isOk()) {
					showSuccessFl();
					if (refresh) {
						beans.clear();
					}
				
					
					orderDetailDto = result.getResult();
					
					refresh = false;
					setDate();
					
				}
			} else {
				showErrorFl(null, tryloadOnClickListener);
			}
			break;

		default:
			break;
		}
	}
	
	
	private void initView() {

		ll_detail = (LinearLayout) this.findViewById(R.id.ll_detail);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_order_no = (TextView) this.findViewById(R.id.tv_order_no);
		tv_person = (TextView) this.findViewById(R.id.tv_person);
		tv_tel = (TextView) this.findViewById(R.id.tv_tel);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		tv_conmpany = (TextView) this.findViewById(R.id.tv_conmpany);
		tv_exnum = (TextView) this.findViewById(R.id.tv_exnum);
		tv_ex_query = (TextView) this.findViewById(R.id.tv_ex_query);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_price= (TextView) this.findViewById(R.id.tv_price);
		tv_rember = (TextView) this.findViewById(R.id.tv_rember);
		tv_pay = (TextView) this.findViewById(R.id.tv_pay);
	}
	
	/**
	 * Last loaded detail, null until the first ok reply; setDate, shareText and onClick all read
	 * it.
	 */
	private OrderDetailDto orderDetailDto;

	@SuppressLint("CutPasteId")
	private void setDate() {
		// Nothing is drawn when the reply carried no detail.
		if(orderDetailDto!=null){
			// Each item becomes its own inflated row added to ll_detail; rows already there stay,
			// since nothing here removes views.
			for(final OrderItem orderItem :orderDetailDto.getItems()){
				View view = LayoutInflater.from(this).inflate(R.layout.list_item_order, null);
				
				ImageView iv_cen_oi_img = (ImageView) view.findViewById(R.id.iv_cen_oi_img);
				TextView tv_cen_oi_title = (TextView) view.findViewById(R.id.tv_cen_oi_title);
				TextView tv_cen_oi_price = (TextView) view.findViewById(R.id.tv_cen_oi_price);
				TextView tv_cen_oi_count = (TextView) view.findViewById(R.id.tv_cen_oi_count);
				
				
				LinearLayout ll_top_oi = (LinearLayout) view.findViewById(R.id.ll_top_oi);
				LinearLayout ll_bom_oi = (LinearLayout) view.findViewById(R.id.ll_bom_oi);
				
				// The row layout's top and bottom sections are hidden, leaving only the image,
				// title, price and count.
				ll_top_oi.setVisibility(View.GONE);
				ll_bom_oi.setVisibility(View.GONE);
				
				ImageLoader.getInstance().displayImage(orderItem.getProductImg(),iv_cen_oi_img, OptionUtils.createOptionHome());
				if(!StringUtils.isEmpty(orderItem.getProductName())){
					tv_cen_oi_title.setText(orderItem.getProductName());
				}
				String priceUnit = "";
				// A unit counts as missing when it is null or the literal text null. So fee 12.5
				// with price unit /m shows 12.5/m, and with no unit shows 12.5; a count of 3 with
				// unit m shows x3m.
				if(orderItem.getPriceUnit()!=null&&!"null".equals(orderItem.getPriceUnit())){
					priceUnit = orderItem.getPriceUnit();
				}
				
				tv_cen_oi_price.setText(orderItem.getFee()+priceUnit);
				
				String unit = "";
				if(orderItem.getUnit()!=null&&!"null".equals(orderItem.getUnit())){
					unit = orderItem.getUnit();
				}
				
				tv_cen_oi_count.setText("x"+orderItem.getNum()+unit);
				
				view.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(OrderDetailActivity.this, FabricDetailActivity.class);
		            	Bundle bundle = new Bundle();
				        // The item's product id is sent as fabricId, together with type 2, to the
				        // fabric detail screen.
				        bundle.putString("fabricId", orderItem.getProductId().toString());
				        bundle.putString("type", "2");
				        
				        intent.putExtras(bundle);
				        startActivity(intent);
				        
					}
				});
				
				
				ll_detail.addView(view);
				
			}
			
            
			// Each header field is written, with its label prefix, only when non-empty; an empty
			// field keeps whatever text the layout gives it.
			if(!StringUtils.isEmpty(orderDetailDto.getShopName())){
				tv_name.setText("采购商："+orderDetailDto.getShopName());
			}
			
            if(!StringUtils.isEmpty(orderDetailDto.getOrderNo())){
            	tv_order_no.setText("订单号："+orderDetailDto.getOrderNo());
			}
			
			if(!StringUtils.isEmpty(orderDetailDto.getReceiver())){
				tv_person.setText("收货人："+orderDetailDto.getReceiver());
			}
			if(!StringUtils.isEmpty(orderDetailDto.getMobile())){
				tv_tel.setText("联系电话："+orderDetailDto.getMobile());
			}
			
			
			if(!StringUtils.isEmpty(orderDetailDto.getAddress())){
				tv_address.setText("收货地址："+orderDetailDto.getAddress());
			}
			
			
			if(!StringUtils.isEmpty(orderDetailDto.getCompany())){
				tv_conmpany.setText("快递公司："+orderDetailDto.getCompany());
			}
			// The tracking link is shown and wired to onClick only when there is an express
			// number, and is hidden otherwise.
			if(!StringUtils.isEmpty(orderDetailDto.getExpressNo())){
				tv_exnum.setText("运单号："+orderDetailDto.getExpressNo());
				tv_ex_query.setVisibility(View.VISIBLE);
				tv_ex_query.setOnClickListener(this);
				
			}else{
				tv_ex_query.setVisibility(View.GONE);
				
			}
			
			if(!StringUtils.isEmpty(orderDetailDto.getOrderTime())){
				tv_time.setText("下单时间："+orderDetailDto.getOrderTime());
			}
			
			
			// Total price gets a currency sign in front rather than a text label.
			if(!StringUtils.isEmpty(orderDetailDto.getTotalPrice())){
				tv_price.setText("￥"+orderDetailDto.getTotalPrice());
			}
			if(!StringUtils.isEmpty(orderDetailDto.getMemo())){
				tv_rember.setText("订单备注："+orderDetailDto.getMemo());
			}
			
			
		}
	
		
	}

	@Override
	public void onFailure() {
		// Calls disMiss() and then shows the error frame with its retry button.
		disMiss();
		showErrorFl(null, tryloadOnClickListener);
	}
	
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadData();
		}
	};

	/**
	 * Tapping the title bar's right text starts sharing.
	 */
	@Override
	public void onRightTextClick() {
		shareText();
	}
	
	public void shareText() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        
        // Before sharing, the app icon drawable is turned into a bitmap and saved as icon.png in a
        // folder under external storage, and picFile is given that path.
        String newpic = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"中纺通";

        File picFile = null;
        
    	Drawable drawable = getResources().getDrawable(R.drawable.icon);
        Bitmap bitmap = ImageTools.drawableToBitmap(drawable);
        //将图片保存到本地，名字为icon.png  

        ImageTools.savePhotoToSDCard(bitmap, newpic, "icon");
        picFile = new File(newpic+"/"+"icon.png");
        
        
        intent.setType("text/plain");//纯文本  
        intent.putExtra(Intent.EXTRA_SUBJECT, orderDetailDto.getShopName());  
        // The shared text carries the link with the loaded order id added as the orderId query
        // value; the subject is the shop name.
        intent.putExtra(Intent.EXTRA_TEXT, "我分享了一笔订单：请查看  "+ "http://textile.example/mobi/order/orderShare"+"?orderId="+orderDetailDto.getOrderId()+" (来自中纺通客户端)");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        // createChooser lets the user pick the app to share with, under the given prompt.
        startActivity(Intent.createChooser(intent, "分享到"));   
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_ex_query:
			// 查询物流信息
			Intent intent = new Intent(OrderDetailActivity.this, LogisticsQueryActivity.class);
			// The express company code goes as type and the express number as postid to the
			// tracking screen.
			intent.putExtra("type", orderDetailDto.getExpressPY());
			intent.putExtra("postid", orderDetailDto.getExpressNo());
			startActivity(intent);

			break;

		default:
			break;
		}
	}


}
