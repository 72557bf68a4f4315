/*
 * Searches organisations by keyword, shows paged results in a pull-to-refresh list and opens
 * OrgDetailActivity for a tapped row. The launching intent supplies pager_type, which picks the
 * hint and is sent as the request type, and an initial keyword that is searched at once. loadData
 * posts the keyword, page and type with the stored login's orgId, and onResponse handles request
 * code 0 by replacing or appending beans according to the refresh flag. clean resets to page 1 and
 * sets that flag, so new searches, pull-downs and retries start over, while pull-up only advances
 * pageNo.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.valrerel.zft.adapter.SearchOrgAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OrgDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgActivity extends BaseActivity implements
		HttpResponseInterface, OnClickListener, OnRefreshListener2<ListView>,
		OnItemClickListener {
	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Page number sent to the server, starting at 1. Pull-up adds one and clean resets it, so
	 * after two pull-ups the request carries pageNo 3.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Set by clean and read by onResponse. True means the next successful page replaces the list;
	 * false means it is appended. onResponse sets it back to false after each successful reply.
	 */
	private boolean refresh = false;
	/**
	 * The same list is passed to searchOrgAdapter in init. It is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<OrgDto> beans = new ArrayList<OrgDto>();
	private EditText editText;
	private String keyword = "";
	private String type = "";
	private LoadViewHelper helper;
	private SearchOrgAdapter searchOrgAdapter;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_org_layout2);
		context = this;
		type = getIntent().getStringExtra("pager_type");
		keyword = getIntent().getStringExtra("keyword");
		init();
		// The helper wraps mPullRefreshListView, so it can only be built after init has assigned
		// that view.
		helper = new LoadViewHelper(mPullRefreshListView);
		// The box only displays the initial keyword; loadData reads the keyword field, which
		// already holds it.
		editText.setText(keyword);
		loadData();
	}

	private void init() {
		ImageButton ivb_tit_back2 = (ImageButton) findViewById(R.id.ivb_tit_back2);
		// The back image closes the screen on the first touch event it receives and consumes that
		// event, instead of waiting for a click.
		ivb_tit_back2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		if (AppContext.roleType == 3) {
			findViewById(R.id.ll_bar).setBackgroundColor(
					getResources().getColor(R.color.main_blue));
		}
		editText = (EditText) findViewById(R.id.edt_content);
		// Hint by pager_type: "1" for suppliers, "2" for garment enterprises and "3" for schools.
		// Other values keep the layout's hint.
		if (type != null && "1".equals(type)) {
			editText.setHint("搜索供应商");
		} else if (type != null && "2".equals(type)) {
			editText.setHint("搜索服装企业");
		} else if (type != null && "3".equals(type)) {
			editText.setHint("搜索专业院校");
		}
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Paging is reset before the new keyword is taken, so the reply replaces the
					// old results instead of being appended to them.
					clean();
					keyword = v.getText().toString();
					loadData();
					return true;
				}
				return false;
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.view_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// Mode.BOTH allows a pull-down to refresh and a pull-up to load the next page. The proxy
		// calls with (false, true) relabel only the end loading layout used for pull-up.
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
		mListView.setOnItemClickListener(this);
		searchOrgAdapter = new SearchOrgAdapter(beans, context);
		mListView.setAdapter(searchOrgAdapter);
	}

	private void loadData() {
		// The stored login model supplies orgId. Type, keyword and paging come from fields, and
		// the reply is parsed as a list of OrgDto and delivered to onResponse with code 0.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("orgId", loginModel.getOrgId());
		params.put("type", type);
		params.put("keyword", keyword);
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/searchOrg",
				params, this,
				new TypeToken<BaseResult<List<OrgDto>>>() {
				}.getType());
	}

	public void clean() {
		pageNo = 1;
		refresh = true;
		beans.clear();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page. refresh is still false, so the reply is appended below the rows
		// already shown.
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<OrgDto>> result0 = (BaseResult<List<OrgDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					// After clean, the list is cleared again here so the reply replaces it. For an
					// appended page that comes back empty while rows are already shown, a "no more
					// data" toast appears instead.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					refresh = false;
					beans.addAll(result0.getResult());
					searchOrgAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				// The empty view appears only when both the list and this reply are empty, for
				// example a first page with no matches. Its retry button runs
				// tryloadOnClickListener.
				if (beans.size() == 0 && result0.getResult().size() == 0) {
					helper.showEmpty(getString(R.string.loadview_no_data),
							getString(R.string.re_loading),
							tryloadOnClickListener);
				}
			} else {
				// When the request reports no success, the error view is shown; its retry button
				// reloads through tryloadOnClickListener.
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		}
	}

	@Override
	public void onFailure() {
		disMiss();
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tit_back:
			finish();
			break;
		default:
			break;
		}
	};

	/**
	 * Retry resets to page 1, shows the loading view and reloads with the current keyword and
	 * type.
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
		Intent intent = new Intent(this, OrgDetailActivity.class);
		// Rows are read at pos - 1, so list position 1 maps to beans index 0. That row's orgId,
		// name and orgType go to the detail screen.
		intent.putExtra("orgId", beans.get(pos - 1).getOrgId());
		intent.putExtra("name", beans.get(pos - 1).getName());
		intent.putExtra("type", beans.get(pos - 1).getOrgType());
		startActivity(intent);
	}

}
