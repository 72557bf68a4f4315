/*
 * Shows a paged, pull-to-refresh list of requirement records for the type given in the "pageType"
 * extra, and opens a detail screen for a tapped row. createActivity builds the views, then the
 * LoadViewHelper around the list, then sends the first request. Pulling down resets to page 1 and
 * marks a refresh; pulling up asks for the next page. Each request takes the next loadNo as its
 * request code, and onResponse applies only the reply whose code equals the current loadNo. The
 * adapter shares the beans list, so clearing or appending to beans and calling
 * notifyDataSetChanged is what redraws the rows.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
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
import com.valrerel.zft.adapter.EquipmentListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OtherRequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class NeedListActivity extends BaseActivity implements HttpResponseInterface,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private EquipmentListAdapter equipmentListAdapter;
	private Context context;
	/**
	 * Pages are counted from 1, and pageSize is sent as a string in every request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set by clean and read by the next applied successful reply, which then clears beans before
	 * adding so page 1 replaces the list.
	 */
	private boolean refresh = false;// 是否刷新中，
	private List<OtherRequireListDto> beans = new ArrayList<OtherRequireListDto>();
	private LoadViewHelper helper;
	/**
	 * Values 1 to 3 pick a title in init; any other value leaves the layout's title unchanged.
	 */
	private int pageType = 1;// 页面状态
	/**
	 * The number of the last list request, sent as its request code: a reply to an earlier one,
	 * still running when the list was pulled, is dropped.
	 */
	private int loadNo = 0;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_equiment_list);
		// A bundle without a "pageType" key gives 0 here, which matches no title case and is sent
		// to the server as type 0.
		pageType = getIntent().getExtras().getInt("pageType");
		context = this;
		init();
		// Built after init because it wraps mPullRefreshListView, and before loadData because
		// onResponse and onFailure use it.
		helper = new LoadViewHelper(mPullRefreshListView);
		loadData();
	}

	private void init() {
		TitleView titleView = (TitleView) findViewById(R.id.view_tit);
		switch (pageType) {
		case 1:
			titleView.setTitle("设备需求");
			break;
		case 2:
			titleView.setTitle("招聘需求");
			break;
		case 3:
			titleView.setTitle("专家需求");
			break;
		default:
			break;
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cuscarecord_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH turns on both pull-down and pull-up, so both OnRefreshListener2 callbacks fire.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments (false, true) change only the end loading layout, which is the pull-up
		// footer, so its labels read as load-more text.
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		// The adapter is given the beans list itself, so later changes to beans reach the rows
		// through notifyDataSetChanged.
		equipmentListAdapter = new EquipmentListAdapter(beans, context);
		mListView.setAdapter(equipmentListAdapter);
		mListView.setOnItemClickListener(this);

	}

	private void loadData() {

		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		// The server type is the screen's pageType, so the list holds only records of this
		// screen's kind.
		params.put("type", pageType + "");
		params.put("requestFrom", "1");
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		// The reply to the last request is handled by case 0 in onResponse.
		HttpTool.HttpPost(++loadNo, context, "http://api.example/mobi/require/getOtherRequires", params, this,
				new TypeToken<BaseResult<List<OtherRequireListDto>>>() {
				}.getType());

	}

	/**
	 * Only paging state is reset here; beans is cleared when the reply arrives, so the old rows
	 * stay visible during the reload.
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
		// The page number is raised before the request: after page 1, a pull-up asks for page 2.
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Maps the latest reply to case 0 and any older one to -1. Example: pull down (loadNo 2),
		// then pull up before it returns (loadNo 3); the reply coded 2 is ignored and only the one
		// coded 3 is applied.
		switch (requsetCode == loadNo ? 0 : -1) {
		case 0:
			if (resultStatus) {
				BaseResult<List<OtherRequireListDto>> result0 = (BaseResult<List<OtherRequireListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					if (refresh) {
						beans.clear();
					} else {
						// An empty page appended to a non-empty list means the end was reached, so
						// the user gets a no-more-data toast.
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					// Cleared so that replies to later pull-ups append instead of replacing.
					refresh = false;
					beans.addAll(result0.getResult());
					equipmentListAdapter.notifyDataSetChanged();
					// Ends the pull animation started by the gesture.
					mPullRefreshListView.onRefreshComplete();
				} else {
					// A not-ok reply shows the empty view with a retry button only when nothing is
					// listed and the reply holds no rows.
					if (beans.size() == 0 && result0.getResult().size() == 0) {
						helper.showEmpty(getString(R.string.loadview_no_data),
								getString(R.string.re_loading), tryloadOnClickListener);
					}
				}
			} else {
				// A false status shows the error view, keeping the current rows underneath.
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		case 1:
			BaseResult<String> result1 = (BaseResult<String>) result;
			showToast(result1.getMessage());
			if (result1.isOk()) {
				clean();
				loadData();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure() {
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading),
				tryloadOnClickListener);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		default:
			break;
		}
	}

	/**
	 * Retry resets paging, clears the rows at once, shows the loading view and asks for page 1
	 * again.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clean();

			beans.clear();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent(this, EquipmentDetailActivity.class);
		// The detail screen reads the page type under "pager_type", not "pageType".
		intent.putExtra("pager_type", pageType);
		// position 0 is the pull-to-refresh header
		OtherRequireListDto otherRequireListDto = (OtherRequireListDto) equipmentListAdapter
				.getItem(pos - 1);
		// The detail screen gets its fields as extras taken from the tapped row, so it needs no
		// request of its own.
		intent.putExtra("image", otherRequireListDto.getImage());
		intent.putExtra("title", otherRequireListDto.getName());
		intent.putExtra("name", otherRequireListDto.getOrgName());
		intent.putExtra("remark", otherRequireListDto.getRequire());
		intent.putExtra("time", otherRequireListDto.getCreateTime());
		startActivity(intent);

	}
}
