/*
 * Shows a paged grid of fabric search results for the keyword, category ids and type passed in the
 * launching intent's extras. createActivity reads those extras, init builds the title and the
 * pull-to-refresh grid over the shared beans list, and loadData posts one page request whose reply
 * arrives in onResponse or onFailure. Pulling down calls clean, which restarts at page 1 and marks
 * the next reply as a replacement. Pulling up asks for the next page, and its reply is appended.
 * Tapping a cell opens the detail screen for that fabric.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索面料
 */
public class SearchFabricListActivity extends BaseActivity implements HttpResponseInterface, OnClickListener, OnRefreshListener2<GridView>, OnItemClickListener {


	/**
	 * 1-based page number sent by loadData; clean resets it to 1 and each pull-up adds one.
	 */
	private int pageNo = 1;
	private int pageSize = 12;
	/**
	 * Set by clean so the next successful reply clears beans before adding; onResponse sets it
	 * back to false.
	 */
	private boolean refresh = false;
	private Context context;
	private TitleView view_title;
	/**
	 * Backing list shared with fabricAdapter; each change to it is followed by
	 * notifyDataSetChanged so the grid redraws.
	 */
	private List<FabricListDto> beans = new ArrayList<FabricListDto>();
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private FabricAdapter fabricAdapter;

	private String keyword = "";
	private String catIds;
	private String type = "";

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_collection_fabric);
		context = this;
		// All three extras are read without defaults, so the launching intent has to carry an
		// extras bundle.
		keyword = getIntent().getExtras().getString("keyword");
		catIds = getIntent().getExtras().getString("catIds");
		type = getIntent().getExtras().getString("type");
		init();
		showLoadingFl();
		loadData();
	}

	private void init() {
		view_title = (TitleView) findViewById(R.id.view_title);
		// Types "0" and "2" get their own titles and an empty type gets the generic one; any other
		// non-empty value leaves whatever title the layout already set.
		if(!StringUtils.isEmpty(type)){
			if(type.equals("0")){
				view_title.setTitle("搜索自有面料");
			}
			if(type.equals("2")){
				view_title.setTitle("搜索推荐面料");
			}
		}else{
			view_title.setTitle("搜索面料");
		}
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		// 下拉刷新设置成允许上拉下拉
		mPullRefreshGridView.setMode(Mode.BOTH);
		// The (false, true) proxy targets only the bottom loading layout, so these labels are the
		// ones seen while pulling up for more.
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		/**
		 * 设置Overscroll效果 OVER_SCROLL_ALWAYS：总是开启Overscroll效果；
		 * OVER_SCROLL_IF_CONTENT_SCROLLS：这是默认值，表示只有ListView大小超出了屏幕，滑动才开启Overscroll效果；
		 * OVER_SCROLL_NEVER：从来不开启Overscroll效果；
		 */
		mPullRefreshGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		fabricAdapter = new FabricAdapter(context, beans);
		mGridView.setAdapter(fabricAdapter);
		// The grid position indexes beans directly, and the tapped entry's id and type are handed
		// to FabricDetailActivity.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{ Intent intent = new Intent(context,FabricDetailActivity.class);
				Bundle bundle  = new Bundle();
				bundle.putString("fabricId",beans.get(position).getId());
				bundle.putString("type",beans.get(position).getType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		LoginModel _model = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("catIds1", "");
		params.put("catIds2", "");
		params.put("catIds3", "");
		params.put("catIds4", "");
		params.put("catIds", catIds);
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		// Type sent to the server: an empty type becomes "1", "0" is rewritten to "1" just below,
		// and any other value goes as is, so type "2" sends "2".
		if(!StringUtils.isEmpty(type)){
				params.put("type", type);
		}else{
			params.put("type", "1");
		}
		if("0".equals(type)){
			params.put("type", "1");
		}
		// Needs a login model stored under "loginModel"; its id goes out as text.
		params.put("userId", _model.getId()+"");
		HttpTool.HttpPost(0, context, "http://server.example/mobi/fabric/searchFabric", params, this, new TypeToken<BaseResult<List<FabricListDto>>>() {}.getType());
	}

	/**
	 * Restarts paging: the next request asks for page 1, the grid empties at once, and refresh
	 * makes the coming reply replace rather than append.
	 */
	public void clean() {
		this.pageNo = 1;
		this.refresh = true;
		beans.clear();
		fabricAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page number goes up before the request, so the first pull-up after a reset asks for
		// page 2.
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {

		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<FabricListDto>> data = (BaseResult<List<FabricListDto>>) result;
				if (data.isOk()) {
					showSuccessFl();
					// After clean the list is emptied once more before adding, dropping anything
					// appended in between; on an appended page, an empty reply while rows exist
					// only shows a no-more-data toast.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && data.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					// When no rows are held and the reply is empty, the empty view replaces the
					// success view shown above, and its retry reloads page 1.
					if(beans.size() == 0&&data.getResult().size()==0){
						showEmptyFl(tryloadOnClickListener);
					}
					refresh = false;
					beans.addAll(data.getResult());
					fabricAdapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
					
				}
			} else {
				mPullRefreshGridView.onRefreshComplete();
				showToast("很抱歉，出错了哦~，请稍后再试!");
				showErrorFl(null, tryloadOnClickListener);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Retry action for the empty and error views: resets paging, shows the loading view and
	 * requests page 1 again.
	 */
	private OnClickListener tryloadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			clean();
			beans.clear();
			showLoadingFl();
			loadData();
			
		}
	};
	@Override
	public void onFailure() {
		// Ends the pull animation so the grid takes another pull, then shows the load-failed view
		// with a retry action.
		mPullRefreshGridView.onRefreshComplete();
		showErrorFl(getString(R.string.load_fail), tryloadOnClickListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
