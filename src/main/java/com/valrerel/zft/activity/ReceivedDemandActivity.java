/*
 * Shows a paged list of requirements in three tabs chosen by a radio group, with pull-down to
 * reload and pull-up to load more. Each tab change or pull sets pageType or pageNo and calls
 * loadData, which posts request code 0 with the tab type, the paging values and the logged-in
 * user's id. onResponse appends the returned page to beans, which the adapter displays. clean must
 * run before a fresh list is loaded, so paging restarts and the refresh flag drops the old rows.
 * Tapping a row opens a detail screen with that row's fields.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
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
import com.valrerel.zft.adapter.EquipmentListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OtherRequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceivedDemandActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, HttpResponseInterface,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * Set to this activity in createActivity before init, because init and loadData both read it.
     */
    private Context context;
    private RadioGroup rg_offer_menu;
    /**
     * 用来显示数据的listview
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * adapter
     */
    private EquipmentListAdapter equipmentListAdapter;

    private LoadViewHelper helper;
    /**
     * 第几页
     */
    private int pageNo = 1;
    /**
     * 每页的数量
     */
    private int pageSize = 10;
    /**
     * 是否刷新
     */

    private boolean refresh = false;

    /**
     * beans is only cleared and appended to, never reassigned, and notifyDataSetChanged follows
     * each change.
     */
    private List<OtherRequireListDto> beans = new ArrayList<OtherRequireListDto>();
    /**
     * 1为接受需求 2为已接受 3为已拒绝
     */
    private int pageType = 1;


    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_receive_demand);
        context = this;
        init();
        // The helper is built after init because it wraps the list view that init looks up.
        helper = new LoadViewHelper(this.mPullRefreshListView);
        loadData();
    }

    /**
     * 初始化
     */
    private void init() {
        rg_offer_menu = (RadioGroup) findViewById(R.id.rg_offer_menu);
        rg_offer_menu.setOnCheckedChangeListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.view_list);
        mListView = mPullRefreshListView.getRefreshableView();

        // 上拉下拉监听
        mPullRefreshListView.setOnRefreshListener(this);
        // Both pull directions are enabled; the labels below go only to the bottom, load-more
        // indicator.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getResources().getString(R.string.pull_up_load));
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getResources().getString(R.string.release_load_more));
        // 去除黑色上下阴影
        mPullRefreshListView
                .setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // 设置listivew 适配器
        equipmentListAdapter = new EquipmentListAdapter(beans, context);
        mListView.setAdapter(equipmentListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void loadData() {
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
                "loginModel", "", context);
        RequestParams params = new RequestParams();
        // requestFrom is fixed at 2 and type follows the selected tab, while pageNo and pageSize
        // pick a page of 10 rows.
        params.put("userId", loginModel.getId());
        params.put("type", pageType + "");
        params.put("requestFrom", "2");
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        HttpTool.HttpPost(0, context, "http://api.example/mobi/require/getOtherRequires",
                params, this,
                new TypeToken<BaseResult<List<OtherRequireListDto>>>() {
                }.getType());
    }

    /**
     * 清理条件
     */
    public void clean() {
        // Resets paging to page one and sets refresh, so that the next list response clears beans
        // before appending.
        pageNo = 1;
        refresh = true;
        beans.clear();
        equipmentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page without clearing; after one pull-up pageNo is 2, rows 11 to 20 at 10
        // per page.
        pageNo++;
        loadData();
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry from the error or empty view: shows loading and reloads page one of the
            // current tab.
            clean();
            beans.clear();
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0: {
                if (resultStatus) {
                    BaseResult<List<OtherRequireListDto>> result0 = (BaseResult<List<OtherRequireListDto>>) result;

                    if (result0.isOk()) {
                        helper.restore();
                        // A refresh response replaces the rows; otherwise an empty page arriving
                        // while rows are listed only raises the no-more toast.
                        if (refresh) {
                            beans.clear();
                        } else {
                            if (beans.size() > 0
                                    && result0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        refresh = false;
                        beans.addAll(result0.getResult());
                        equipmentListAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // The empty view appears when nothing is listed and the returned page is empty
                    // as well.
                    if (beans.size() == 0 && result0.getResult().size() == 0) {
                        helper.showEmpty(getString(R.string.loadview_no_data),
                                getString(R.string.re_loading),
                                tryloadOnClickListener);
                    }
                } else {
                    mPullRefreshListView.onRefreshComplete();
                    helper.showError(getString(R.string.load_fail),
                            getString(R.string.re_loading),
                            tryloadOnClickListener);
                }
                break;
            }
            // Request code 1 carries a plain string result; its message is toasted in every case,
            // and on success the list reloads from page one.
            case 1: {
                BaseResult<String> result1 = (BaseResult<String>) result;
                showToast(result1.getMessage());
                if (result1.isOk()) {
                    clean();
                    loadData();
                }
                break;
            }

            default:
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
    public void onCheckedChanged(RadioGroup group, int radioBtn) {
        // Each tab stores its type, resets paging and shows the loading view, and both steps come
        // before loadData so the request uses the new type and page one.
        switch (radioBtn) {
            case R.id.rb_b1:
                pageType = 1;
                clean();
                helper.showLoading(getString(R.string.loadview_ing));
                loadData();
                break;
            case R.id.rb_b2:
                pageType = 2;
                helper.showLoading(getString(R.string.loadview_ing));
                clean();
                loadData();
                break;
            case R.id.rb_b3:
                pageType = 3;
                helper.showLoading(getString(R.string.loadview_ing));
                clean();
                loadData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position counts the list's header row, so one is subtracted; the row's name goes in as
        // title, its org name as name and its requirement text as remark.
        Intent intent = new Intent(this, EquipmentDetailActivity.class);
        OtherRequireListDto otherRequireListDto = (OtherRequireListDto) equipmentListAdapter.getItem(position - 1);
        intent.putExtra("image", otherRequireListDto.getImage());
        intent.putExtra("title", otherRequireListDto.getName());
        intent.putExtra("name", otherRequireListDto.getOrgName());
        intent.putExtra("remark", otherRequireListDto.getRequire());
        intent.putExtra("time", otherRequireListDto.getCreateTime());
        startActivity(intent);
    }
}
