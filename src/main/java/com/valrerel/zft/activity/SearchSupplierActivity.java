/*
 * Searches supply and demand listings by keyword under two tabs and shows the results in a
 * pull-to-refresh list. The checked radio button sets type: 1 for rb_offer_b1 and 0 for
 * rb_offer_b2. Tab changes, search actions, pull-downs and retries call clean before loadData, so
 * the list restarts at page 1, while pull-up only advances pageNo. loadData posts the stored
 * login's user id with type, the live keyword and paging, and onResponse with code 0 replaces or
 * appends beans according to refresh, then updates the adapter and the load view.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.valrerel.zft.adapter.CustomerListAdapter;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求搜索
 * 
 */
public class SearchSupplierActivity extends BaseActivity implements
		OnCheckedChangeListener, HttpResponseInterface, OnClickListener,
		OnRefreshListener2<ListView>, OnItemClickListener {
	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private RadioGroup rg_offer_menu;
	/**
	 * Page number sent to the server, starting at 1. Pull-up adds one and clean resets it.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set by clean. True means the next successful reply replaces beans rather than being
	 * appended, and onResponse sets it back to false.
	 */
	private boolean refresh = false;
	private List<CusListDto> beans = new ArrayList<CusListDto>();
	/**
	 * Tab value sent as type: 1 for rb_offer_b1, which is checked on start, and 0 for rb_offer_b2.
	 */
	private int type = 1;
	private EditText et_content;// 关键词
	private CustomerListAdapter customerListAdapter;
	private LoadViewHelper helper;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_layout);
		context = this;
		findViewById(R.id.tv_back).setOnClickListener(this);
		init();
		// The first load comes from checking the first tab (type 1). The helper must be created
		// after init(), because it wraps mPullRefreshListView.
		helper = new LoadViewHelper(mPullRefreshListView);
		((RadioButton) findViewById(R.id.rb_offer_b1)).setChecked(true);
	}

	private void init() {
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action hides the keyboard and reloads the current tab from page 1;
				// loadData sends et_content's text as the keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					clean();
					helper.showLoading(getString(R.string.loadview_ing));
					loadData();
					return true;
				}
				return false;
			}
		});

		// The checked-change listener is attached here, before createActivity checks the first
		// tab, so that check reaches onCheckedChanged.
		rg_offer_menu = (RadioGroup) findViewById(R.id.rg_offer_menu);
		rg_offer_menu.setOnCheckedChangeListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_list);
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
		mListView.setSelector(new ColorDrawable(Color
				.parseColor("#0f666666")));
		customerListAdapter = new CustomerListAdapter(beans, context);
		mListView.setAdapter(customerListAdapter);
	}

	private void loadData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("type", type + "");
		// The keyword is read from the box on every call. Paging and tab switches therefore search
		// for whatever text is currently typed, not the text at the last search action.
		params.put("keyword", et_content.getText().toString());
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/cusList",
				params, this,
				new TypeToken<BaseResult<List<CusListDto>>>() {
				}.getType());
	}

	public void clean() {
		pageNo = 1;
		refresh = true;
		beans.clear();
		// Notifying right after clearing redraws the emptied list while the new request is still
		// pending.
		customerListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Next page. refresh is false, so onResponse appends the reply below the rows already
		// shown; with pageSize 10, the second page follows the first ten rows.
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<CusListDto>> result0 = (BaseResult<List<CusListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					// A reset list is cleared again so the reply replaces it. For an appended page
					// that returns nothing while rows exist, only the "no more data" toast is
					// shown.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					refresh = false;
					beans.addAll(result0.getResult());
					customerListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				// The empty view appears only when both the list and this reply are empty, for
				// example a first page with no matches for the keyword.
				if (beans.size() == 0 && result0.getResult().size() == 0) {
					helper.showEmpty(getString(R.string.loadview_no_data),
							getString(R.string.re_loading),
							tryloadOnClickListener);
				}
			} else {
				// The pull indicator is stopped here as well, because the successful branch that
				// normally ends it does not run.
				mPullRefreshListView.onRefreshComplete();
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		}
	}

	@Override
	public void onFailure() {
		mPullRefreshListView.onRefreshComplete();
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int radioBtn) {
		// Both tabs set type, clear the list, show the loading view and reload page 1 for the
		// newly selected tab.
		switch (radioBtn) {
		case R.id.rb_offer_b2:
			type = 0;
			helper.showLoading(getString(R.string.loadview_ing));
			clean();
			loadData();
			break;
		case R.id.rb_offer_b1:
			type = 1;
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	/**
	 * Retry from the empty or error view resets to page 1, shows the loading view and reloads the
	 * current tab and keyword.
	 */
	private OnClickListener tryloadOnClickListener = new OnClickListener() {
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

	}
}
