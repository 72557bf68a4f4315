/*
 * Shows the signed-in user's purchases for one status tab, ten rows a page, and lets a row button
 * send a deliver request for that purchase. loadData posts the user id, status, page size and page
 * number as request 0. onResponse replaces or extends beans, rebuilds the adapter and restores the
 * scroll spot. The row button posts request 1 with only the purchase id, and a successful reply
 * reloads page one. The refresh flag, pageNo, index and top carry state between the pull handlers,
 * clean and the reply handler.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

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
import com.valrerel.zft.adapter.PuchaseListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.PurchaseListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class PuchaseListActivity extends BaseActivity implements
		OnCheckedChangeListener, HttpResponseInterface, OnClickListener,
		OnRefreshListener2<ListView>, OnItemClickListener {
	/**
	 * Status values sent as the status parameter; the tabs assign DELIVERED through SUCCESS, and
	 * the first tab sends 0.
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
	 * clean sets this to 1 and each pull-up adds one, so after a reset and one pull-up the request
	 * asks for page 2 of ten rows.
	 */
	private int pageNo = 0;
	private int pageSize = 10;

	/**
	 * True while the next list reply should replace beans rather than append; clean sets it and a
	 * successful list reply clears it.
	 */
	private boolean refresh = false;
	/**
	 * How many list requests were sent; the latest one's number.
	 */
	private int loadNo = 0;

	private List<PurchaseListDto> beans = new ArrayList<PurchaseListDto>();
	/**
	 * Saved first visible row and its pixel offset, passed to setSelectionFromTop after each
	 * rebuild. Because clean zeroes them, tab switches, resumes and post-deliver reloads open at
	 * the top.
	 */
	private int index = 0;
	private int top = 0;
	private int type = 0;

	private LoadViewHelper helper;
	private RadioGroup rg_offer_menu;
	private PuchaseListAdapter proListAdapter;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_puchase_list);
		context = this;
		init();
		helper = new LoadViewHelper(mPullRefreshListView);
	}

	@Override
	protected void onResume() {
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
		proListAdapter = new PuchaseListAdapter(beans, context,
				proClickListener);
		mListView.setAdapter(proListAdapter);
	}

	private void loadData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("status", type + "");
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		// Each call takes a new number. A reply to request 2 that arrives after request 3 was sent
		// finds loadNo at 3 and is ignored.
		final int request = ++loadNo;
		HttpTool.HttpPost(0, context, "http://api.example/mobi/purchase/purchaseList", params, new HttpResponseInterface() {
			// Only the reply to the latest list request is used: one to a tab since left would take
			// the refresh flag and leave its rows under the new tab's.
			@Override
			public void onResponse(int requsetCode, boolean resultStatus, Object result) {
				if (request == loadNo) {
					PuchaseListActivity.this.onResponse(requsetCode, resultStatus, result);
				}
			}

			@Override
			public void onFailure() {
				if (request == loadNo) {
					PuchaseListActivity.this.onFailure();
				}
			}
		}, new TypeToken<BaseResult<List<PurchaseListDto>>>() {
				}.getType());
	}

	/**
	 * Sends only the purchase id as request 1; the reply's message is shown as a toast in both the
	 * success and failure branches.
	 */
	private void deliverPurchaset(String purchaseId) {
		RequestParams params = new RequestParams();
		params.put("purchaseId", purchaseId);
		HttpTool.HttpPost(1, context, "http://api.example/mobi/purchase/deliverPurchase", params, this,
				new TypeToken<BaseResult<String>>() {
				}.getType());
	}

	/**
	 * Besides resetting the page and refresh flag, this also zeroes the saved scroll spot.
	 */
	public void clean() {
		pageNo = 1;
		index = 0;
		top = 0;
		refresh = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// clean zeroes index and top first, then the current position overwrites them, so a
		// pull-down keeps the view where it was.
		clean();
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No clean here, so refresh stays false and the next page is appended after the rows
		// already shown.
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<PurchaseListDto>> result0 = (BaseResult<List<PurchaseListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					// A refresh drops the old rows first. On an append, an empty page after
					// existing rows shows a no-more toast, and an empty page with no rows shows
					// the empty view with a retry.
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
					// The adapter is rebuilt for every page and the item listener attached again
					// before the list scrolls to the saved index and top.
					proListAdapter = new PuchaseListAdapter(beans, context,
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
			// The reply is cast before resultStatus is checked, so both branches can show its
			// message.
			BaseResult<String> result1 = (BaseResult<String>) result;
			if (resultStatus) {
				showToast(result1.getMessage());
				if (result1.isOk()) {
					// A successful deliver reloads page one of the current tab, starting at the
					// top.
					clean();
					loadData();
				}
			} else {
				showToast(result1.getMessage());
			}
			break;
		}
	}

	@Override
	public void onFailure() {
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
					.getId());
		}
	};

	private OnClickListener tryloadOnClickListener = new OnClickListener() {

		// Retry leaves pageNo and refresh unchanged, so it asks again for the page that failed:
		// after a failed pull-up from page 2, it requests page 3 again.
		@Override
		public void onClick(View v) {
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int radioBtn) {
		// Each tab sets the status filter, shows the loading view and reloads page one from the
		// top.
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
		// The list position is reduced by one before getOrderIndex maps it into beans; a tap at
		// position 3 opens the purchase at getOrderIndex(2).
		Intent intent=new Intent(this, PurchaseDetailActivity.class);
		intent.putExtra("purchaseId", beans.get(proListAdapter.getOrderIndex(pos-1)).getId());
		startActivity(intent);
		
	}
}
