/*
 * Lists the user's push messages in a pull-to-refresh list, ten per page. createActivity shows the
 * loading view and fetches page 1. Pull-down, a radio button change and the retry button empty the
 * list and fetch page 1 again, while pull-up asks for the next page. onResponse adds each page to
 * beans, which backs a single MyPushListAdapter, and shows an empty or error view when needed.
 * Tapping a row opens MyPushDetailActivity with that row's push id.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.MyPushListAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricPushListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推送
 */
public class MyPushActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Context context;
    private PullToRefreshListView mPullRefreshListView;//下拉框
    private ListView mListView;//列表
    private LoadViewHelper helper;//加载类

    private MyPushListAdapter myPushListAdapter;
    /**
     * Page to request: reset to 1 by clean() and raised by each pull-up.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 10;
    /**
     * True after clean() until the next successful response, which clears beans before adding its
     * rows.
     */
    private boolean refresh = false;//刷新的参数，是否是刷新，默认不是
    /**
     * The one list the adapter reads; rows are added or removed here and then notifyDataSetChanged
     * is called.
     */
    private List<FabricPushListDto> beans = new ArrayList<FabricPushListDto>();

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_mypush);
        context = this;
        AppContext.isPushLunch=false;
        init();
        // helper wraps the list, so it is built after init(). Loading happens only at creation, so
        // coming back to this screen keeps the current rows.
        helper = new LoadViewHelper(mPullRefreshListView);
        helper.showLoading(getString(R.string.loadview_ing));
        loadData();
    }

    private void init() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_pust_list);
        mListView = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
        mPullRefreshListView.setOverScrollMode(PullToRefreshBase.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));

        // The adapter is created once and kept; later changes go through notifyDataSetChanged.
        myPushListAdapter = new MyPushListAdapter(beans, context);
        mListView.setAdapter(myPushListAdapter);
        mListView.setOnItemClickListener(this);

    }

    /**
     * 加载页面数据
     */
    private void loadData() {

        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        // Role type 1 sends type "1"; every other role sends "2".
        if (AppContext.roleType == 1) {//业务商
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        // Fixed request code 0, the only case that onResponse handles.
        HttpTool.HttpPost(0, context, "http://api.example/mobi/push/getPushMessages", params, this,
                new TypeToken<BaseResult<List<FabricPushListDto>>>(){}.getType());

    }

    /**
     * 将页号置为初始值1，并清空列表
     */
    public void clean() {
        // Unlike a bare page reset, this empties beans and refreshes the adapter straight away, so
        // the list is blank while the reload runs.
        pageNo = 1;
        refresh = true;
        beans.clear();
        myPushListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No scroll position is saved, because the adapter is kept and only notified of the new
        // rows.
        pageNo++;
        loadData();
    }


    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    @SuppressWarnings("unchecked") BaseResult<List<FabricPushListDto>> result0 = (BaseResult<List<FabricPushListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();//加载完成，恢复原始状态
                        // After clean() the list is cleared again before adding. Otherwise an
                        // empty page with rows already shown gives the no-more-data toast.
                        if (refresh) {
                            beans.clear();
                        } else {
                            if (beans.size() > 0 && result0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        // Later pull-ups append their pages instead of replacing them.
                        refresh = false;//防止停留在DOWN的数据不变
                        beans.addAll(result0.getResult());
                        myPushListAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // Runs after addAll, so it fires only when the list is still empty after the
                    // update, for example on a first page with no messages.
                    if (beans.size() == 0 && result0.getResult().size() == 0) {
                        helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
                    }
                } else {
                    // A non-success status shows the error view with a retry button and ends the
                    // pull indicator.
                    helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioBtn) {
        switch (radioBtn) {
            // Both buttons take the same path: show loading, reset to page 1 with an empty list,
            // and reload.
            case R.id.rb_offer_b2:
                helper.showLoading(getString(R.string.loadview_ing));
                clean();
                loadData();
                break;
            case R.id.rb_offer_b1:
                clean();
                helper.showLoading(getString(R.string.loadview_ing));
                loadData();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, MyPushDetailActivity.class);
        // pos - 1 skips one leading list row, so the first message row maps to beans index 0.
        intent.putExtra("push_id", beans.get(pos - 1).getPushId());
        startActivity(intent);
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clean() already empties beans and resets the page to 1, so retry always starts from
            // the first page.
            clean();
            beans.clear();
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

}
