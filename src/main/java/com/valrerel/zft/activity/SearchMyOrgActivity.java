/*
 * Searches customers within the signed-in user's organisation and lists matches one page at a
 * time. The keyword is not kept in a field: loadData reads the search box on every request, so
 * first load, refreshes and next pages all use whatever is typed at that moment, and
 * createActivity puts no text into the box. createActivity builds the views, wraps the list in a
 * LoadViewHelper and sends page 1. Replies arrive in onResponse or onFailure. Pulls or the
 * keyboard search button either restart paging through clean or append the next page to the beans
 * list the adapter shows, and tapping a row opens that customer's detail screen.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 搜索客户
 */
public class SearchMyOrgActivity extends BaseActivity implements HttpResponseInterface, OnRefreshListener2<ListView>, OnItemClickListener {

	/**
	 * 1-based page number sent by loadData; clean resets it to 1 and each pull-up adds one.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * True between clean and the next successful reply, which then replaces beans instead of
	 * appending to it.
	 */
	private boolean refresh = false;
	private Context context;
	/**
	 * Backing list handed to searchOrgAdapter; every change is followed by notifyDataSetChanged.
	 */
	private List<OrgDto> beans = new ArrayList<OrgDto>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private SearchOrgAdapter searchOrgAdapter;
	private EditText editText;
	private LoadViewHelper helper;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_org_layout2);
		context = this;

		init();

		// Built after init because it wraps mPullRefreshListView, which init assigns, and before
		// loadData so the reply handlers can use it.
		helper = new LoadViewHelper(mPullRefreshListView);
		loadData();
	}

	private void init() {
		ImageButton ivb_tit_back2 = (ImageButton) findViewById(R.id.ivb_tit_back2);
		// Finishes on the first touch event of any kind, such as the press-down, and consumes it.
		ivb_tit_back2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		if(AppContext.roleType==3)
		{
			findViewById(R.id.ll_bar).setBackgroundColor(getResources().getColor(R.color.main_blue));
		}
		editText = (EditText) findViewById(R.id.edt_content);
		editText.setHint("搜索客户");
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a search: it hides the keyboard through
				// the focused view's window token, then resets paging and loads page 1 with the
				// box's current text; other actions return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					clean();
					loadData();
					return true;
				}
				return false;
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.view_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// 下拉刷新设置成允许上拉下拉
		mPullRefreshListView.setMode(Mode.BOTH);

		// The (false, true) proxy sets labels only on the bottom loading layout used for pull-up
		// paging.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));

		/**
		 * 设置Overscroll效果 OVER_SCROLL_ALWAYS：总是开启Overscroll效果；
		 * OVER_SCROLL_IF_CONTENT_SCROLLS：这是默认值，表示只有ListView大小超出了屏幕，滑动才开启Overscroll效果；
		 * OVER_SCROLL_NEVER：从来不开启Overscroll效果；
		 */
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		mListView.setOnItemClickListener(this);
		searchOrgAdapter = new SearchOrgAdapter(beans, context);
		mListView.setAdapter(searchOrgAdapter);
	}

	private void loadData() {
		LoginModel _model = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		// Needs a login model stored under "loginModel"; results are scoped by its orgId, and the
		// keyword comes from the box at request time.
		params.put("orgId", _model.getOrgId());
		params.put("keyword", editText.getText().toString());
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(0, context, "http://server.example/mobi/cus/searchOrg", params, this, new TypeToken<BaseResult<List<OrgDto>>>() {}.getType());
	}

	/**
	 * Restarts paging: the next request asks for page 1, the list empties at once, and refresh
	 * makes the coming reply replace rather than append.
	 */
	public void clean() {
		this.pageNo = 1;
		this.refresh = true;
		beans.clear();
		searchOrgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Goes up before the request, so the first pull-up after a reset asks for page 2.
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {

		switch (requsetCode) {

		case 0:
			if (resultStatus) {
				BaseResult<List<OrgDto>> data = (BaseResult<List<OrgDto>>) result;
				if (data.isOk()) {
					helper.restore();
					// A reply after clean empties beans again before adding; an appended page that
					// comes back empty while rows exist only raises a no-more-data toast.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && data.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					refresh = false;
					beans.addAll(data.getResult());
					searchOrgAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				// Checked outside the isOk branch, so whenever both the held rows and the reply
				// are empty, the empty view with a retry action appears.
				if(beans.size() == 0&&data.getResult().size()==0){
					helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
				}	
			} else {
				// Unsuccessful request: end the pull animation so another pull works, then show
				// the error view with retry.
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
		// Same handling as an unsuccessful reply, preceded by BaseActivity's disMiss.
		disMiss();
		mPullRefreshListView.onRefreshComplete();
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OrgDetailActivity.class);
		// Reads beans at position minus one, so list position 1 opens the first entry, and passes
		// its orgId, name and org type.
		intent.putExtra("orgId", beans.get(position - 1).getOrgId());
		intent.putExtra("name", beans.get(position - 1).getName());
		intent.putExtra("type", beans.get(position - 1).getOrgType());
		startActivity(intent);
	}
	
	  /**
	   * Retry action for the empty and error views: resets to page 1, shows the loading view and
	   * requests again with the box's current text.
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
}
