/*
 * Shows a paged list of requirements for the logged-in user, split by a radio tab into not linked
 * (type 0) and linked (type 1), and opens OfferDetailActivity for a tapped row. Every onResume
 * resets to page 1 and reloads, so returning from a detail screen refreshes the list. Requests are
 * numbered with loadNo, and only the reply to the latest is applied. Each applied reply builds a
 * fresh adapter over beans and then restores the scroll position saved on the last pull-up.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.OfferListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.RequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, HttpResponseInterface, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private Context context;
	private RadioGroup rg_offer_menu;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private OfferListAdapter offerListAdapter;

	private int pageNo = 1;
	/**
	 * Six rows are requested per page.
	 */
	private int pageSize = 6;
	private boolean refresh = false;// 是否刷新中，
	private List<RequireListDto> beans = new ArrayList<RequireListDto>();
	private LoadViewHelper helper;
	/**
	 * Together with top, records the scroll position on pull-up; setting a new adapter would
	 * otherwise jump the list back to the top.
	 */
	private int index = 0;// 标记索引
	private int top = 0;// 标记top
	// 默认0 ，未关联，1 已关联；
	private int type = 0;
	/**
	 * The number of the last list request, sent as its request code: a reply to an earlier one,
	 * still running when the tab was switched or the list reloaded, is dropped.
	 */
	private int loadNo = 0;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_offer);
		context = this;
		init();

		// onResume calls showLoading on helper, so it has to be set while the activity is being
		// created.
		helper = new LoadViewHelper(mPullRefreshListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in createActivity, so it repeats each time the
		// screen comes back to the front.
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
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(R.string.pull_loading));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		offerListAdapter = new OfferListAdapter(beans, context);
		mListView.setAdapter(offerListAdapter);
	}

	private void loadData() {
		// Every request, a pull-up too, covers the list with the loading view until a reply is
		// applied.
		helper.showLoading(getString(R.string.loadview_ing));
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		// The role comes from the stored login, and the tab's type is sent as "isRelatived".
		params.put("roleType", loginModel.getType());
		params.put("isRelatived", type + "");
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(++loadNo, context, "http://api.example/mobi/require/getFabricRequireList", params, this,
				new TypeToken<BaseResult<List<RequireListDto>>>() {
				}.getType());

	}

	public void clean() {
		pageNo = 1;
		refresh = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();

		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Saves the first visible row and its pixel offset: row 4 scrolled 30 px above the top
		// gives index 4 and top -30, which setSelectionFromTop later puts back.
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Same stale-reply filter as the other list screen: only the code equal to the current
		// loadNo reaches case 0.
		switch (requsetCode == loadNo ? 0 : -1) {
		case 0:
			if (resultStatus) {
				BaseResult<List<RequireListDto>> result0 = (BaseResult<List<RequireListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
						// This check runs only on an appended page; after a refresh, beans has
						// just been cleared and this branch is skipped.
						if (beans.size() == 0 && result0.getResult().size() == 0) {
							helper.showEmpty(
									getString(R.string.loadview_no_data),
									getString(R.string.re_loading),
									tryloadOnClickListener);
						}
					}
					refresh = false;
					beans.addAll(result0.getResult());
					// A new adapter is set on each reply, so the item listener is attached again
					// and the saved position is restored after it.
					offerListAdapter = new OfferListAdapter(beans, context);
					mListView.setAdapter(offerListAdapter);
					mListView.setOnItemClickListener(this);
					mListView.setSelectionFromTop(index, top);
					mPullRefreshListView.onRefreshComplete();
				}

			} else {
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure() {
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int radioBtn) {
		switch (radioBtn) {
		// Both list tabs set the filter, return to page 1 and reload.
		case R.id.rb_offer_b2:
			type = 1;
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
		// This tab sends no request; it only empties the list and gives it a new adapter.
		case R.id.rb_offer_b3:
			beans.clear();
			offerListAdapter = new OfferListAdapter(beans, context);
			mListView.setAdapter(offerListAdapter);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry repeats the request with the current pageNo and refresh flag, without
			// resetting them.
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent(this, OfferDetailActivity.class);
		intent.putExtra("pageType", OfferDetailActivity.pageOffer);
		// pos - 1 skips the pull-to-refresh header; the adapter's getOrderIndex result is then
		// used as the index into beans, and that row's id goes to the detail screen as
		// "requireId".
		intent.putExtra("requireId",
				beans.get(offerListAdapter.getOrderIndex(pos - 1)).getId());
		startActivity(intent);

	}
}
