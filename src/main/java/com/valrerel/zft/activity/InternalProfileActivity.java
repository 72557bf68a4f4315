/*
 * Lists the user's internal orders in a pull-to-refresh list, five per request. Pulling down calls
 * clean to go back to page 1 and flag a refresh, so the next reply replaces the list, while
 * pulling up moves to the next page and appends. Every request goes through loadData with code 0
 * and returns to onResponse or onFailure, which switch LoadViewHelper between content, empty and
 * error views. The empty and error views retry with whatever pageNo and refresh hold at that
 * moment.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.InterenaiProfileAdapter;
import com.valrerel.zft.model.InsideOrderListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部订单
 * 
 */
public class InternalProfileActivity extends BaseActivity implements
		HttpResponseInterface, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	// 视图定义
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LoadViewHelper helper;
	private InterenaiProfileAdapter interenaiProfileAdapter;

	// 数据定义
	private int pageNo = 1;
	/**
	 * pageNo starts at 1, rises on each pull-up and only clean resets it; both are sent as
	 * strings.
	 */
	private int pageSize = 5;
	/**
	 * Set by clean and cleared by the next successful reply, telling onResponse to empty beans
	 * before adding the new page.
	 */
	private boolean refresh = false;
	/**
	 * The adapter is given this same list, so it is only changed in place (clear, addAll) and then
	 * notifyDataSetChanged; assigning a new list would cut it off from the adapter.
	 */
	private List<InsideOrderListDto> beans = new ArrayList<InsideOrderListDto>();
	private Context context;

	@Override
	protected void createActivity() {
		this.setContentView(R.layout.activity_internal_profile);
		context = this;
		// init must run first, because LoadViewHelper wraps mPullRefreshListView, which init
		// assigns.
		init();
		// 加载布局
		helper = new LoadViewHelper(mPullRefreshListView);
		helper.showLoading(getString(R.string.loadview_ing));
		// 设置清空
		clean();
		// 加载数据
		loadData();
	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.inpro_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH turns on pull-down and pull-up, so both refresh callbacks below can fire.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉加载刷新标志
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(R.string.pull_loading));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(R.string.release_load_more));
		mPullRefreshListView
				.setOverScrollMode(PullToRefreshListView.OVER_SCROLL_NEVER);
		// 设置Listview选中效果
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		interenaiProfileAdapter = new InterenaiProfileAdapter(beans, context);
		mListView.setAdapter(interenaiProfileAdapter);
	}

	private void loadData() {
		// The stored login model supplies userId, and code 0 routes the reply to case 0 in
		// onResponse, parsed as BaseResult<List<InsideOrderListDto>> per the TypeToken.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(0, context,
				"http://api.example/mobi/order/getInsideOrderList", params, this,
				new TypeToken<BaseResult<List<InsideOrderListDto>>>() {
				}.getType());
	}

	/**
	 * 清除
	 */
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
		// The page is advanced before the request, so a retry from the error view asks for this
		// same advanced page.
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				@SuppressWarnings("unchecked")
				BaseResult<List<InsideOrderListDto>> result0 = (BaseResult<List<InsideOrderListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					if (refresh) {
						beans.clear();
					} else {
						// 不是刷新 是更多
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					// After a refresh that returns nothing, beans was just cleared, so both sizes
					// are 0 and the empty view with a retry is shown.
					if (beans.size() == 0 && result0.getResult().size() == 0) {
						helper.showEmpty(getString(R.string.loadview_no_data),
								getString(R.string.re_loading),
								tryloadOnClickListener);
					}
					beans.addAll(result0.getResult());
					refresh = false;
					interenaiProfileAdapter.notifyDataSetChanged();
					mListView.setOnItemClickListener(this);
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				// A failed status shows the error view and ends the pull animation so the list can
				// be pulled again.
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
				mPullRefreshListView.onRefreshComplete();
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
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Retry shows the loading view and repeats loadData with pageNo and refresh unchanged.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
