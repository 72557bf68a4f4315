/*
 * Shows a paged, pull-to-refresh list of fabric requirements for the logged-in user, filtered by a
 * two-button radio group that sets the isRelatived value to 1 or 0. onResume, a filter change and
 * a pull-down each call clean() and then loadData(), while a pull-up saves the scroll position and
 * asks for the next page. loadData posts the query, and onResponse either replaces or extends
 * beans depending on the refresh flag, rebuilds the adapter and scrolls back to the saved
 * position. Tapping a row opens FabricOfferActivity for that requirement.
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
import com.valrerel.zft.adapter.OfferListAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.RequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class MyFabricActivity extends BaseActivity implements HttpResponseInterface, RadioGroup.OnCheckedChangeListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Context context;
    private RadioGroup myfabric_sfbj;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private OfferListAdapter offerListAdapter;
    private LoadViewHelper helper;//加载类
    /**
     * Page to request: 1 after clean(), and one higher after each pull-up.
     */
    private int pageNo = 1;
    private int pageSize = 16;
    /**
     * When true, the next accepted response empties beans before adding its rows; onResponse sets
     * it back to false so later pages are appended.
     */
    private boolean refresh = false;//刷新的参数，是否是刷新，默认不是
    /**
     * Backs every OfferListAdapter built here; onItemClick indexes into it.
     */
    private List<RequireListDto> beans = new ArrayList<RequireListDto>();
    private TitleView view_order_tit;
    /**
     * index and top hold the scroll position captured on pull-up. They are reapplied after every
     * response; clean() puts them back to the top for a reload from page 1.
     */
    private int index = 0;
    private int top = 0;
    /**
     * Current filter, 1 or 0. It is sent as isRelatived and also used as the request code.
     */
    private int type = 1;// isRelatived 参数

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_myfabric);
        context = this;
        init();
        // Built after init() because it wraps mPullRefreshListView, which init() assigns.
        helper = new LoadViewHelper(mPullRefreshListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so rows from an earlier visit are
        // replaced rather than appended to.
        helper.showLoading(getString(R.string.loadview_ing));
        clean();
        loadData();
    }

    private void init() {
        view_order_tit = (TitleView) findViewById(R.id.view_order_tit);
        // For role type 1 the title is replaced; other roles keep the layout's title.
        if (AppContext.roleType == 1) {
            view_order_tit.setTitle("业务商机");
        }
        myfabric_sfbj = (RadioGroup) findViewById(R.id.myfabric_sfbj);
        myfabric_sfbj.setOnCheckedChangeListener(this);
        //获取到列表对象
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH turns on pull-down, which leads to onPullDownToRefresh, and pull-up, which leads to
        // onPullUpToRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy is taken with (false, true), so these labels apply only to the pull-up end;
        // the pull-down end keeps its defaults.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
        mPullRefreshListView.setOverScrollMode(PullToRefreshBase.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        offerListAdapter = new OfferListAdapter(beans, context);
        mListView.setAdapter(offerListAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioBtn) {
        // Each case sets type before loadData so the request carries the new filter and onResponse
        // accepts only replies for it.
        switch (radioBtn) {
            case R.id.myfabric_yts:
                type = 1;
                clean();
                helper.showLoading(getString(R.string.loadview_ing));
                loadData();
                break;
            case R.id.myfabric_wts:
                type = 0;
                helper.showLoading(getString(R.string.loadview_ing));
                clean();
                loadData();
                break;
        }
    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        params.put("roleType", loginModel.getType());
        // Numbers are sent as strings, so type 0 with the first page goes out as isRelatived "0"
        // and pageNo "1".
        params.put("isRelatived", type + "");
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        // The request code is the filter asked for, so that onResponse can drop a reply for a
        // filter the user has since left.
        HttpTool.HttpPost(type, context, "http://api.example/mobi/require/getFabricRequireList", params, this,
                new TypeToken<BaseResult<List<RequireListDto>>>(){}.getType());
    }


    /**
     * 将页号置为初始值1，回到列表顶部，并标记为刷新（下次返回时清空列表）
     */
    public void clean() {
        // beans is not cleared here; the old rows stay visible until a response arrives and the
        // refresh flag empties them.
        pageNo = 1;
        index = 0;
        top = 0;
        refresh = true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Records the first visible row and its pixel offset. For example, row 12 scrolled 30 px
        // above the top gives index 12 and top -30, and setSelectionFromTop(12, -30) restores that
        // view after the new adapter is set.
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        // If no child is laid out yet, the offset falls back to 0.
        top = (v == null) ? 0 : v.getTop();
        pageNo++;
        loadData();
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        // A reply for the other filter (a tab left before it arrived) would mix its rows in.
        if (requsetCode != type) {
            return;
        }
        // Both filter values go through the same handling; the type check above has already
        // dropped stale ones.
        switch (requsetCode) {
            case 0:
            case 1:
                if (resultStatus) {
                    @SuppressWarnings("unchecked") BaseResult<List<RequireListDto>> result0 = (BaseResult<List<RequireListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();//加载完成，恢复原始状态
                        // A reload clears the old rows. When a later page comes back empty but
                        // rows are already shown, only the no-more-data toast appears.
                        if (refresh) {
                            beans.clear();
                        } else {
                            if (beans.size() > 0 && result0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        // Checked before addAll: with nothing shown and nothing returned, the
                        // empty view with a retry button takes the place of the list.
                        if (beans.size() == 0 && result0.getResult().size() == 0) {
                            helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
                        }
                        refresh = false;//防止停留在DOWN的数据不变
                        beans.addAll(result0.getResult());
                        // A new adapter is built over the same beans list for each response. The
                        // item click listener is attached here, so rows respond only after the
                        // first data has loaded.
                        offerListAdapter = new OfferListAdapter(beans, context);
                        mListView.setAdapter(offerListAdapter);
                        mListView.setOnItemClickListener(this);
                        // Puts back the position captured on pull-up, or the top (0, 0) after
                        // clean().
                        mListView.setSelectionFromTop(index, top);
                        // Ends the pull indicator whether the page was empty or not.
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        // Shown for any failed request, whichever filter it was for.
        helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, FabricOfferActivity.class);
        // pos - 1 skips one leading list row. getOrderIndex then maps the adapter position to the
        // index in beans whose id is passed on.
        intent.putExtra("requireId", beans.get(offerListAdapter.getOrderIndex(pos - 1)).getId());
        startActivity(intent);
    }

    /**
     * Retry reloads with the current pageNo and refresh flag and does not call clean().
     */
    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };
}
