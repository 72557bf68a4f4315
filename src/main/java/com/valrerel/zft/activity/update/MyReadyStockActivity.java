/*
 * Shows a paged grid of fabric items for the logged-in user's organisation, fetched from the
 * server eight per page. Returning to the screen, pulling down and tapping retry all call clean()
 * and then loadData(). clean() resets pageNo to 1 and sets refresh, so the next good response
 * replaces the list instead of adding to it. Pulling up advances pageNo and appends the next page.
 * Replies come back through onResponse under request code 0. Tapping an item opens its detail
 * screen by id, and the title's right button opens the add screen.
 */
package com.valrerel.zft.activity.update;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddFabricActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 现货面料
 */
public class MyReadyStockActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener, HttpResponseInterface {

	private TitleView titleView;

	private PullToRefreshGridView mPullRefreshGridView;

	private GridView mGridView;

	private FabricAdapter fabricAdapter;

	/**
	 * One-based page index sent as pageNo; clean() resets it to 1 and each pull-up adds one before
	 * loading.
	 */
	private int pageNo = 1;

	private int pageSize = 8;

	/**
	 * When true, the next successful response clears beans before adding the page; it is set back
	 * to false after every ok response.
	 */
	private boolean refresh = false;

	/**
	 * Backing list shared with fabricAdapter; it is changed in place and the grid redraws after
	 * notifyDataSetChanged.
	 */
	private List<FabricListDto> beans = new ArrayList<FabricListDto>();

	@Override
	protected void createActivity() {

		setContentView(R.layout.act_myreadysstock);

		init();

		initLoadViewHelper(mPullRefreshGridView);

	}

	/**
	 * Reloads from page one each time the screen comes back, for example after returning from
	 * AddFabricActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		show("加载中");
		clean();
		loadData();
	}

	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		startActivity(new Intent(this, AddFabricActivity.class));
	}

	private void init() {
		titleView = (TitleView) findViewById(R.id.title);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		// BOTH allows pull-down refresh and pull-up loading; the (false, true) proxy changes
		// labels only on the pull-up end.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.pull_loading));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));

		mPullRefreshGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));

		fabricAdapter = new FabricAdapter(this, beans);

		mGridView.setAdapter(fabricAdapter);

		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Requires a login model already stored under "loginModel", since its orgId is read
		// without a check.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
		// 存放请求参数
		RequestParams params = new RequestParams();
		params.put("orgId",loginModel.getOrgId());
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// Request code 0 routes the reply to case 0 of onResponse, and the TypeToken makes
		// HttpTool parse it as BaseResult<List<FabricListDto>>.
		HttpTool.HttpPost(0, this, "http://api.example/mobi/fabric/getActuals", params, this, new TypeToken<BaseResult<List<FabricListDto>>>() {
		}.getType());
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		showSuccess();
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				@SuppressWarnings("unchecked")
				BaseResult<List<FabricListDto>> result0 = (BaseResult<List<FabricListDto>>) result;
				if (result0.isOk()) {
					// Example: with 16 items shown, pulling up to page 3 and getting an empty page
					// skips the clear and shows the no-more-data toast.
					if (refresh) {
						beans.clear();
					} else if (beans.size() > 0 && result0.getResult().size() <= 0) {
						showToast("没有更多数据了哦");
					}
					// The empty view appears only when nothing is shown and the page is empty, as
					// on page one for an organisation with no fabrics.
					if (beans.size() == 0 && result0.getResult().size() == 0) {
						showEmpty(tryloadOnClickListener);
					}
					refresh = false;
					beans.addAll(result0.getResult());
					fabricAdapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
				}
				break;
			}
			// Reached only when resultStatus is false.
			showToast("很抱歉，出错了哦~，请稍后再试!");
			showError(null, tryloadOnClickListener);
			mPullRefreshGridView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clean();
			showLoading();
			loadData();
		}
	};

	@Override
	public void onFailure() {
		disMiss();
		showError(null, tryloadOnClickListener);
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		pageNo++;
		loadData();
	}

	public void clean() {
		pageNo = 1;
		refresh = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReadyStockDetailActivity.class);
		// The position indexes the adapter, whose items come from beans; the item's id is passed
		// as the "id" extra.
		intent.putExtra("id", ((FabricListDto) fabricAdapter.getItem(position)).getId());
		startActivity(intent);
	}
}
