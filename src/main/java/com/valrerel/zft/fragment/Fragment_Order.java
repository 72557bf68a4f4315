/*
 * Shows the user's paged order list in a pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. onActivityCreated wires the views in init and then issues the first
 * request. A pull-down, a search submit and an AddOrderEvent each reset to page 1 through clean()
 * before calling loadData, while a pull-up advances pageNo and remembers the scroll position.
 * Every request uses request code 0 and arrives in onResponse, which replaces or appends rows
 * depending on the refresh flag, rebuilds the adapter and scrolls back to the saved row. Network
 * failures go to onFailure, which shows an error view with a retry button.
 */
package com.valrerel.zft.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.OrderDetailActivity;
import com.valrerel.zft.adapter.OrderListAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.constant.AppConst;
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

public class Fragment_Order extends Fragment implements View.OnClickListener, 
PullToRefreshBase.OnRefreshListener2<ListView>,HttpResponseInterface,AdapterView.OnItemClickListener{

	private HomeActivity context;
	private View view;
	private PullToRefreshListView mPullRefreshListView;
	private OrderListAdapter orderListAdapter;
	private ListView mListView;
	/**
	 * Page requested by the next loadData call. It starts at 1, clean() resets it to 1 and each
	 * pull-up adds one, so the third pull-up after a reset asks for page 4 of 10 rows.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * When true, the next successful response clears beans before adding rows, and onResponse then
	 * sets it back to false after that one use.
	 */
	private boolean refresh =false;
	private List<OrderListDto> beans = new ArrayList<OrderListDto>();
	private EditText search;
	//  加载项Helper
    private LoadViewHelper helper;
    
    /**
     * First visible row and its pixel offset, saved on pull-up and restored after onResponse sets
     * a new adapter, which would otherwise leave the list at the top.
     */
    private int index = 0,top=0;
    
    /**
     * Order number filter sent with every request. clean() leaves it alone, so a pull-down refresh
     * keeps the last search term until the box is submitted again.
     */
    private String orderNo="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);
		return view;
	}
	
	/**
	 * Reads both context and view, so it must run after onCreateView and after onActivityCreated
	 * has assigned context.
	 */
	private void init() {
		// Role type 2 hides the title bar's right button.
		if(AppContext.roleType==2){
			TitleView title = (TitleView) view.findViewById(R.id.view_order_tit);
			title.setRightBtnVisible(false);
		}
		context.setAddType(2);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.orderviewlist);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载的Label文字
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.pull_loading));

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		orderListAdapter = new OrderListAdapter(beans, context);
		mListView.setAdapter(orderListAdapter);
		
		mListView.setOnItemClickListener(this);
		
		search = (EditText)view.findViewById(R.id.edt_search);
		// The search box is shown only for the three supplier roles, so for every other role
		// orderNo stays empty.
		if(AppContext.roleTypeRoot==AppConst.SupplierBoss||AppContext.roleTypeRoot==AppConst.SupplierSampleManager||AppContext.roleTypeRoot==AppConst.SupplierManager){
			search.setVisibility(View.VISIBLE);
		}else{
			search.setVisibility(View.GONE);
		}
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	// The search keyboard action stores the term, resets paging through clean()
                	// and reloads from page 1.
                	orderNo = v.getText().toString();
                	clean();
                    loadData();
                	helper.showLoading(getString(R.string.loadview_ing));
                    return true;
                }
                return false;
            }
        });
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (HomeActivity) getActivity();
		EventBus.getDefault().register(this);
		init();
		// Created after init because it wraps the list view that init looks up. The search and
		// retry listeners use it later.
		helper = new LoadViewHelper(mPullRefreshListView);
		helper.showLoading(getString(R.string.loadview_ing));
        loadData();
	}
	
	/**
	 * Precondition: a LoginModel must already be stored under loginModel, since its id and org id
	 * are read without a check.
	 */
	private void loadData( ){
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
                "loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize+"");
		params.put("pageNo", pageNo+"");
		params.put("orderNo", orderNo+"");
		
		// The org id goes under a key chosen by roleType: 1 for supplier, 2 for apparel industry
		// and 3 for school. Any other value sends no org id.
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
		}
		
		params.put("userId", loginModel.getId()+"");
		// Request code 0 routes the reply to the case 0 branch of onResponse, where it is parsed
		// as a list of OrderListDto.
		HttpTool.HttpPost(0, context, "http://api.example/mobi/order/getOrderList", params, this, new TypeToken<BaseResult<List<OrderListDto>>>() {}.getType());
	}
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}
	
	public void clean(){
		pageNo=1;
		refresh = true;
		// The first page opens at the top, not where the last page was loaded.
		index = 0;
		top = 0;
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Saves the scroll position before the next page is fetched, for example row 9 at offset
		// -40 px, so the list can be put back there once the new rows are appended.
		index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();
		pageNo++;
		loadData();
	}


	@Override
	public void onResponse( int requsetCode,
			boolean resultStatus, Object result) {
		// Skips all view updates when the host activity is already finishing.
		if (context.isFinishing()) {
            return;
        }
		switch(requsetCode){
		case 0:
			if(resultStatus){
				@SuppressWarnings("unchecked")
				final BaseResult<List<OrderListDto>> result0 = (BaseResult<List<OrderListDto>>)result;
				if(result0.isOk()){
					helper.restore();
					// A refresh replaces the rows. Otherwise an empty page on a non-empty list
					// only shows the no-more-data toast and keeps the existing rows.
					if (refresh) {
						beans.clear();
					}
					else if (beans.size()>0 && result0.getResult().size()<=0) {
						 context.showToast("没有更多数据了哦");
					}
					// Trace: a refresh that returns 0 rows clears beans first, so the empty view
					// appears. A first load that returns 5 rows skips it.
					if (beans.size()==0 &&  result0.getResult().size()==0) {
						 helper.showEmpty(getString(R.string.loadview_no_data),getString(R.string.re_loading), tryloadOnClickListener);
					}
					refresh =false;
					beans.addAll(result0.getResult());
					// Setting a new adapter resets the scroll, which is why setSelectionFromTop
					// with the saved index and top follows right after.
					orderListAdapter = new OrderListAdapter(beans, context);
					mListView.setAdapter(orderListAdapter);
					mListView.setSelectionFromTop(index, top);
					mPullRefreshListView.onRefreshComplete();
				}
				
			}else{
				helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
				mPullRefreshListView.onRefreshComplete();
			}
		default:
			break;
		}
	}
	

	/**
	 * Runs when an AddOrderEvent arrives on the default bus and reloads from page 1. The fragment
	 * registers in onActivityCreated and unregisters in onDestroy.
	 */
	@Subscriber
	public void addOrderEvent(AddOrderEvent event) {
		clean();
		loadData();
	}
	
	
	@Override
	public void onFailure() {
		if (context.isFinishing()) {
            return;
        }
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
		mPullRefreshListView.onRefreshComplete();
	}
	/**
	 * Retries the same page and filter, because it does not call clean().
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	helper.showLoading(getString(R.string.loadview_ing));
        	 loadData();
        }
    };
	
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		// The tapped position is shifted down by one and mapped by the adapter to an index in
		// beans. That entry's order id is passed to the detail screen.
		intent.putExtra("orderId", beans.get(orderListAdapter.getOrderIndex(pos -1)).getOrderId());
		startActivity(intent);
	}
}
