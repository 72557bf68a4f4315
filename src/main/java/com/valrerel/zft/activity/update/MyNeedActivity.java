/*
 * Shows the logged-in user's demands in a pull-to-refresh list that pages through one of two
 * server queries. The fabric query (xqtype 5, request code 0) fills beans, which MyNeedAdapter
 * shows. The other query (xqtype 1, 2 or 3, request code 2) fills beans2, which
 * EquipmentListAdapter shows. onResume, pull-down and both radio groups call clean() and then
 * loadData(); pull-up saves the scroll position and asks for the next page. onResponse replaces or
 * appends rows depending on refresh, attaches the matching adapter, restores the saved position
 * and ends the pull indicator, and a row tap opens EquipmentDetailActivity with fields from that
 * row's object.
 */
package com.valrerel.zft.activity.update;

import android.app.Activity;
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
import com.valrerel.zft.activity.EquipmentDetailActivity;
import com.valrerel.zft.adapter.EquipmentListAdapter;
import com.valrerel.zft.adapter.update.MyNeedAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.OtherRequireListDto;
import com.valrerel.zft.model.update.RequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的需求
 */
public class MyNeedActivity extends BaseActivity implements HttpResponseInterface, RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Holds this activity for the adapters and SharedUtil; it is set in createActivity before
     * init() builds the adapters with it.
     */
    private Activity context;
    private LoadViewHelper helper;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * myfabric_sfbj picks type and is shown only while the fabric category is selected;
     * myfabric_xqfl picks xqtype.
     */
    private RadioGroup myfabric_sfbj, myfabric_xqfl;
    private int pageNo = 1;  // 当前页码
    /**
     * Sent as pageSize on every request of both queries.
     */
    private int pageSize = 16;
    /**
     * When true, the next successful response clears the current list before adding rows. Each
     * successful response sets it back to false, so later pages append.
     */
    private boolean refresh = false;
    private List<RequireListDto> beans = new ArrayList<RequireListDto>();
    private List<OtherRequireListDto> beans2 = new ArrayList<OtherRequireListDto>();
    private MyNeedAdapter myNeedAdapter;
    private EquipmentListAdapter equipmentListAdapter;
    /**
     * index and top are the first visible row and its pixel offset, captured on pull-up and
     * reapplied after the adapter is reset. clean() zeroes both so a reload starts at the top.
     */
    private int index = 0;
    private int top = 0;
    private int type = 1; // isRelatived 参数：myfabric_yts 为 1，myfabric_wts 为 0
    private int xqtype = 5; // 需求类型，5 走面料需求接口，其余走其它需求接口

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_myfabric);
        context = this;
        init();
        // Created after init() because it wraps mPullRefreshListView, which init() looks up;
        // onResume and every handler use it.
        helper = new LoadViewHelper(mPullRefreshListView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page one from scratch rather than keeping earlier
        // pages.
        helper.showLoading(getString(R.string.loadview_ing));
        clean();
        loadData();
    }

    private void init() {
        myfabric_sfbj = (RadioGroup) findViewById(R.id.myfabric_sfbj);
        myfabric_xqfl = (RadioGroup) findViewById(R.id.myfabric_xqfl);
        // With roleType 2 the category group is hidden, so xqtype keeps its initial 5 and only the
        // fabric query runs.
        if (AppContext.roleType == 2) {
            myfabric_xqfl.setVisibility(View.GONE);
        }
        myfabric_xqfl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each category sets xqtype, shows the sfbj group only for fabric, resets paging
                // and reloads. For example, myfabric_zp sets xqtype 2, so loadData posts to
                // getOtherRequires with type=2.
                switch (checkedId) {
                    case R.id.myfabric_ml:
                        myfabric_sfbj.setVisibility(View.VISIBLE);
                        xqtype = 5;
                        clean();
                        helper.showLoading(getString(R.string.loadview_ing));
                        loadData();
                        break;
                    case R.id.myfabric_sb:
                        myfabric_sfbj.setVisibility(View.GONE);
                        xqtype = 1;
                        clean();
                        helper.showLoading(getString(R.string.loadview_ing));
                        loadData();
                        break;
                    case R.id.myfabric_zp:
                        myfabric_sfbj.setVisibility(View.GONE);
                        xqtype = 2;
                        clean();
                        helper.showLoading(getString(R.string.loadview_ing));
                        loadData();
                        break;
                    case R.id.myfabric_zj:
                        myfabric_sfbj.setVisibility(View.GONE);
                        xqtype = 3;
                        clean();
                        helper.showLoading(getString(R.string.loadview_ing));
                        loadData();
                        break;
                }
            }
        });

        myfabric_sfbj.setOnCheckedChangeListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh). The label
        // calls pass (false, true), so only the end loading layout shown on pull-up gets the new
        // texts.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getResources().getString(R.string.pull_up_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getResources()
                                .getString(R.string.release_load_more));
        mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        myNeedAdapter = new MyNeedAdapter(beans, context);
        // Both adapters are built over the field lists, so clearing or adding to beans and beans2
        // in onResponse is what changes the rows. The fabric adapter is attached first, matching
        // the initial xqtype 5.
        equipmentListAdapter = new EquipmentListAdapter(beans2, context);
        mListView.setAdapter(myNeedAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both cases reset paging and reload page one with the new isRelatived value. The order of
        // showLoading and clean() differs, but both run before loadData.
        switch (checkedId) {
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
     * 加载数据
     */
    private void loadData() {
        // Expects a login model stored under "loginModel"; its id is sent as userId in both
        // queries.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        // The request code passed to HttpPost (0 or 2) is what onResponse switches on to pick the
        // list, DTO type and adapter.
        if (xqtype == 5) {
            RequestParams params = new RequestParams();
            params.put("userId", loginModel.getId());
            params.put("roleType", loginModel.getType());
            params.put("isRelatived", type + "");
            params.put("pageSize", pageSize + "");
            params.put("pageNo", pageNo + "");
            // The TypeToken tells HttpTool to parse the body as BaseResult<List<RequireListDto>>,
            // which onResponse casts back in case 0.
            HttpTool.HttpPost(0, context, "http://api.example/mobi/require/getFabricRequireList", params, MyNeedActivity.this, new TypeToken<BaseResult<List<RequireListDto>>>() {
            }.getType());
        } else {

            RequestParams params = new RequestParams();
            params.put("userId", loginModel.getId());
            params.put("type", xqtype + "");
            params.put("requestFrom", "2");
            params.put("pageSize", pageSize + "");
            params.put("pageNo", pageNo + "");
            // Parsed as BaseResult<List<OtherRequireListDto>>, which onResponse casts back under
            // request code 2.
            HttpTool.HttpPost(2, context, "http://api.example/mobi/require/getOtherRequires", params, MyNeedActivity.this, new TypeToken<BaseResult<List<OtherRequireListDto>>>() {
            }.getType());
        }
    }

    /**
     * 重置
     */
    public void clean() {
        // Page 1 plus refresh = true makes the next successful response replace the list instead
        // of appending, shown from the top.
        pageNo = 1;
        index = 0;
        top = 0;
        refresh = true;
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }


    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Saves the scroll position before the next page loads, because onResponse calls
        // setAdapter and then setSelectionFromTop(index, top). For example, if row 12 is first and
        // sits 40 px above the list top, index 12 and top -40 bring the view back to the same
        // spot. With no child view, top falls back to 0.
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();
        // pageNo moves forward before the request, so page 1 becomes 2. refresh stays false, so
        // the rows are appended.
        pageNo++;
        loadData();
    }

    /**
     * The retry button on the empty or error view repeats the last request with the current pageNo
     * and refresh. It does not call clean().
     */
    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    BaseResult<List<RequireListDto>> result0 = (BaseResult<List<RequireListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();
                        // On a refresh the old rows are dropped. Otherwise an empty page after
                        // existing rows shows the no-more-data toast, and an empty first load with
                        // no rows shows the empty view with a retry button.
                        if (refresh) {
                            beans.clear();
                        } else {
                            if (beans.size() > 0 && result0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                            if (beans.size() == 0 && result0.getResult().size() == 0) {
                                helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
                            }
                        }
                        refresh = false;
                        beans.addAll(result0.getResult());
                        // Setting the adapter again redraws the list with the new rows and sets
                        // the item listener. It also scrolls back to the start, which the next
                        // call undoes with the saved index and top.
                        mListView.setAdapter(myNeedAdapter);
                        mListView.setOnItemClickListener(this);
                        mListView.setSelectionFromTop(index, top);
                        // Ends the pull indicator.
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    // resultStatus false shows the error view with a retry button and stops the
                    // pull animation so the list can be pulled again.
                    helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
            case 2:
                if (resultStatus) {
                    BaseResult<List<OtherRequireListDto>> result0 = (BaseResult<List<OtherRequireListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();
                        if (refresh) {
                            beans2.clear();
                        } else {
                            if (beans2.size() > 0 && result0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        refresh = false;
                        beans2.addAll(result0.getResult());
                        // Switching to this adapter is how the list moves from fabric rows to the
                        // other categories' rows after xqtype changes.
                        mListView.setAdapter(equipmentListAdapter);
                        mListView.setOnItemClickListener(this);
                        mListView.setSelectionFromTop(index, top);
                        mPullRefreshListView.onRefreshComplete();
                    } else {
                        // In this branch the empty view appears only when the response is not OK
                        // and both the held rows and the returned list are empty.
                        if (beans2.size() == 0 && result0.getResult().size() == 0) {
                            helper.showEmpty(getString(R.string.loadview_no_data), getString(R.string.re_loading), tryloadOnClickListener);
                        }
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
        // A transport failure ends the same way as a failed status: error view with retry, and the
        // pull indicator stops.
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
        // pos - 1 converts the list position to an adapter index, assuming one header row before
        // the data. pager_type carries xqtype so the detail screen can tell which extras it gets.
        // Fabric rows send id, orgid, an image list and memo as remark; other rows send a single
        // image and require as remark.
        if (xqtype == 5) {
            Intent intent = new Intent(this, EquipmentDetailActivity.class);
            intent.putExtra("pager_type", xqtype);
            RequireListDto requireListDto = (RequireListDto) myNeedAdapter.getItem(pos - 1);
            intent.putExtra("id", requireListDto.getId());
            intent.putExtra("orgid", requireListDto.getOrgId());
            intent.putStringArrayListExtra("images", (ArrayList<String>) requireListDto.getImages());
            intent.putExtra("name", requireListDto.getOrgName());
            intent.putExtra("title", requireListDto.getTitle());
            intent.putExtra("time", requireListDto.getCreateTime());
            intent.putExtra("remark", requireListDto.getMemo());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, EquipmentDetailActivity.class);
            intent.putExtra("pager_type", xqtype);
            OtherRequireListDto requireListDto = (OtherRequireListDto) equipmentListAdapter.getItem(pos - 1);
            intent.putExtra("image", requireListDto.getImage());
            intent.putExtra("title", requireListDto.getName());
            intent.putExtra("name", requireListDto.getOrgName());
            intent.putExtra("remark", requireListDto.getRequire());
            intent.putExtra("time", requireListDto.getCreateTime());
            startActivity(intent);
        }
    }
}
