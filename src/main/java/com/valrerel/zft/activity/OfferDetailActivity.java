/*
 * Shows the detail of one fabric requirement and lets the user price it, bargain or agree to an
 * offer. Its requireId, pageType and optional orgId come from the launching intent's extras.
 * loadData posts a detail request whose reply fills requireDetailDto, the header (up to three item
 * slots) and the offer-record list. The user can submit per-item prices, open bargaining, or
 * confirm agreement on the first record. Every request reports back to onResponse, which tells the
 * replies apart by request code. A successful submit clears the list and reloads the detail.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.OfferDetailAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.RequireDetailDto;
import com.valrerel.zft.model.TextileOfferRecord;
import com.valrerel.zft.model.TextileRequireItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives HTTP replies through onResponse and onFailure, header and button clicks through
 * onClick, and list refreshes through the pull-to-refresh callbacks.
 */
public class OfferDetailActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context context;
	private TitleView titleView;
	private ImageView iv_hod_img, iv_hod_img_2, iv_hod_img_3;
	private TextView tv_top_oi_name, tv_hod_cancel, tv_hod_sub, tv_hod_title, tv_hod_title_2, tv_hod_title_3, tv_hod_subtitle, tv_hod_subtitle_2, tv_hod_subtitle_3, tv_hod_price, tv_hod_price_2,
			tv_hod_price_3, tv_sucess, tv_bargaining, tv_agree, tv_bom_oi_ordernum, tv_bom_oi_total;
	private EditText et_hod_price, et_hod_price_2, et_hod_price_3;
	private RelativeLayout ry_hod, ry_hod_2, ry_hod_3;
	private LinearLayout ll_bom;

	private OfferDetailAdapter offerDetailAdapter;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Set by clean() before a reload and cleared by the next successful detail reply, which
	 * empties beans once more before adding the new records.
	 */
	private boolean refresh = false;
	/**
	 * The same list instance is handed to the adapter in initListView, so it must be cleared and
	 * filled in place, never reassigned, for notifyDataSetChanged to show the changes.
	 */
	private List<TextileOfferRecord> beans = new ArrayList<TextileOfferRecord>();
	/**
	 * Values expected in the "pageType" extra. pageNeed hides the title's right action, renames
	 * the title, sets the adapter flag and lets the requirement status drive the bottom bar.
	 */
	public static final int pageOffer = 1;
	public static final int pageNeed = 2;
	private String requireId = "";
	private int pageType;
	/**
	 * Null until the first successful detail reply. setHeader and onClick dereference it without
	 * checking, while subOffer checks it first.
	 */
	private RequireDetailDto requireDetailDto;
	/**
	 * The number of the last detail request, sent as its request code (from 3 up, past the submit
	 * codes 1 and 2): a reply to an earlier one, still running when the detail was reloaded, is dropped.
	 */
	private int loadNo = 2;

	/**
	 * initListView runs before the header is attached because it creates mListView. It also needs
	 * pageType, so the extras are read first.
	 */
	protected void createActivity() {
		setContentView(R.layout.activity_offer_detail);
		context = this;
		// getExtras() must be non-null here, so the launching intent has to carry extras.
		requireId = getIntent().getExtras().getString("requireId");
		pageType = getIntent().getExtras().getInt("pageType");
		View header = getLayoutInflater().inflate(R.layout.header_offer_detail, null);
		initListView();
		mListView.addHeaderView(header);
		initHeaderView(header);
	}

	/**
	 * Runs on every return to the screen, for example after BargainingActivity, so the list is
	 * emptied and the detail fetched again.
	 */
	protected void onResume() {
		super.onResume();
		beans.clear();
		showLoadingFl();
		loadData();
	}

	private void initHeaderView(View header) {
		// 标题
		titleView = (TitleView) findViewById(R.id.view_od_tit);
		switch (pageType) {
		case pageOffer:
			titleView.setRightInfoVisible(true);
			break;
		case pageNeed:
			titleView.setRightInfoVisible(false);
			titleView.setTitle("需求详情");
			break;
		default:
			break;
		}
		iv_hod_img = (ImageView) header.findViewById(R.id.iv_hod_img);
		iv_hod_img_2 = (ImageView) header.findViewById(R.id.iv_hod_img_2);
		iv_hod_img_3 = (ImageView) header.findViewById(R.id.iv_hod_img_3);

		tv_top_oi_name = (TextView) header.findViewById(R.id.tv_top_oi_name);
		tv_hod_cancel = (TextView) header.findViewById(R.id.tv_hod_cancel);
		tv_hod_cancel.setOnClickListener(this);
		tv_hod_sub = (TextView) header.findViewById(R.id.tv_hod_sub);
		tv_hod_sub.setOnClickListener(this);

		tv_hod_title = (TextView) header.findViewById(R.id.tv_hod_title);
		tv_hod_subtitle = (TextView) header.findViewById(R.id.tv_hod_subtitle);
		tv_hod_price = (TextView) header.findViewById(R.id.tv_hod_price);
		et_hod_price = (EditText) header.findViewById(R.id.et_hod_price);

		tv_hod_title_2 = (TextView) header.findViewById(R.id.tv_hod_title_2);
		tv_hod_subtitle_2 = (TextView) header.findViewById(R.id.tv_hod_subtitle_2);
		tv_hod_price_2 = (TextView) header.findViewById(R.id.tv_hod_price_2);
		et_hod_price_2 = (EditText) header.findViewById(R.id.et_hod_price_2);

		tv_hod_title_3 = (TextView) header.findViewById(R.id.tv_hod_title_3);
		tv_hod_subtitle_3 = (TextView) header.findViewById(R.id.tv_hod_subtitle_3);
		tv_hod_price_3 = (TextView) header.findViewById(R.id.tv_hod_price_3);
		et_hod_price_3 = (EditText) header.findViewById(R.id.et_hod_price_3);

		tv_bom_oi_ordernum = (TextView) header.findViewById(R.id.tv_bom_oi_ordernum);
		tv_bom_oi_total = (TextView) header.findViewById(R.id.tv_bom_oi_total);
		ry_hod = (RelativeLayout) header.findViewById(R.id.ry_hod);
		ry_hod_2 = (RelativeLayout) header.findViewById(R.id.ry_hod_2);
		ry_hod_3 = (RelativeLayout) header.findViewById(R.id.ry_hod_3);
	}

	private void initListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list_aod);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(PullToRefreshBase.OVER_SCROLL_NEVER);// 取消阴影
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));// 设置点击效果
		// The third argument is true only on the requirement page, which is how the adapter tells
		// the two page types apart.
		if (pageType == pageNeed) {
			offerDetailAdapter = new OfferDetailAdapter(beans, context, true);
		} else {
			offerDetailAdapter = new OfferDetailAdapter(beans, context, false);
		}
		mListView.setAdapter(offerDetailAdapter);

		ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
		tv_sucess = (TextView) findViewById(R.id.tv_sucess);
		tv_bargaining = (TextView) findViewById(R.id.tv_bargaining);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_bargaining.setOnClickListener(this);
		tv_agree.setOnClickListener(this);

		// 买家卖家布局区分
		if (AppContext.roleType == 3) {
			// Role type 3 gets the blue variant of the bargaining and agree buttons; other roles
			// keep the layout's colors.
			tv_bargaining.setTextColor(getResources().getColor(R.color.main_blue));
			tv_agree.setBackgroundColor(getResources().getColor(R.color.main_blue));
		}
	}

	/****
	 * 加载数据
	 ****/
	private void loadData() {
		// The login model is read from shared preferences on each call and its orgId is used
		// unless the intent supplies one.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		// A missing or empty "orgId" extra falls back to the logged-in user's organisation.
		if (StringUtils.isEmpty(getIntent().getExtras().getString("orgId"))) {
			params.put("orgId", loginModel.getOrgId());
		} else {
			params.put("orgId", getIntent().getExtras().getString("orgId"));
		}
		params.put("requireId", requireId);
		// The last request's code routes its response to the detail branch (case 0) of onResponse.
		// Codes 1 and 2 are used by the submit calls.
		HttpTool.HttpPost(++loadNo, context, "http://textile.example/mobi/require/getFabricRequireDetail", params, this, new TypeToken<BaseResult<RequireDetailDto>>() {
		}.getType());
	}

	/****
	 * 提交报价
	 ****/
	private void subOffer() {
		// The progress dialog is shown first, so each early return below must call disMiss.
		show("正在提交");
		String items = "";
		// Submitting before any detail reply has arrived would have no item ids to price.
		if(requireDetailDto==null){
			showToast("页面状态异常，无法提交");
			disMiss();
			return;
		}
		// Slot n is read only if item n exists and its field is non-empty. With item ids 7 and 9,
		// priced "12.5" and "8", the result is "7,12.5;9,8;". The third slot adds no trailing
		// semicolon.
		if (requireDetailDto.getItems().size()>0&&!StringUtils.isEmpty(et_hod_price.getText().toString())) {
			TextileRequireItem item = requireDetailDto.getItems().get(0);
			items += item.getId() + "," + et_hod_price.getText().toString() + ";";
		}
		if (requireDetailDto.getItems().size()>1&&!StringUtils.isEmpty(et_hod_price_2.getText().toString())) {
			TextileRequireItem item = requireDetailDto.getItems().get(1);
			items += item.getId() + "," + et_hod_price_2.getText().toString() + ";";
		}
		if (requireDetailDto.getItems().size()>2&&!StringUtils.isEmpty(et_hod_price_3.getText().toString())) {
			TextileRequireItem item = requireDetailDto.getItems().get(2);
			items += item.getId() + "," + et_hod_price_3.getText().toString();
		}
		// Every price field empty, or no items, gives an empty string, and nothing is sent.
		if(StringUtils.isEmpty(items)){
			showToast("您还没有输入修改单价，无法提交");
			disMiss();
			return;
		}
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("items", items);// 格式:id,单价;id,单价;
		params.put("requireId", requireId);
		// Request code 1 routes the reply to case 1 of onResponse.
		HttpTool.HttpPost(1, context, "http://textile.example/mobi/require/offering", params, this, new TypeToken<BaseResult<String>>() {
		}.getType());
	}

	/***
	 * 报价达成
	 * 
	 * @param offerId
	 *            报价ID
	 ****/
	private void subAgree(String offerId) {
		// Posts the offer id and the current user id, with addressId "6" and an empty memo as they
		// stand. Request code 2 routes the reply to case 2.
		show("正在提交");
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("offerId", offerId);
		params.put("userId", loginModel.getId() + "");
		params.put("addressId", "6");
		params.put("memo", "");
		HttpTool.HttpPost(2, context, "http://textile.example/mobi/require/agree", params, this, new TypeToken<BaseResult<String>>() {
		}.getType());
	}

	/**
	 * Marks the next detail reply as a full refresh and empties the list right away.
	 */
	public void clean() {
		refresh = true;
		beans.clear();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Only the newest detail request matches loadNo, so it maps to case 0. Codes 1 and 2 keep
		// their own cases, and older detail codes fall to default and are ignored. For example,
		// after two loads loadNo is 4, so a late reply with code 3 is dropped.
		switch (requsetCode == loadNo ? 0 : requsetCode) {
		case 0:
			BaseResult<RequireDetailDto> result0 = (BaseResult<RequireDetailDto>) result;
			if (resultStatus) {

				// A reply that arrives but is not ok falls through with no visible change.
				if (result0.isOk()) {
					showSuccessFl();
					if (refresh) {
						beans.clear();
					}
					requireDetailDto = result0.getResult();
					refresh = false;
					// Stops the pull-down spinner that onPullDownToRefresh started.
					mPullRefreshListView.onRefreshComplete();
					// Null records leave the list empty, while the header is still filled.
					if (result0.getResult().getRecords() != null) {
						beans.addAll(result0.getResult().getRecords());
					}
					offerDetailAdapter.notifyDataSetChanged();
					setHeader();

				}
			} else {
				// The error frame's retry button repeats the detail request through
				// tryloadOnClickListener.
				showErrorFl(null, tryloadOnClickListener);
			}
			break;
		case 1:
			disMiss();
			BaseResult<String> result1 = (BaseResult<String>) result;
			// The server's message is shown either way. Only a successful offer triggers a full
			// reload, so the new record and the offer count appear.
			showToast(result1.getMessage());
			if (result1.isOk()) {
				clean();
				loadData();
			}
			break;
		case 2:
			disMiss();
			// Same handling as case 1, for the agree request.
			BaseResult<String> result2 = (BaseResult<String>) result;
			showToast(result2.getMessage());
			if (result2.isOk()) {
				clean();
				loadData();
			}
			break;
		default:
			break;
		}
	}

	// 显示数据
	private void setHeader() {
		// Called only after requireDetailDto holds a successful result. An offer count of "0"
		// labels the title action for a first offer, and any other value for a repeat offer.
		if (requireDetailDto.getOfferCount().equals("0")) {
			titleView.setRightInfo("报价");
		} else {
			titleView.setRightInfo("再次报价");
		}
		if (!StringUtils.isEmpty(requireDetailDto.getOrgName())) {
			tv_top_oi_name.setText(requireDetailDto.getOrgName());
		}
		if (!StringUtils.isEmpty(requireDetailDto.getCreateTime())) {
			tv_bom_oi_ordernum.setText(requireDetailDto.getCreateTime());
		}
		if (requireDetailDto != null && requireDetailDto.getRecords() != null) {
			tv_bom_oi_total.setText("报价次数：" + requireDetailDto.getRecords().size());
		}
		// Items fill the three fixed slots in order and anything past the third is not shown.
		// Slots are only ever made visible here, never hidden again.
		if (requireDetailDto.getItems().size() > 0) {
			ry_hod.setVisibility(View.VISIBLE);
			TextileRequireItem item = requireDetailDto.getItems().get(0);
			ImageLoader.getInstance().displayImage(item.getImage(), iv_hod_img, OptionUtils.createOptionHome());
			if (!StringUtils.isEmpty(item.getName())) {
				tv_hod_title.setText(item.getName());
			}
			// The subtitle is set only when both values are present. For example, num 100 with
			// unit "米" gives "数量：100米".
			if (item.getNum() != null && item.getUnit() != null) {
				tv_hod_subtitle.setText("数量：" + item.getNum() + item.getUnit());
			}
		}
		if (requireDetailDto.getItems().size() > 1) {
			ry_hod_2.setVisibility(View.VISIBLE);
			TextileRequireItem item = requireDetailDto.getItems().get(1);
			ImageLoader.getInstance().displayImage(item.getImage(), iv_hod_img_2, OptionUtils.createOptionHome());
			if (!StringUtils.isEmpty(item.getName())) {
				tv_hod_title_2.setText(item.getName());
			}
			if (item.getNum() != null && item.getUnit() != null) {
				tv_hod_subtitle_2.setText("数量：" + item.getNum() + item.getUnit());
			}
		}
		if (requireDetailDto.getItems().size() > 2) {
			ry_hod_3.setVisibility(View.VISIBLE);
			TextileRequireItem item = requireDetailDto.getItems().get(2);
			ImageLoader.getInstance().displayImage(item.getImage(), iv_hod_img_3, OptionUtils.createOptionHome());
			if (!StringUtils.isEmpty(item.getName())) {
				tv_hod_title_3.setText(item.getName());
			}
			if (item.getNum() != null && item.getUnit() != null) {
				tv_hod_subtitle_3.setText("数量：" + item.getNum() + item.getUnit());
			}
		}
		// On the requirement page, status "1" or "2" shows the bargain/agree bar, while "3" shows
		// the success label instead. Other values leave both as they were.
		if (pageType == pageNeed) {
			if (requireDetailDto.getStatement().equals("1")||requireDetailDto.getStatement().equals("2")) {
				ll_bom.setVisibility(View.VISIBLE);
				tv_sucess.setVisibility(View.GONE);
			}
			if (requireDetailDto.getStatement().equals("3")) {
				ll_bom.setVisibility(View.GONE);
				tv_sucess.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure() {
		disMiss();
		showErrorFl(null, tryloadOnClickListener);
	}

	/**
	 * Shows the loading frame and posts a new detail request.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingFl();
			loadData();
		}
	};

	@Override
	public void onRightTextClick() {
		// The right title action ("报价" or "再次报价") reveals the price-entry controls in the header.
		editOfferView(View.VISIBLE);
	}

	/**
	 * Takes View.VISIBLE or View.GONE and applies it to the cancel and submit buttons and all
	 * three price labels and fields.
	 */
	private void editOfferView(int showorhide) {
		tv_hod_cancel.setVisibility(showorhide);
		tv_hod_sub.setVisibility(showorhide);
		tv_hod_price.setVisibility(showorhide);
		tv_hod_price_2.setVisibility(showorhide);
		tv_hod_price_3.setVisibility(showorhide);
		et_hod_price.setVisibility(showorhide);
		et_hod_price_2.setVisibility(showorhide);
		et_hod_price_3.setVisibility(showorhide);
	}

	@Override
	public void onClick(View view) {
		// Stays null when there are no records, so bargaining and agreeing do nothing until an
		// offer exists.
		TextileOfferRecord offerRecord = null;
		// Only the first record is considered; both the bargaining and the agree paths act on it.
		if (requireDetailDto.getRecords() != null && requireDetailDto.getRecords().size() > 0) {
			offerRecord = requireDetailDto.getRecords().get(0);// 只取第一条报价记录
		}
		switch (view.getId()) {
		case R.id.tv_bargaining:// 议价
			// 判断是否存在报价
			if (offerRecord == null) {
			} else if (!StringUtils.isEmpty(offerRecord.getMemo())) {
				// A non-empty memo on the record means bargaining feedback was already sent, so
				// the user is told to wait for a new offer.
				showToast("您的议价反馈已经提交，请等待对方再次报价");
			} else {
				// BargainingActivity receives the record's offer id; when it closes, onResume
				// reloads this page.
				Intent intent = new Intent(this, BargainingActivity.class);
				if (offerRecord != null) {
					intent.putExtra("offerId", offerRecord.getOfferId().toString());
				}
				startActivity(intent);
			}
			break;
		case R.id.tv_agree:// 报价达成
			// The dialog is built up front but only shown below, when a record exists and carries
			// no memo.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setMessage("  确认完成操作？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Records are checked again at confirm time, because a reload may have
					// replaced requireDetailDto while the dialog was open.
					if (requireDetailDto.getRecords() != null && requireDetailDto.getRecords().size() > 0) {
						// The first record, the one the memo check above looks at, is agreed to.
						subAgree(requireDetailDto.getRecords().get(0).getOfferId().toString());
					}
				}
			});

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// 判断是否存在报价
			if (offerRecord == null) {
			} else if (!StringUtils.isEmpty(offerRecord.getMemo())) {
				showToast("您的议价反馈已经提交，请等待对方再次报价");
			} else {
				builder.create().show();
			}
			break;
		case R.id.tv_hod_cancel:// 取消
			// Hides the editing controls. Typed prices stay in the fields and are still read by a
			// later submit.
			editOfferView(View.GONE);
			break;
		case R.id.tv_hod_sub:// 提交
			// Submits whatever prices are currently in the visible or hidden fields.
			subOffer();
			break;

		default:
			break;
		}
	}
}
