/*
 * Shows the logged-in user's addresses as a paged list. It reloads from page one whenever the
 * screen resumes, on pull-down and on retry, and appends the next page on pull-up. Every load
 * posts the user id, page number and page size with request code 0. onResponse then either
 * replaces the list, when clean has set refresh, or appends to it. When started with a non-empty
 * pager_type extra, tapping a row returns that address's id and text to the caller and closes the
 * screen; the right title button opens the add-address screen.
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
import com.valrerel.zft.adapter.AddressListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TextileAddress;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址的管理
 *
 */
public class AddressActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	// 上下文
	private Context context;
	//是否刷新界面
	private boolean refresh = false;
	//界面显示帮助类
	private LoadViewHelper helper;
	//当前页
	private int pageNo=1;
	//每页显示的条数
	private int pageSize=10;
	//地址的集合
	private List<TextileAddress> beans=new ArrayList<TextileAddress>();
	// 地址适配器
	private AddressListAdapter addressListAdapter;
	//刷新控件
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	//启动界面
	private String PagerType="";
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_address);
		context = this;
		// init must run before the helper is built, because it assigns mPullRefreshListView, which
		// the helper wraps; in the other order the helper would receive null.
		init();
		helper = new LoadViewHelper(mPullRefreshListView);
		// Null when the extra is absent, in which case onItemClick does nothing.
		PagerType=getIntent().getStringExtra("pager_type");
	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.customer_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down for reload and pull-up for the next page; the label proxy with
		// (false, true) customizes only the pull-up end.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		addressListAdapter=new AddressListAdapter(beans, context);
		mListView.setAdapter(addressListAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		//每次回到本页面都重新加载数据
		super.onResume();
		helper.showLoading(getString(R.string.loadview_ing));
		// Resets to page 1 and empties the list so the response replaces rather than appends;
		// coming back from the add-address screen therefore shows a freshly fetched first page.
		clean();
		loadData();
	}
	private void loadData(){
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel","",context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("pageSize", String.valueOf(pageSize) );
		params.put("pageNo", String.valueOf(pageNo));
		// Request code 0 is the value onResponse switches on; the TypeToken tells the response
		// parsing to build a BaseResult holding a list of TextileAddress.
		HttpTool.HttpPost(0, context, "http://api.example/mobi/address/list", params, AddressActivity.this, new TypeToken<BaseResult<List<TextileAddress>>>(){}.getType());
	}
	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		Intent i = new Intent(AddressActivity.this,AddAddressActivity.class);
		startActivity(i);
		
	}

	// 清理数据 下拉刷新时候调用
	public void clean() {
		pageNo = 1;
		// With refresh set, the next successful response clears beans before adding, so the
		// fetched page replaces the old rows.
		refresh = true;
		beans.clear();
		addressListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With pageSize 10, after the first load two pull-ups request page 3, the third block of
		// ten.
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<TextileAddress>> baseResult = (BaseResult<List<TextileAddress>>) result;
				if (baseResult.isOk()) {
					helper.restore();
					// A reload replaces the list; on a pull-up append, an empty page while rows
					// already exist only shows the no-more-data toast.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && baseResult.getResult().size() <= 0)
							showToast("没有更多数据了哦");
					}
					// Cleared so later pull-up pages append to what is already shown.
					refresh = false;
					beans.addAll(baseResult.getResult());
					addressListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				// Both empty means there is nothing at all to show, so the empty view with a retry
				// action takes over.
				if (beans.size() == 0 && baseResult.getResult().size() == 0) {
					helper.showEmpty(getString(R.string.loadview_no_data),
							getString(R.string.re_loading),
							tryloadOnClickListener);
				}
			} else {
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading),
						tryloadOnClickListener);
				// Ends the spinner of whichever pull gesture started the request.
				mPullRefreshListView.onRefreshComplete();
			}
			break;
		}
	}
	
	@Override
	public void onFailure() {
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
		mPullRefreshListView.onRefreshComplete();
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Picking only happens when the screen was opened with a pager_type extra. pos - 1 treats
		// the list's first row as a header, so a tap at position 1 selects item 0.
		if(PagerType!=null && !"".equals(PagerType))
			handleDecode(((TextileAddress) addressListAdapter.getItem(pos - 1)).getId(),((TextileAddress) addressListAdapter.getItem(pos - 1)).getAddress());
	}
	/**
	 * 返回所选地址并关闭页面
	 * @param Id 地址id
	 * @param Address 地址
	 */
	public void handleDecode(Long Id,String Address) {
		Intent intent = new Intent();
		// The id travels as a String; a null Long would become the text "null".
		intent.putExtra("id", String.valueOf(Id));
		intent.putExtra("address", Address);
		setResult(RESULT_OK, intent);
		finish();
	}
}
