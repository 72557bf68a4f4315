/*
 * Shows one equipment item fetched from the server by the "equipId" extra, with a picture
 * carousel, name, contact, phone and description. Creation binds the views, then loadData posts
 * the item id with the stored user's id. onResponse receives the typed result under request code
 * 0, keeps it in equipDetailDto and calls setData to fill the views. Failures and unsuccessful
 * results show an error frame whose retry listener reloads.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.EquipDetailDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TextileEquipmentImage;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CarouselView;
import com.valrerel.zft.view.CarouselView.OnPageClickListener;

import java.lang.reflect.Type;
import java.util.List;

public class SEquipmentDetailActivity extends BaseActivity implements HttpResponseInterface, OnClickListener {
	private CarouselView papv;
	private Context context;
	private TextView tv_title, tv_name, tv_desc, tv_phone;

	private EquipDetailDto equipDetailDto;
	private String equipId;
	private String[] imgUrls;

	/**
	 * Guards the carousel setup in setData; while false, each setData call rebuilds the image URL
	 * array and the page listener.
	 */
	private boolean flag = false;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_s_equipment_detail);
		context = this;
		// getExtras() must be non-null, so this screen must be started with the "equipId" extra,
		// as SearchEquipmentActivity supplies.
		equipId = getIntent().getExtras().getString("equipId");
		initPlayPicView();
		init();
		loadData();

	}

	/**
	 * 初始化view
	 */
	private void init() {
		tv_title = (TextView) findViewById(R.id.myneed_tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	/**
	 * Shared retry handler for the error and empty frames: it shows the loading frame and repeats
	 * the same request.
	 */
	private OnClickListener tryloadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadData();
		}
	};

	private void initPlayPicView() {
		papv = (CarouselView) findViewById(R.id.pictureplay);

	}

	/**
	 * 给各个控件初始化数据
	 */
	private void setData() {

		// The URL array mirrors the image list index for index, e.g. three images give an imgUrls
		// of length 3 with imgUrls[1] taken from images.get(1).
		if (!flag) {

			List<TextileEquipmentImage> images = equipDetailDto.getImages();
			imgUrls = new String[images.size()];

			for (int i = 0; i < imgUrls.length; i++) {
				imgUrls[i] = images.get(i).getImage();
			}
			papv.setImageUrls(imgUrls);

			// 设置点击事件
			papv.setOnPageClickListener(new OnPageClickListener() {
				@Override
				public void onPageClick(int position) {
					Intent in = new Intent(mActivity, ImageBrowseActivity.class);
					in.putExtra("images", imgUrls);// 传递图片的url
					in.putExtra("pos", position);// 传递当前position
					mActivity.startActivity(in);
				}

			});
		}
		// Each text field is overwritten only when the server value is non-empty, so the layout's
		// own text stays otherwise.
		if (!StringUtils.isEmpty(equipDetailDto.getName())) {
			tv_title.setText(equipDetailDto.getName());
		}
		if (!StringUtils.isEmpty(equipDetailDto.getContactName())) {
			tv_name.setText(equipDetailDto.getContactName());
		}
		if (!StringUtils.isEmpty(equipDetailDto.getContactMobile())) {
			tv_phone.setText(equipDetailDto.getContactMobile());
		}
		if (!StringUtils.isEmpty(equipDetailDto.getDesc())) {
			tv_desc.setText(equipDetailDto.getDesc());
		}

		// Opens the dialer prefilled with the contact number rather than calling directly; a
		// device without a dialer throws, which is caught to show a toast.
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent;
				try {
					intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
							+ equipDetailDto.getContactMobile()));
					startActivity(intent);
				} catch (Exception e) {
					showToast("抱歉!您的手机没有安装拨号程序,无法完成此操作");
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {

		showLoadingFl();
		// Reads the logged-in user saved under "loginModel"; its id goes into the request, so a
		// stored login must exist before this screen loads.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("equipId", equipId);
		params.put("userId", loginModel.getId());
		// The TypeToken tells HttpTool to parse the JSON body into a BaseResult wrapping one
		// EquipDetailDto.
		Type mType = new TypeToken<BaseResult<EquipDetailDto>>() {
		}.getType();
		// Request code 0 is the value onResponse switches on to know which result type arrived.
		HttpTool.HttpPost(0, context,
				"http://api.example/mobi/equipment/getDetail", params, this, mType);

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// The loading indicator and frame are cleared before the result is inspected, whatever it
		// holds.
		disMiss();
		showSuccessFl();
		switch (requsetCode) {
		case 0:
			BaseResult<EquipDetailDto> baseResult = (BaseResult<EquipDetailDto>) result;
			if (baseResult.isOk()) {

				// A null result keeps the previously loaded equipDetailDto; with none loaded yet the
				// empty frame offers a reload.
				if (baseResult.getResult() != null) {
					equipDetailDto = baseResult.getResult();
				}
				if (equipDetailDto != null) {
					setData();
				} else {
					showEmptyFl(tryloadOnClickListener);
				}
				break;
			} else {
				// Shows an error frame with a retry, plus a toast carrying the server's message.
				showErrorFl("", tryloadOnClickListener);
				showToast(baseResult.getMessage());
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		showErrorFl("", tryloadOnClickListener);
		disMiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
