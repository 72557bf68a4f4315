/*
 * Lists talents or experts matching a keyword one page at a time, with a search box to change the
 * keyword. The integer type extra chooses which one and sets the hint, the adapter mode and the
 * type sent to the server; the field note gives 0 for talents and 1 for experts. createActivity
 * builds the views, wraps the list in a LoadViewHelper that switches among loading, empty, error
 * and content, and sends the first request with the keyword extra. Replies come back under request
 * code 0 to onResponse or onFailure. Pulls and the keyboard search button either restart or extend
 * the paging kept in pageNo, refresh and beans.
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
import com.valrerel.zft.adapter.SearchHRlistAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TalentListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索人才信息展示
 */
public class SearchHRListActivity extends BaseActivity implements HttpResponseInterface, OnClickListener, OnRefreshListener2<ListView>, OnItemClickListener {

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
	private List<TalentListDto> beans = new ArrayList<TalentListDto>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private SearchHRlistAdapter searchHRlistAdapter;
	/**
	 * Read once from the intent; 0 gives the talent hint, and every other value gives the expert
	 * hint.
	 */
	private int type = 0;// 0:搜索人才1:搜索专家
	private EditText editText;
	private LoadViewHelper helper;
	/**
	 * Current search text; it starts as the intent extra and is replaced on each keyboard search.
	 */
	private String keyword = "";

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_org_layout2);
		context = this;
		type = getIntent().getExtras().getInt("type");

		init();

		// Built after init because it wraps mPullRefreshListView, which init assigns.
		helper = new LoadViewHelper(mPullRefreshListView);
		helper.showLoading("正在加载");
		
		keyword = getIntent().getStringExtra("keyword");
		editText.setText(keyword);
		loadData();
	
	}
	
	

	private void init() {
		ImageButton ivb_tit_back2 = (ImageButton) findViewById(R.id.ivb_tit_back2);
		// Finishes on the first touch event of any kind, such as the press-down, and consumes it
		// instead of waiting for a full click.
		ivb_tit_back2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		editText = (EditText) findViewById(R.id.edt_content);
		if(AppContext.roleType==3)
		{
			findViewById(R.id.ll_bar).setBackgroundColor(getResources().getColor(R.color.main_blue));
		}
		if (type == 0) {
			editText.setHint("搜索人才");
		} else {
			editText.setHint("搜索专家");
		}
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action starts a search. It hides the keyboard through
				// the focused view's window token, resets paging with clean, takes the typed text
				// as the keyword and loads page 1. Other actions return false so default handling
				// goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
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
		// 下拉刷新设置成允许上拉下拉
		mPullRefreshListView.setMode(Mode.BOTH);

		// The (false, true) proxy changes only the bottom loading layout, so these labels appear
		// while pulling up for the next page.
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
		searchHRlistAdapter = new SearchHRlistAdapter(beans, context,type);
		mListView.setAdapter(searchHRlistAdapter);
	}

	private void loadData() {
		LoginModel _model = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
		RequestParams params = new RequestParams();
		// Needs a login model stored under "loginModel"; its id is sent as the requesting user.
		params.put("userId", _model.getId());
		params.put("type", type + "");//type 0:找人才1:找专家
		params.put("keyword", keyword);
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		HttpTool.HttpPost(0, context, "http://server.example/mobi/hr/getHRList", params, this, new TypeToken<BaseResult<List<TalentListDto>>>() {}.getType());
	}

	public void clean() {
		this.pageNo = 1;
		this.refresh = true;
		beans.clear();
		searchHRlistAdapter.notifyDataSetChanged();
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
				BaseResult<List<TalentListDto>> data = (BaseResult<List<TalentListDto>>) result;
				if (data.isOk()) {

					helper.restore();
					// A reply after clean empties beans again before adding; a later page that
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
					searchHRlistAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				
				// Checked outside the isOk branch, so whenever both the held rows and the reply
				// are empty, the empty view with a retry action appears.
				if(beans.size() == 0&&data.getResult().size()==0){
					helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
				}
				
			} else {
				// The request came back unsuccessful: end the pull animation so a new pull works,
				// then show the error view with retry.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tit_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HrDetailActivity.class);
		// Reads beans at position minus one, so the row at list position 1 opens the first entry;
		// the search's type goes along with the user id.
		intent.putExtra("talentId", beans.get(position - 1).getUserId());
		intent.putExtra("type",type);
		
		startActivity(intent);
	}
	  /**
	   * Retry action for the empty and error views: resets to page 1, shows the helper's loading
	   * view and requests again with the current keyword.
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
