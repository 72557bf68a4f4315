/*
 * Lists customer applications for the logged-in user in pages of ten. The first page is requested
 * at creation; pull-down, retry and a successful approval reload from page 1, and pull-up appends
 * the next page. Each row's approve control opens a dialog offering ordinary or core customer, and
 * the choice posts an agree request with request code 1. List loads use code 0, and onResponse
 * tells the two replies apart by that code. Tapping a row opens the organization detail screen
 * with that row's customer id and name.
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
import com.valrerel.zft.adapter.CustcaRecordAdapter;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户申请记录
 * 
 */
public class CustcaRecordActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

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
	//申请记录的集合
	private List<CusListDto> beans=new ArrayList<CusListDto>();
	// 申请记录适配器
	private CustcaRecordAdapter custcaRecordAdapter;
	//刷新控件
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_custcarecord);
		context = this;
		init();
		// init runs first because it assigns the list view that the helper wraps.
		helper = new LoadViewHelper(mPullRefreshListView);
		loadData();
	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.cuscarecord_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		// argeen is a field initializer, so it already exists when init hands it to the adapter;
		// each row's approve control calls back through it.
		custcaRecordAdapter=new CustcaRecordAdapter(beans, context,argeen);
		mListView.setAdapter(custcaRecordAdapter);
		mListView.setOnItemClickListener(this);
	}
	private View.OnClickListener argeen=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to hold the row's index in beans as an Integer;
			// unlike item clicks, no header offset is subtracted.
			int pos=(Integer) v.getTag();
			showdialog(beans.get(pos).getOcId());
		}
	};
	public void showdialog(final String ocId){
		// Dialog rows: index 0 is ordinary customer, index 1 is core customer.
		final List<String> list=new ArrayList<String>();
		list.add("普通客户");
		list.add("核心客户");
		View dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group=(ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter=new OneTextAdapter(list, this);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog = new CustomDialog.Builder(this).setPNButtonNoMargins(true).setCancelable(true)
			 .setContentView(dialogview).setNegativeButton(R.string.button_cancel, null).create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any choice other than the ordinary-customer text posts type 1, so tapping the
				// second row approves as a core customer.
				if(onetextadapter.getItem(position).equals("普通客户")){
					agreen(ocId,0);
				}else{
					agreen(ocId,1);
				}
				// The dialog closes as soon as the request is sent, before any reply arrives.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void loadData(){
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel","",context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("type", "2");
		params.put("pageSize", String.valueOf(pageSize) );
		params.put("pageNo", String.valueOf(pageNo));
		HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/cusList", params, CustcaRecordActivity.this, new TypeToken<BaseResult<List<CusListDto>>>(){}.getType());
	}
	/**
	 * 
	 * 同意申请并设置客户类型
	 * @param ocId
	 * @param type 0普通客户1核心客户
	 */
	private void agreen(String ocId,int type){
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel","",context);
		RequestParams params = new RequestParams();
		params.put("ocId", ocId);
		params.put("type", type);
		params.put("userId", loginModel.getId());
		// Request code 1 routes the reply to the approval branch of onResponse.
		HttpTool.HttpPost(1, context, "http://api.example/mobi/cus/agree", params, CustcaRecordActivity.this, new TypeToken<BaseResult<String>>(){}.getType());
	}

	// 清理数据 下拉刷新时候调用
	public void clean() {
		// Only resets the page and flags a refresh; the old rows stay visible until the next
		// successful response clears them, so the list does not go blank during pull-down.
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
		// Each pull-up asks for the next block of ten; after the first load, two pull-ups request
		// page 3.
		pageNo++;
		loadData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<CusListDto>> baseResult = (BaseResult<List<CusListDto>>) result;
				if (baseResult.isOk()) {
					helper.restore();
					// A reload replaces the rows; during paging, an empty page while rows already
					// exist only shows the no-more-data toast.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && baseResult.getResult().size() <= 0)
							showToast("没有更多数据了哦");
					}
					// Cleared so later pages append rather than replace.
					refresh = false;
					beans.addAll(baseResult.getResult());
					custcaRecordAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
				// With no rows held and none returned, the empty view with a retry action replaces
				// the list.
				if (beans.size() == 0 && baseResult.getResult().size() == 0) {
					helper.showEmpty(getString(R.string.loadview_no_data),
							getString(R.string.re_loading),
							tryloadOnClickListener);
				}
			} else {
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading),
						tryloadOnClickListener);
				mPullRefreshListView.onRefreshComplete();
			}
			break;
			case 1:
				// Approval reply: the server message is always toasted, and only an ok result
				// triggers a fresh load from page 1.
				BaseResult<String> baseResult = (BaseResult<String>) result;
				showToast(baseResult.getMessage());
				if(baseResult.isOk()){
					clean();
					loadData();
				}
			break;
		}
	}
	
	@Override
	public void onFailure() {
		// onFailure carries no request code, so a failed approval also swaps the list for the
		// error view.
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
		Intent i=new Intent(CustcaRecordActivity.this,OrgDetailActivity.class);
		// pos - 1 skips the row the list counts at position 0; a tap at position 3 opens
		// beans.get(2).
		i.putExtra("orgId", beans.get(pos - 1).getCustomerId());
		i.putExtra("name", beans.get(pos - 1).getName());
		startActivity(i);
	}
}
