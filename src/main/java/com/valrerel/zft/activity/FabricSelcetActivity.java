/*
 * Lets the user tick fabrics in a paged grid loaded from the server. Pulling down reloads from
 * page 1, and pulling up appends the next page. Fabrics passed in through the intent start out
 * ticked once a loaded page shows them; until then they stay in selects and still count in the
 * title. The adapter's set of selected ids is the shared selection state: grid taps change it, and
 * onRightTextClick turns it back into the chosen fabrics for the caller. clean() marks the next
 * successful response to replace the list instead of appending to it.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FabricSelectListAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择面料
 * @ClassName: FabricSelcetActivity 
 */
public class FabricSelcetActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener,PullToRefreshBase.OnRefreshListener2<GridView>,AdapterView.OnItemClickListener {
	private Context context;
	private LoadViewHelper helper;
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private FabricSelectListAdapter fabricAdapter;
	private TitleView titleView;
	/**
	 * pageNo is the 1-based page asked for next, pageSize is the item count per page, and orderBy
	 * is sent to the server as it is.
	 */
	private int pageNo=1,pageSize=6,orderBy=1;//排序
	/**
	 * Stays true from clean() until the next successful response, which then clears beans before
	 * adding the new page.
	 */
	private boolean refresh = false;
	private List<FabricListDto> beans = new ArrayList<>();
	/**
	 * Passed-in fabrics not yet matched to any loaded item.
	 */
	private List<FabricListDto> selects = new ArrayList<>();
	
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_select_fabric);
		context=this;
		
		// The caller must pass a "selects" list of FabricListDto in the extras, or this cast
		// fails. These are the items to mark as already selected; select() takes each off once a
		// loaded page has shown it.
		selects.addAll((List<FabricListDto>)getIntent().getExtras().get("selects"));

		// init() must run first, because the helper wraps the grid view that init() looks up.
		init();
		helper=new LoadViewHelper(mPullRefreshGridView);
		helper.showLoading(getString(R.string.loadview_ing));
		// Sets refresh, so the first response replaces the list.
		clean();
		loadData();
	}
	
	private void init() {
		titleView = (TitleView) findViewById(R.id.tit_asf);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		// Both pull directions are needed so that both onPullDownToRefresh and onPullUpToRefresh
		// can fire.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);//可以双向拉动刷新
		// The proxy for (false, true) sets the labels of the pull-up end only.
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshGridView.setOverScrollMode(PullToRefreshGridView.OVER_SCROLL_NEVER);//取消拉到底后显示的异常图标
		mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666"))); // 点击时显示的是透明色
		// The adapter is given the same beans list, so adding to beans and notifying is enough to
		// update the grid.
		fabricAdapter = new FabricSelectListAdapter(context,beans);
		mGridView.setAdapter(fabricAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 列表数据
	 */
	private void loadData() {
		// Needs a logged-in LoginModel stored under "loginModel"; its id is sent as userId.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel","",context);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		params.put("userId", loginModel.getId() + "");
		params.put("type", "3");
		params.put("orderBy", orderBy+"");
		// Request code 0 sends the reply to case 0 of onResponse.
		HttpTool.HttpPost(0, context, "http://api.example/mobi/fabric/getFabricList", params, FabricSelcetActivity.this,new TypeToken<BaseResult<List<FabricListDto>>>() {}.getType());
	}
	
	public void clean() {
		pageNo = 1;
		refresh = true;
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		clean();
		loadData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// refresh stays false here, so the reply is appended after the loaded items.
		pageNo++;
		loadData();
	}
	
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				@SuppressWarnings("unchecked")
				BaseResult<List<FabricListDto>> result0 = (BaseResult<List<FabricListDto>>) result;
				if (result0.isOk()) {
					helper.restore();
					if (refresh) {
						beans.clear();
					} else {
						// When appending, an empty page after loaded items means the end was
						// reached. For example, 12 items are shown and page 3 returns none.
						if (beans.size()>0 && result0.getResult().size()<=0) {
							showToast("没有更多数据了哦");
						}
						if (beans.size()==0 && result0.getResult().size()==0) {
							helper.showEmpty(getString(R.string.loadview_no_data),getString(R.string.re_loading), tryloadOnClickListener);
						}
					}
					refresh=false;
					beans.addAll(result0.getResult());
					fabricAdapter.notifyDataSetChanged();
					mPullRefreshGridView.onRefreshComplete();
					titleView.setTitle("选择面料("+fabricAdapter.getSelectids().size()+")");//重新设置标题
					// Runs only while passed-in fabrics are still unmatched, and re-titles to
					// include them.
					if (selects.size()>0) {
						select();//选中默认选中
					}
				}
			} else {
				showToast("很抱歉，出错了哦~，请稍后再试!");
				helper.showError(getString(R.string.load_fail),getString(R.string.re_loading), tryloadOnClickListener);
				mPullRefreshGridView.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 已加载数据如果在选择列表中则默认选中
	 */
	private void select() {
		// Compares every loaded item with every remaining passed-in item. j-- after a removal
		// keeps the next item from being skipped: with selects [A,B,C], removing B at j=1 moves C
		// to index 1, which is checked next.
		for (int i = 0; i < beans.size(); i++) {
			for (int j = 0; j < selects.size(); j++) {
				if (selects.get(j).getId().equals(beans.get(i).getId())) {
					if (!fabricAdapter.getSelectids().contains(selects.get(j).getId())) {//相同项不重复添加
						fabricAdapter.getSelectids().add(selects.get(j).getId());
					}
					// Found once, so a later page cannot select it again after the user took it off.
					selects.remove(j--);
				}
			}
		}
		fabricAdapter.notifyDataSetChanged();
		// Counts ticked ids plus still-unseen passed-in fabrics. For example, 2 ticked and 1
		// unmatched gives 选择面料(3).
		titleView.setTitle("选择面料("+(fabricAdapter.getSelectids().size()+selects.size())+")");
	}

	/**
	 * Retry starts again from page 1 and replaces the list.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};
	
	@Override
	public void onFailure() {
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading),tryloadOnClickListener);
		mPullRefreshGridView.onRefreshComplete();
	}
	
	@Override
	public void onClick(View view) {
		// No view is handled here; every click falls to default.
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		// The result keeps the order of the loaded list, followed by the unmatched passed-in
		// fabrics.
		List<FabricListDto> lists = new ArrayList<>();
		// Passed-in items whose page was never loaded are returned as they were passed in.
		for (FabricListDto fabricListDto :beans) {
			if (fabricAdapter.getSelectids().contains(fabricListDto.getId())) {
				lists.add(fabricListDto);
			}
		}
		lists.addAll(selects);
		Intent intent = new Intent();
		intent.putExtra("fabricList", (Serializable)lists);
		// The caller receives result code 25, not RESULT_OK.
		setResult(25, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A tap toggles the item's id in the adapter's selection set.
		if (fabricAdapter.getSelectids().contains(beans.get(pos).getId())) {
			fabricAdapter.getSelectids().remove(beans.get(pos).getId());
		}else {
			fabricAdapter.getSelectids().add(beans.get(pos).getId());
		}
		fabricAdapter.notifyDataSetChanged();
		titleView.setTitle("选择面料("+(fabricAdapter.getSelectids().size()+selects.size())+")");
	}
}
