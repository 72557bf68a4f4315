/*
 * Paged, pull-to-refresh list of equipment matching a name keyword, fetched from the server 20 at
 * a time. The keyword arrives as an intent extra and can be replaced through the keyboard's search
 * key. Pulling down or a new search resets to page 1 through clean and reloads, while pulling up
 * asks for the next page. onResponse either replaces or appends to beans, the list shared with the
 * adapter, and LoadViewHelper swaps in loading, empty or error views over the list. Tapping a row
 * opens the detail screen for that item's id.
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
import com.valrerel.zft.adapter.SearchEquipmentAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.EquipListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchEquipmentActivity extends BaseActivity implements HttpResponseInterface, OnClickListener,
		OnRefreshListener2<ListView>, OnItemClickListener {
	private Context context;
	private ListView mListView;
	private SearchEquipmentAdapter searchEquipmentAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page counter sent as pageNo; it starts at 1 and only pulling up advances it, so page 3 with
	 * pageSize 20 asks for the third block of 20.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Set by clean so the next successful response replaces beans instead of appending; it is
	 * cleared once that response is applied.
	 */
	private boolean refresh = false;
	/**
	 * Same list object the adapter was built with, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private List<EquipListDto> beans = new ArrayList<>();
	private EditText editText;
	private LoadViewHelper helper;
	private String keyword = "";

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
	protected void createActivity() {
		setContentView(R.layout.activity_search_org_layout2);
		context = this;
		init();
		// The helper wraps the list view, so init must bind that view first.
		helper = new LoadViewHelper(mPullRefreshListView);
		// Replaces the default empty keyword with the one passed from SearchActivity and shows it
		// in the search box.
		keyword = getIntent().getStringExtra("keyword");
		editText.setText(keyword);
		loadData();
	}

	private void init() {
		ImageButton ivb_tit_back2 = (ImageButton) findViewById(R.id.ivb_tit_back2);
		ivb_tit_back2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		if (AppContext.roleType == 3) {
			findViewById(R.id.ll_bar).setBackgroundColor(getResources().getColor(R.color.main_blue));
		}
		editText = (EditText) findViewById(R.id.edt_content);
		editText.setHint("搜索设备");
		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a query: the keyboard is hidden, paging resets and
				// the box's current text becomes the keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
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
		// BOTH enables pull-down for refresh and pull-up for the next page; the labels set below
		// apply only to the pull-up end.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);// 去除阴影
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		mListView.setOnItemClickListener(this);
		searchEquipmentAdapter = new SearchEquipmentAdapter(beans, context);
		mListView.setAdapter(searchEquipmentAdapter);

	}

	private void loadData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		// isAll "1" goes with every request, while the name filter, page size and page number
		// vary.
		params.put("isAll", "1");
		params.put("name", keyword);
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		Type mType = new TypeToken<BaseResult<List<EquipListDto>>>() {
		}.getType();
		HttpTool.HttpPost(0, context, "http://api.example/mobi/equipment/getList", params, this, mType);

	}

	/**
	 * Resets to page 1, marks the next response as a refresh and empties the visible list at once,
	 * so old rows don't show while reloading.
	 */
	public void clean() {
		pageNo = 1;
		refresh = true;
		beans.clear();
		searchEquipmentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	/**
	 * Advances the page without clearing, so the next response is appended.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = pageNo + 1;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<EquipListDto>> baseResult = (BaseResult<List<EquipListDto>>) result;
				if (baseResult.isOk()) {

					helper.restore();
					if (refresh) {
						beans.clear();
					} else {
						// On an append, an empty page after existing rows means the end was
						// reached; the toast says so, and addAll then adds nothing.
						if ((beans.size() > 0) && (baseResult.getResult().size() <= 0)) {
							showToast("没有更多数据了哦");
						}
					}
					refresh = false;

					beans.addAll(baseResult.getResult());
					searchEquipmentAdapter.notifyDataSetChanged();
					// Stops the pull indicator; the same call runs on error and on failure so the
					// gesture doesn't stay spinning.
					mPullRefreshListView.onRefreshComplete();
				}
				// The empty view appears only when nothing is shown and the last page was empty
				// too, e.g. a first search with no matches; its retry clears and reloads.
				if ((beans.size() == 0) && (baseResult.getResult().size() == 0)) {
					helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading),
							tryloadOnClickListener);

				}
			} else {
				mPullRefreshListView.onRefreshComplete();
				helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		disMiss();
		mPullRefreshListView.onRefreshComplete();
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_tit_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		Intent intent = new Intent(SearchEquipmentActivity.this, SEquipmentDetailActivity.class);
		// pos is shifted by one because the pull-to-refresh list places its header row before the
		// data, so row 1 maps to beans.get(0).
		intent.putExtra("equipId", beans.get(pos - 1).getId());
		startActivity(intent);
	}
}
