/*
 * Shows one exhibition order. createActivity reads the "orderId" extra, binds views, shows the
 * loading state and posts it as exhibitionId. onResponse stores the returned ExhibitonDetailDto
 * and setDate fills one row per item plus the customer, tracking, time, total and remark fields.
 * On failure, an error state offers retry, which runs loadData again. Sharing from the title bar
 * and the tracking-query tap both read exhibitonDetailDto, and sharing checks that it has been
 * loaded.
 */
package com.valrerel.zft.activity.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.activity.LogisticsQueryActivity;
import com.valrerel.zft.model.SingleOfferDto;
import com.valrerel.zft.model.update.ExhibitonDetailDto;
import com.valrerel.zft.utils.ImageTools;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.TitleView;

import java.io.File;

/**
 * 展会订单详情
 */
public class ExhibitionOrderDetailActivity extends BaseActivity implements HttpResponseInterface,View.OnClickListener {
	/**
	 * Holds one inflated row for each order item, added by setDate.
	 */
	private LinearLayout ll_detail;
	private TextView tv_name, tv_order_no, tv_person, tv_tel, tv_address, tv_conmpany, tv_exnum, tv_ex_query, tv_time, tv_price,tv_rember,tv_pay;

	private TitleView view_order_tit;
	private Context context;
	private String orderId = "";//订单id
	/**
	 * Stays null until a response with ok status is stored; onRightTextClick checks this before
	 * sharing.
	 */
	private ExhibitonDetailDto exhibitonDetailDto;
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_order);
		context = this;
		orderId = getIntent().getExtras().getString("orderId");
		initView();
		showLoadingFl();
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("exhibitionId", orderId);
		HttpTool.HttpPost(0, context, "http://textile.example/mobi/order/getExhibitionDetail", params, this, new TypeToken<BaseResult<ExhibitonDetailDto>>() {
		}.getType());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			BaseResult<ExhibitonDetailDto> result0 = (BaseResult<ExhibitonDetailDto>) result;
			// A reply with a status and a non-null body is needed for the ok check. A missing
			// status or body shows the error state with retry.
			if (resultStatus && result0 != null) {
				if (result0.isOk()) {
					showSuccessFl();
					exhibitonDetailDto = result0.getResult();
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

	/**
	 * Retry shows the loading state again and repeats the same request.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadData();
		}
	};

	private void initView() {
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_conmpany = (TextView) findViewById(R.id.tv_conmpany);
		tv_exnum = (TextView) findViewById(R.id.tv_exnum);
		tv_ex_query = (TextView) findViewById(R.id.tv_ex_query);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_rember = (TextView) findViewById(R.id.tv_rember);//订单备注
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		view_order_tit = (TitleView) findViewById(R.id.view_order_tit);

	}

	private void setDate() {
		if (exhibitonDetailDto != null) {
			// Each item gets its own inflated row with its top and bottom sections hidden. Tapping
			// the row opens FabricDetailActivity with the item id as fabricId and type "2".
			for (final SingleOfferDto orderItem : exhibitonDetailDto.getItems()) {
				View view = LayoutInflater.from(this).inflate(R.layout.list_item_order, null);
				ImageView iv_cen_oi_img = (ImageView) view.findViewById(R.id.iv_cen_oi_img);
				TextView tv_cen_oi_title = (TextView) view.findViewById(R.id.tv_cen_oi_title);
				TextView tv_cen_oi_price = (TextView) view.findViewById(R.id.tv_cen_oi_price);
				TextView tv_cen_oi_count = (TextView) view.findViewById(R.id.tv_cen_oi_count);
				LinearLayout ll_top_oi = (LinearLayout) view.findViewById(R.id.ll_top_oi);
				LinearLayout ll_bom_oi = (LinearLayout) view.findViewById(R.id.ll_bom_oi);
				ll_top_oi.setVisibility(View.GONE);
				ll_bom_oi.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(orderItem.getImage(), iv_cen_oi_img, OptionUtils.createOptionHome());
				if (!StringUtils.isEmpty(orderItem.getName())) {
					tv_cen_oi_title.setText(orderItem.getName());
				}
				tv_cen_oi_price.setText("￥" + orderItem.getPrice());
				tv_cen_oi_count.setText("x" + orderItem.getNum());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FabricDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("fabricId", orderItem.getItemId());
						bundle.putString("type", "2");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				ll_detail.addView(view);
			}

			// Each field is set only when its value is non-empty, so the layout's text stays in
			// place otherwise.
			if (!StringUtils.isEmpty(exhibitonDetailDto.getCustOrgName())) {
				tv_name.setText(exhibitonDetailDto.getCustOrgName());
			}
			if (!StringUtils.isEmpty(exhibitonDetailDto.getCustUserName())) {
				tv_person.setText("收货人：" + exhibitonDetailDto.getCustUserName());
			}
			if (!StringUtils.isEmpty(exhibitonDetailDto.getCustMobile())) {
				tv_tel.setText("联系电话：" + exhibitonDetailDto.getCustMobile());
			}
			if (!StringUtils.isEmpty(exhibitonDetailDto.getCustAddress())) {
				tv_address.setText("收货地址：" + exhibitonDetailDto.getCustAddress());
			}
			// The query link is shown, and given its click handler, only when there is a tracking
			// number.
			if (!StringUtils.isEmpty(exhibitonDetailDto.getExpressNo())) {
				tv_exnum.setText("运单号：" + exhibitonDetailDto.getExpressNo());
				tv_ex_query.setVisibility(View.VISIBLE);
				tv_ex_query.setOnClickListener(this);
			} else {
				tv_ex_query.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(exhibitonDetailDto.getCreateTime())) {
				tv_time.setText("下单时间：" + exhibitonDetailDto.getCreateTime());
			}
			if (exhibitonDetailDto.getTotal() !=null) {
				tv_price.setText("￥" + exhibitonDetailDto.getTotal());
			}
			if (!StringUtils.isEmpty(exhibitonDetailDto.getRemark())) {//订单备注
				tv_rember.setText("订单备注："	+ exhibitonDetailDto.getRemark());
			}
			// The remark text is filled in but the row is then hidden anyway.
			tv_rember.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onFailure() {
		disMiss();
		showErrorFl(null, tryloadOnClickListener);
	}

	@Override
	public void onRightTextClick() {
		if (exhibitonDetailDto != null) {
			shareText();
		}
	}


	/**
	 * Sends plain text through a system chooser, with the customer organisation name as the
	 * subject. For an order id "123" the text holds ...orderShare?orderId=123&type=2 followed by
	 * the client tag.
	 */
	public void shareText() 
	{
	    //分享文字
	    Intent intent = new Intent(Intent.ACTION_SEND);
	     //保存图标到存储卡
        String filesDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"中纺通";
        Bitmap bm = ImageTools.drawableToBitmap(getResources().getDrawable(R.drawable.icon));
        ImageTools.savePhotoToSDCard(bm, filesDir, "icon");
        File file = new File(filesDir+"/"+"icon.png");

	    intent.setType("text/plain"); //分享发送的数据类型
	    intent.putExtra(Intent.EXTRA_SUBJECT, exhibitonDetailDto.getCustOrgName()); // 分享的主题
	    intent.putExtra(Intent.EXTRA_TEXT, "我分享了一笔订单：请查看  "+"http://textile.example/mobi/order/orderShare"+"?orderId="+exhibitonDetailDto.getId()+"&type="+2+" (来自中纺通客户端)"); // 分享的内容
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(Intent.createChooser(intent, "分享到")); // 目标应用选择对话框的标题
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_ex_query://物流查询
			Intent intent = new Intent(ExhibitionOrderDetailActivity.this,LogisticsQueryActivity.class);
			// The tracking number is passed as "postid"; this view gets its listener only when
			// that number is non-empty.
			intent.putExtra("postid", exhibitonDetailDto.getExpressNo());
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
