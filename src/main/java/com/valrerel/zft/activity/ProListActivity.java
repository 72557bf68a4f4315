/*
 * Shows the signed-in user's purchases for one status tab, six rows a page, and lets a row either
 * become an order or go to the bargaining screen. loadData posts the user id, status, page size
 * and page number as request 0. onResponse then replaces or extends beans, rebuilds the adapter
 * and restores the saved scroll spot. A row button opens a two-item chooser. Its first item opens
 * an order form whose address comes from AddressActivity (request code 10), or from request 2 when
 * the user has exactly one address; confirming posts request 1, and its success reloads page one.
 * The fields refresh, pageNo, index, top, type, tv_shdz and addressId carry state between these
 * callbacks.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.OfferIngActivity;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.adapter.ProListAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.PurchaseListDto;
import com.valrerel.zft.model.TextileAddress;
import com.valrerel.zft.model.TextilePurchaseItem;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ProListActivity extends BaseActivity implements
		OnCheckedChangeListener, HttpResponseInterface, OnClickListener,
		OnRefreshListener2<ListView>, OnItemClickListener {
	/**
	 * Status values sent as the status parameter; the tabs assign DELIVERED through SUCCESS, and
	 * the first tab sends 0 instead.
	 */
	public static final Integer UNDELIVERED = 1;
	public static final Integer DELIVERED = 2;
	public static final Integer DISCUSSING = 3;
	public static final Integer DENYED = 4;
	public static final Integer SUCCESS = 5;
	private Context context;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Page to request: clean sets it to 1 and each pull-up adds one, so after a reset and two
	 * pull-ups the request carries pageNo 3.
	 */
	private int pageNo = 0;
	private int pageSize = 6;

	/**
	 * True while the next list reply should replace beans rather than append to it; clean sets it
	 * and a successful list reply clears it.
	 */
	private boolean refresh = false;
	/**
	 * How many list requests were sent; the latest one's number.
	 */
	private int loadNo = 0;

	private List<PurchaseListDto> beans = new ArrayList<PurchaseListDto>();
	/**
	 * index and top hold the first visible row and its pixel offset, saved before a pull and
	 * handed to setSelectionFromTop after the adapter is rebuilt.
	 */
	private int index = 0;
	private int top = 0;
	/**
	 * Status filter sent with every list request; onCheckedChanged sets it.
	 */
	private int type = 0;

	private LoadViewHelper helper;
	private RadioGroup rg_offer_menu;
	private ProListAdapter proListAdapter;
	/**
	 * Address field of the most recently built order form; onActivityResult and the request 2
	 * reply both write into it.
	 */
	TextView tv_shdz;
	/**
	 * Address for the open order form, sent with the order request; it stays null until the user
	 * picks one or the single-address default fills it.
	 */
	private String addressId;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_pro_list);
		context = this;
		init();
		helper = new LoadViewHelper(mPullRefreshListView);
	}

	@Override
	protected void onResume() {
		// Every return to the screen reloads page one with the current tab, so the list matches
		// the server after coming back from a screen started here.
		super.onResume();
		helper.showLoading(getString(R.string.loadview_ing));
		clean();
		loadData();
	}

	private void init() {
		rg_offer_menu = (RadioGroup) findViewById(R.id.rg_offer_menu);
		rg_offer_menu.setOnCheckedChangeListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(Mode.BOTH);
		// getLoadingLayoutProxy(false, true) targets only the pull-up end, so only the load-more
		// layout gets these labels.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		// Initial adapter over the still empty beans list; each successful list reply replaces it
		// with a new one.
		proListAdapter = new ProListAdapter(beans, context, proClickListener);
		mListView.setAdapter(proListAdapter);
	}

	private void loadData() {
		// The user id comes from the login model stored under loginModel, so a stored login must
		// exist before any list request.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("status", type + "");
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		// Each call takes a new number. If a tab switch sends request 3 while request 2 is still
		// in flight, the reply to 2 finds loadNo at 3 and is dropped.
		final int request = ++loadNo;
		HttpTool.HttpPost(0, context, "http://api.example/mobi/purchase/purchaseList", params, new HttpResponseInterface() {
			// Only the reply to the latest list request is used: one to a tab since left would take
			// the refresh flag and leave its rows under the new tab's.
			@Override
			public void onResponse(int requsetCode, boolean resultStatus, Object result) {
				if (request == loadNo) {
					ProListActivity.this.onResponse(requsetCode, resultStatus, result);
				}
			}

			@Override
			public void onFailure() {
				if (request == loadNo) {
					ProListActivity.this.onFailure();
				}
			}
		}, new TypeToken<BaseResult<List<PurchaseListDto>>>() {
				}.getType());
	}

	/**
	 * Shows a two-item chooser for one purchase. The first item opens the order form and the
	 * second hands the purchase to the bargaining screen; the chooser closes after either tap.
	 */
	private void deliverPurchaset(final String purchaseId,final PurchaseListDto purchaseListDto) {
		final List<String> list = new ArrayList<String>();
		list.add("采购");
		list.add("议价");
		View dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter = new OneTextAdapter(list,this);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog = new CustomDialog.Builder(context)
		        .setContentView(dialogview)
				.setNocontentnoPadding(true).setCancelable(true)
				.create();
		lv_group
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						if(onetextadapter.getItem((int) id).toString().equals("采购")){
							// showDialog runs first so that tv_shdz and the cleared addressId
							// belong to the new form before the reply to loadAddress can fill
							// them.
							showDialog(purchaseId);
							loadAddress();//加载默认地址
						}else if(onetextadapter.getItem((int) id).toString().equals("议价")){
							Intent intent=new Intent(ProListActivity.this, OfferIngActivity.class);
							List<FabricListDto> fabricListDtos = new ArrayList<FabricListDto>();
							// Each purchase item becomes a FabricListDto holding its count, image,
							// price, fabric id and name, with the count, price and fabric id
							// turned into strings.
							for (TextilePurchaseItem textilePurchaseItem : purchaseListDto.getItems()) {
								FabricListDto fabricListDto = new FabricListDto();
								fabricListDto.setBuyCount(textilePurchaseItem.getNum().toString());
								fabricListDto.setImage(textilePurchaseItem.getImage());
								fabricListDto.setPrice(textilePurchaseItem.getPrice().toString());
								fabricListDto.setId(textilePurchaseItem.getFabricId().toString());
								fabricListDto.setName(textilePurchaseItem.getName());
								fabricListDtos.add(fabricListDto);
							}
							// The item list goes through shared storage under FabricListDtos, not
							// through the intent; only pager_type 0 and the purchase id are sent
							// as extras.
							SharedUtil.setSharedPObject("FabricListDtos",fabricListDtos,ProListActivity.this);
							intent.putExtra("pager_type", 0);
							intent.putExtra("purchase_id", purchaseListDto.getId());
							startActivity(intent);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	private void showDialog(final String purchaseId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = this.getLayoutInflater().inflate(R.layout.view_yijiancaigou, null);
		//视图加载
		final EditText edt_bz = (EditText) view.findViewById(R.id.edt_bz);
		tv_shdz=(TextView)view.findViewById(R.id.tv_shdz);
		// Each dialog starts with no address, as its field shows, so an earlier order's is not reused.
		addressId = null;
		//事件响应
		tv_shdz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProListActivity.this, AddressActivity.class);
				intent.putExtra("pager_type", "OfferIngActivity");
				startActivityForResult(intent, 10);
			}
		});
		// The handler dismisses the form itself, and only after the order is sent; with no address
		// it shows a toast instead.
		builder.setContentView(view).setPositiveButtonNotDismiss(true)
				.setPositiveButton("确定采购", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the addressId set for this dialog, either by a pick or by the
						// single-address default.
						if(addressId==null||"".equals(addressId)){
							showToast("请选择收货地址");
						}else{
							deliverPurchasetDo(purchaseId, edt_bz.getText().toString());
							dialog.dismiss();
						}
						
					}
				}).setNegativeButton(R.string.cancel,null);
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				addressId = data.getStringExtra("id");
				tv_shdz.setText(data.getStringExtra("address"));
			} 
			break;
		}
	}
	/**
	 * Posts the order as request 1 with the purchase id, user id, memo and current addressId. A
	 * successful reply reloads the list from page one.
	 */
	private void deliverPurchasetDo(String purchaseId, String memo) {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("purchaseId", purchaseId);
		params.put("userId",loginModel.getId());
		params.put("memo",memo);
		params.put("addressId",addressId);
		HttpTool.HttpPost(1, context, "http://api.example/mobi/purchase/purchaseToOrder", params, this, new TypeToken<BaseResult<String>>(){}.getType());
	}
	/**
	 * Resets paging to a fresh first page but leaves index and top as they are, so a tab change or
	 * resume goes back to the last saved scroll spot.
	 */
	public void clean() {
		pageNo = 1;
		refresh = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// clean runs before the position is read, so the reloaded page one is placed back where
		// the user pulled from.
		clean();
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No clean here, so refresh stays false and the reply is appended; with pageNo at 1, a
		// pull-up asks for page 2 of six rows.
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Dispatches on request code: 0 is a list page, 1 is an order submission, 2 is the address
		// lookup.
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<PurchaseListDto>> result0 = (BaseResult<List<PurchaseListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					// A refresh drops the old rows before the page is added. On an append, an
					// empty page after existing rows shows a no-more toast, and an empty page with
					// no rows shows the empty view with a retry.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
						if (beans.size() == 0 && result0.getResult().size() == 0) {
							helper.showEmpty(
									getString(R.string.loadview_no_data),
									getString(R.string.re_loading),
									tryloadOnClickListener);
						}
					}
					refresh = false;
					beans.addAll(result0.getResult());
					// The adapter is rebuilt for every page and the item listener attached again;
					// then the list scrolls back to the saved index and top.
					proListAdapter = new ProListAdapter(beans, context,
							proClickListener);
					mListView.setAdapter(proListAdapter);
					mListView.setOnItemClickListener(this);
					mListView.setSelectionFromTop(index, top);
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		case 1:
			if (resultStatus) {
				BaseResult<String> result1 = (BaseResult<String>) result;
				showToast(result1.getMessage());
				if (result1.isOk()) {
					// A successful order reloads page one of the current tab.
					clean();
					loadData();
				}
			}
			break;
		case 2:
			if (resultStatus) {
				BaseResult<List<TextileAddress>> result1 = (BaseResult<List<TextileAddress>>) result;
				if (result1.isOk()) {
					// loadAddress asks for two addresses, so a size of exactly 1 means the user
					// has a single address, which becomes the form's default. With two, the user
					// must pick one.
					if(result1.getResult()!=null&&result1.getResult().size()==1){//当地址唯一时候直接默认
						tv_shdz.setText(result1.getResult().get(0).getAddress());
						addressId=result1.getResult().get(0).getId().toString();
					}
				}
			}
			break;
		}
	}

	/**
	 * Requests one page of two addresses as request 2; two are enough to tell a single address
	 * from several.
	 */
	private void loadAddress() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("pageSize", "2");
		params.put("pageNo", "1");
		HttpTool
				.HttpPost(
						2,
						context,
						"http://api.example/mobi/address/list",
						params,
						this,
						new TypeToken<BaseResult<List<TextileAddress>>>() {
						}.getType());

	}
	@Override
	public void onFailure() {
		// Shows the error view with a retry for failures reported to this listener, which includes
		// the order and address requests as well as the latest list request.
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
	}

	private View.OnClickListener proClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The view's tag holds the row position as an Integer; getOrderIndex maps it to an
			// index into beans.
			int pos = (Integer) view.getTag();
			deliverPurchaset(beans.get(proListAdapter.getOrderIndex(pos))
					.getId(),beans.get(proListAdapter.getOrderIndex(pos)));
		}
	};

	private OnClickListener tryloadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry first resets to page one, then shows the loading view and reloads.
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int radioBtn) {
		// Each tab sets the status filter, shows the loading view and reloads page one; the order
		// of showLoading and clean differs between tabs, but neither call depends on the other.
		switch (radioBtn) {
		case R.id.rb_offer_b2:
			type = DELIVERED;
			helper.showLoading(getString(R.string.loadview_ing));
			clean();
			loadData();
			break;
		case R.id.rb_offer_b1:
			type = 0;
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
			break;
		case R.id.rb_offer_b3:
			type = DISCUSSING;
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
			break;
		case R.id.rb_offer_b4:
			type = DENYED;
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
			break;
		case R.id.rb_offer_b5:
			type = SUCCESS;
			helper.showLoading(getString(R.string.loadview_ing));
			clean();
			loadData();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent=new Intent(this,PurchaseDetailActivity.class);
		// The list position is reduced by one before getOrderIndex maps it into beans; a tap at
		// position 3, for example, opens the purchase at getOrderIndex(2).
		intent.putExtra("purchaseId", beans.get(proListAdapter.getOrderIndex(pos-1)).getId());
		startActivity(intent);
		
	}
}
