/*
 * Shows a paged list of exhibition orders for the logged-in user's organisation and opens a detail
 * screen for the order that is tapped. Pulling down resets paging and reloads page one, and
 * pulling up asks for the next page. Each request goes through HttpTool and comes back in
 * onResponse or onFailure, and the two pull handlers steer what onResponse does through the shared
 * pageNo, refresh, index and top fields. LoadViewHelper swaps the list for loading, empty or error
 * views, and its retry button sends the same request again.
 */
package com.valrerel.zft.activity.update;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.valrerel.zft.activity.AddOrderctivity;
import com.valrerel.zft.adapter.update.ExhibitionOrderAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.ExhibitonListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionOrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		HttpResponseInterface,AdapterView.OnItemClickListener{

	 private TitleView titleView;
	    private PullToRefreshListView mPullRefreshListView;
	    private ListView mListView;
	    private ExhibitionOrderAdapter exhibitionOrderAdapter;
	    private LoadViewHelper helper;
	    /**
	     * Page number, counted from 1. clean() sets it back to 1 and each pull-up adds one before
	     * the request goes out.
	     */
	    private int pageNo = 1;
	    private int pageSize = 10;
	    /**
	     * Set by clean() so the next successful response clears the list instead of adding to it.
	     * It goes back to false after every response that passes isOk().
	     */
	    private boolean refresh = false;
	    private List<ExhibitonListDto> beans = new ArrayList<ExhibitonListDto>();
	    private EditText search;
	    /**
	     * Together with top, this holds the scroll position saved on the last pull-up. It is
	     * applied again after each successful response rebuilds the adapter.
	     */
	    private int index = 0;
	    private int top = 0;
	    private String orderNo = "";

	    @Override
	    protected void createActivity() {
	        setContentView(R.layout.fragment_order);
	        init();
	        loadData();

	    }

	    @Override
	    public void onRightBtnClick() {
	        super.onRightBtnClick();
	        startActivity(new Intent(this, AddOrderctivity.class));
	    }

	    private void init() {
	        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
	        mListView = mPullRefreshListView.getRefreshableView();
	        mPullRefreshListView.setOnRefreshListener(this);
	        // BOTH turns on the pull-down refresh and the pull-up load. The labels below are set
	        // only on the end-side proxy (false, true), so only the pull-up footer gets them.
	        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));// 查看更多
	        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));// 加载
	        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));// 松开
	        mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
	        exhibitionOrderAdapter = new ExhibitionOrderAdapter(beans, this);
	        mListView.setAdapter(exhibitionOrderAdapter);
	        mListView.setOnItemClickListener(this);
	        search = (EditText) findViewById(R.id.edt_search);
	        search.setVisibility(View.GONE);
	        helper = new LoadViewHelper(mPullRefreshListView);
	        titleView = (TitleView) findViewById(R.id.view_order_tit);
	        titleView.setBackVissble(true);
	        titleView.setTitle("展会订单");
	    }

	    private void loadData() {
	        // The stored login model is dereferenced without a check, so a login model must
	        // already be saved before this screen loads.
	        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
	        RequestParams params = new RequestParams();
	        params.put("pageSize", pageSize + "");
	        params.put("pageNo", pageNo + "");
	        params.put("orgId", loginModel.getOrgId()+"");
	        // Request code 0 here matches case 0 in onResponse. The TypeToken sets the type that
	        // onResponse casts the result to.
	        HttpTool.HttpPost(0, this, "http://api.example/mobi/order/getExhibitionList", params,
	                ExhibitionOrderListActivity.this, new TypeToken<BaseResult<List<ExhibitonListDto>>>() {
	                }.getType());
	    }

	    /**
	     * This only marks the state. The caller must still call loadData().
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
	        // remember the scroll position so it can be restored after the adapter is replaced
	        index = mListView.getFirstVisiblePosition();
	        View v = mListView.getChildAt(0);
	        top = (v == null) ? 0 : v.getTop();
	        // For example, after page 1 has shown 10 rows, pageNo becomes 2 and the new rows are
	        // added after those 10.
	        pageNo++;
	        loadData();
	    }

	    @Override
	    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
	        switch (requsetCode) {
	            case 0:
	                if (resultStatus) {
	                    BaseResult<List<ExhibitonListDto>> bean = (BaseResult<List<ExhibitonListDto>>) result;
	                    if (bean.isOk()) {
	                        helper.restore();
	                        if (refresh) {
	                            beans.clear();
	                        } else {
	                            // A toast appears only when rows are already shown and the new
	                            // page is empty. The empty view appears only when both counts are
	                            // 0. Both checks are skipped on a refresh.
	                            if (beans.size() > 0 && bean.getResult().size() <= 0) {
	                                showToast("没有更多数据了哦");
	                            }
	                            if (beans.size() == 0 && bean.getResult().size() == 0) {
	                                helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading),
	                                        tryloadOnClickListener);
	                            }
	                        }
	                        refresh = false;
	                        // This runs after the optional clear, so a refresh ends up with just
	                        // page one. The adapter is then rebuilt over the same list.
	                        beans.addAll(bean.getResult());
	                        exhibitionOrderAdapter = new ExhibitionOrderAdapter(beans, this);
	                        mListView.setAdapter(exhibitionOrderAdapter);
	                        // Uses the position saved by the last pull-up. If there has been no
	                        // pull-up yet, it is the top row, offset 0.
	                        mListView.setSelectionFromTop(index, top);
	                        // The pull indicator is dismissed only on this isOk() path.
	                        mPullRefreshListView.onRefreshComplete();
	                    }
	                } else {
	                    // Shown when the call returns with a failed status, as opposed to
	                    // onFailure.
	                    helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	                }
	                break;
	            default:
	                break;
	        }

	    }

	    @Override
	    public void onFailure() {
	        helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	    }

	    /**
	     * The retry sends the request again with the current pageNo and refresh values, so a
	     * failed page is requested again rather than the first page.
	     */
	    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            helper.showLoading(getString(R.string.loadview_ing));
	            loadData();
	        }
	    };

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        // position is offset by the pull-to-refresh header row
	        Intent intent = new Intent(this, ExhibitionOrderDetailActivity.class);
	        // The item's id is sent as a String extra named orderId.
	        intent.putExtra("orderId", "" + beans.get(position-1).getId());
	        startActivity(intent);
	    }
}
