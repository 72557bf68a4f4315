/*
 * Lists the résumés received by the logged-in user's organization in a pull-to-refresh list and
 * opens a talent's detail when a row is tapped. loadData posts the orgId with pageNo and pageSize,
 * and onResponse appends each page to beans, the list that searchHRlistAdapter displays. Pulling
 * down calls clean, which resets to page 1 and sets refresh so that the next response replaces the
 * list. Pulling up advances pageNo so the next page is appended. LoadViewHelper covers the list
 * with loading, empty and error states, and tryloadOnClickListener restarts from page 1.
 */
package com.valrerel.zft.activity.update;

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
import com.valrerel.zft.activity.HrDetailActivity;
import com.valrerel.zft.adapter.SearchHRlistAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TalentListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的简历
 */

public class ReceivedResumeActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private Context context;
    private TitleView titleView;
    private SearchHRlistAdapter searchHRlistAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private LoadViewHelper helper;

    /**
     * A 1-based page index sent to the server. clean resets it to 1 and each pull-up adds one, so
     * three pull-ups after a reset ask for page 4.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set by clean. The next successful response clears beans before appending and then sets this
     * back to false.
     */
    private boolean refresh = false;
    /**
     * Backing list shared with searchHRlistAdapter. It is changed in place, so the adapter must be
     * notified after each change.
     */
    private List<TalentListDto> beans = new ArrayList<>();

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_search_org_layout);
        context = this;
        init();
        // Must come after init, which binds the list that this helper wraps.
        helper = new LoadViewHelper(mPullRefreshListView);
        helper.showLoading("正在加载");
        loadData();
    }

    private void init() {
        titleView = (TitleView) findViewById(R.id.view_resume_tit);
        titleView.setVisibility(View.VISIBLE);
        // The layout also serves a search screen, so here its bar is hidden and the title is
        // shown.
        findViewById(R.id.ll_bar).setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.view_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the end (pull-up) loading layout gets these custom labels.
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getResources().getString(R.string.pull_up_load));// 拉到底部时显示的提示文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getResources().getString(R.string.pull_loading));// 正在刷新时显示的提示文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getResources().getString(R.string.release_load_more));// 往上拉时显示的提示文本

        mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        mListView.setOnItemClickListener(this);
        searchHRlistAdapter = new SearchHRlistAdapter(
                beans, context, 1);
        mListView.setAdapter(searchHRlistAdapter);
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clean already empties beans; the retry restarts from page 1 behind the loading
            // overlay.
            clean();
            beans.clear();
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

    /**
     * 数据请求
     */
    private void loadData() {
        // The login model is read from shared storage, and its orgId selects whose résumés are
        // listed.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

        RequestParams params = new RequestParams();
        params.put("orgId", loginModel.getOrgId());
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        // Request code 0 is the only code that onResponse handles.
        HttpTool.HttpPost(0, context,
                "http://mobile-api.example/mobi/hr/getCVList", params, this,
                new TypeToken<BaseResult<List<TalentListDto>>>() {
                }.getType());
    }

    public void clean() {
        pageNo = 1;
        refresh = true;
        // The adapter is not notified here; the list redraws when the response calls
        // notifyDataSetChanged.
        beans.clear();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo is not rolled back if this page comes back empty; the response then only shows
        // the no-more-data toast.
        pageNo++;
        loadData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                BaseResult<List<TalentListDto>> response0 = null;
                if (resultStatus) {
                    response0 = (BaseResult<List<TalentListDto>>) result;
                    if (response0.isOk()) {
                        // Removes the loading or error overlay before the list is updated.
                        helper.restore();
                        if (refresh) {
                            beans.clear();

                        } else {
                            // An empty page on top of rows already shown means the end was
                            // reached. For example, with 40 rows loaded, page 3 returns 0 items.
                            if (beans.size() > 0 && response0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }

                        }
                        refresh = false;
                        beans.addAll(response0.getResult());
                        searchHRlistAdapter.notifyDataSetChanged();
                        // Ends the pull animation for both pull directions.
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // If no rows exist after appending, the empty view is shown with a retry that
                    // reloads from page 1.
                    if (beans.size() == 0 && response0.getResult().size() == 0) {
                        helper.showEmpty(getString(R.string.loadview_no_data),
                                getString(R.string.re_loading),
                                tryloadOnClickListener);
                    }
                } else {
                    helper.showError(getString(R.string.load_fail),
                            getString(R.string.re_loading),
                            tryloadOnClickListener);
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        // A transport failure shows the same error overlay and retry as a response with a false
        // status.
        disMiss();
        helper.showError(getString(R.string.load_fail),
                getString(R.string.re_loading),
                tryloadOnClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tit_back:  // 返回
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, HrDetailActivity.class);
        // The refreshable ListView keeps the pull-to-refresh header as its first row, so position
        // 1 maps to beans index 0.
        intent.putExtra("talentId", beans.get(position - 1).getUserId());
        startActivity(intent);
    }
}
