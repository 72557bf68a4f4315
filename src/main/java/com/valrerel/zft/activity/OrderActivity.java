/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and opens an order's detail
 * screen when a row is tapped. createActivity builds the list and sends the first request. Pulling
 * down, or an AddOrderEvent, calls clean() and then loadData() to start again at page 1. Pulling
 * up saves the scroll spot and asks for the next page. onResponse, for request code 0, either
 * replaces or appends rows in beans, rebuilds the adapter and restores the saved scroll spot, and
 * the EventBus subscription lasts from createActivity until onDestroy.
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
import com.valrerel.zft.adapter.OrderListAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.event.AddOrderEvent;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OrderListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, HttpResponseInterface,
		AdapterView.OnItemClickListener {
	private Context context;
	private OrderListAdapter orderListAdapter;
	/**
	 * Page being requested, starting at 1; each pull-up adds one and clean() sets it back to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * When true, the next ok response clears beans before adding rows; onResponse then sets it
	 * back to false.
	 */
	private boolean refresh = false;
	/**
	 * Rows on screen; this same list is handed to every OrderListAdapter built here.
	 */
	private List<OrderListDto> beans = new ArrayList<OrderListDto>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LoadViewHelper helper;
	/**
	 * index and top hold the first visible row and its pixel offset, saved on pull-up so the
	 * rebuilt list can scroll back to that spot.
	 */
	private int index = 0;
	private int top =0;
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.fragment_order);
		// Registered before the first load so an AddOrderEvent can trigger a reload; unregistered
		// in onDestroy.
		EventBus.getDefault().register(this);
		
		context = this;
		initView();
		
		helper = new LoadViewHelper(mPullRefreshListView);
		helper.showLoading(OrderActivity.this.getString(R.string.loadview_ing));
		
		loadData();
	}
	
	private void loadData() {
		// The stored login supplies the org id and user id sent with every request.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize+"");
		params.put("pageNo", pageNo+"");
		// The org id goes under a key chosen by role: 1 sends supplierId, 2 apparelIndustryId, 3
		// schoolId; any other role sends only userId and the paging values.
		switch (AppContext.roleType) {
		case 1:
			params.put("supplierId", loginModel.getOrgId());
			break;
		case 2:
			params.put("apparelIndustryId", loginModel.getOrgId());
			
			break;
		case 3:
			params.put("schoolId", loginModel.getOrgId());
			break;

		default:
			break;
		}
		params.put("userId", loginModel.getId()+"");
		
		// Request code 0 is the case onResponse handles, and the reply is parsed as a BaseResult
		// wrapping a list of OrderListDto.
		HttpTool.HttpPost(0, context, "http://textile.example/mobi/order/getOrderList", params, this, new TypeToken<BaseResult<List<OrderListDto>>>() {}.getType());
		
	}

	private void initView() {
		// Role 3 gets a back button and no right button in the title bar.
		if(AppContext.roleType==3){
			((TitleView) findViewById(R.id.view_order_tit)).setBackVissble(true);
			((TitleView) findViewById(R.id.view_order_tit)).setRightBtnVisible(false);
		}
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.orderviewlist);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);

		// 设置模式，上拉模式or下拉模式，两种模式都有，上下拉
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// getLoadingLayoutProxy(false, true) reaches only the end (pull-up) loading layout, so
		// these three labels change loading more, and the pull-down labels are left as they are.
		mPullRefreshListView
		.getLoadingLayoutProxy(false, true)
		.setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		
		orderListAdapter = new OrderListAdapter(beans,context);
		
		mListView.setAdapter(orderListAdapter  );
		mListView.setOnItemClickListener(this);
		
		
	}

	/**
	 * 
	 * 描述：清空重构
	 */
	public void clean() {
		// Starts again at page 1 and marks the next ok response to replace the rows instead of
		// appending to them, shown from the top.
		pageNo = 1;
		index = 0;
		top = 0;
		refresh = true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The scroll spot is saved before the request because onResponse sets a new adapter, which
		// would otherwise show the list from the top; with row 7 sitting at -20px, the list comes
		// back to row 7 at -20px.
		index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		// getChildAt(0) gives null while no row is laid out, so the offset falls back to 0.
		top = (v == null) ? 0 : v.getTop();
		pageNo += 1;
		loadData();
		
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object obj) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				
				BaseResult<List<OrderListDto>> result = (BaseResult<List<OrderListDto>>) obj;
				if (result.isOk()) {
					helper.restore();
					// Replacing skips both empty checks. When appending, an empty page with rows
					// already shown gives a toast, and an empty page with no rows shows the empty
					// view with a retry button.
					if (refresh) {
						beans.clear();
					}
					else{
						if(beans.size() > 0 && result.getResult().size()<= 0){
							showToast("没有更多数据了哦");
						}
						if(beans.size() == 0 && result.getResult().size()<= 0){
							helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
						}
					}
					refresh = false;
					beans.addAll(result.getResult());
					
					// The adapter is rebuilt over the same list and the saved row is put back;
					// after clean() index and top are 0, so a refresh lands at the top.
					orderListAdapter = new OrderListAdapter(beans,context);
					mListView.setAdapter(orderListAdapter  );
					mListView.setSelectionFromTop(index,top);
					
					// Ends the pull animation started by either direction.
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				// A failed call covers the list with the error view, whose retry repeats the
				// request for the same pageNo.
				helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber
    public void  addOrderEvent(AddOrderEvent event) {
		clean();
		loadData();
    }

	@Override
	public void onFailure() {
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	}
	
	/**
	 * Retry shows the loading view again and repeats the request with the current pageNo and
	 * refresh flag.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			helper.showLoading(OrderActivity.this.getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		 Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
		
		// The adapter's getOrderIndex maps pos minus one to an index in beans, and that row's
		// orderId becomes the extra read by OrderDetailActivity.
		intent.putExtra("orderId",beans.get(orderListAdapter.getOrderIndex(pos-1)).getOrderId());
		startActivity(intent);
		
	}

}
