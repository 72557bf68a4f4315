/*
 * Shows fabric search results in a paged, pull-to-refresh grid and lets the user narrow them by
 * category, keyword and type. The first load, loadData2, posts empty category lists with the
 * default type. The title's search button opens GetCatActivity, whose result fills four
 * category-id sets, the keyword and the type, and moves tt to the filtered loadData. Both loaders
 * post to the same search endpoint under request code 0, so onResponse treats their results alike:
 * it replaces beans after clean, or appends on pull-up. Refresh, paging and retry all check tt to
 * decide which loader to repeat.
 */
package com.valrerel.zft.activity.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 搜索面料结果集
 */
public class SearchFabricShowActivity extends BaseActivity implements HttpResponseInterface, PullToRefreshBase.OnRefreshListener2<GridView> {
    private Context context;
    private TitleView titleView;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private FabricAdapter fabricAdapter;

    private int pageNo = 1;
    /**
     * Sent as the pageSize parameter on every request, filtered or not.
     */
    private int pageSize = 12;
    private boolean refresh = false;
    private List<FabricListDto> beans = new ArrayList<>();
    /**
     * These four sets are assigned only in onActivityResult. loadData iterates over them, so it
     * must not run before a category result has arrived.
     */
    private Set<Long> setcatIds1;  // 分类
    private Set<Long> setcatIds2;
    private Set<Long> setcatIds3;
    private Set<Long> setcatIds4;
    /**
     * Optional; it is sent only when it is not empty.
     */
    private String keyword; // 关键字
    /**
     * Value of the type parameter. It starts as "1" and is replaced by the type extra returned
     * from GetCatActivity.
     */
    private String GYSY = "1";
    private Gson gson;
    /**
     * 0 until loadData first runs, then 1 for the rest of the screen's life. Refresh, paging and
     * retry call loadData when it is 1 and loadData2 otherwise.
     */
    private int tt = 0;// 分类查询

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_collection_fabric);
        context = this;
        AppContext.isPushLunch = false;
        init();
        showLoadingFl();
        loadData2();
    }

    private void init() {
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setTitle("搜索面料");
        titleView.setRightBtn(getResources().getDrawable(R.drawable.search));
        titleView.setRightBtnVisible(true);

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(this);
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getResources().getString(R.string.pull_up_load));// 拉到底部时显示的提示文本
        mPullRefreshGridView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getResources().getString(R.string.pull_loading));// 正在刷新时显示的提示文本
        mPullRefreshGridView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getResources().getString(R.string.release_load_more));// 往上拉时显示的提示文本

        mPullRefreshGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        fabricAdapter = new FabricAdapter(context, beans);
        mGridView.setAdapter(fabricAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> prant, View view, int postion, long arg3) {
                Intent intent = new Intent(context, FabricDetailActivity.class);
                Bundle bundle = new Bundle();
                // The grid position indexes beans directly; the item's id and type are passed as
                // the fabricId and type extras.
                bundle.putString("fabricId", beans.get(postion).getId());
                bundle.putString("type", beans.get(postion).getType());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // clean already empties beans and notifies the adapter. The retry then repeats
            // whichever loader tt selects, starting from page 1.
            clean();
            beans.clear();
            showLoadingFl();
            if (tt == 1) {
                loadData();
            } else {
                loadData2();
            }
        }
    };

    /**
     * 数据请求,默认
     */
    private void loadData2() {
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        // Empty category lists and no keyword request the unfiltered results for the current type.
        params.put("catIds1", "");
        params.put("catIds2", "");
        params.put("catIds3", "");
        params.put("catIds4", "");
        params.put("type", GYSY);
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");

        HttpTool.HttpPost(0, context,
                "http://mobile-api.example/mobi/fabric/searchFabric", params, this,
                new TypeToken<BaseResult<List<FabricListDto>>>() {
                }.getType());
    }

    private void loadData() {
        // Filtered mode is set before the parameters are built, so later refreshes, pages and
        // retries stay filtered.
        tt = 1;
        String catIds1 = "";
        String catIds2 = "";
        String catIds3 = "";
        String catIds4 = "";

        /*
            分类查询设置，面料用逗号分隔
         */
        Iterator it = setcatIds1.iterator();
        while (it.hasNext()) {
            catIds1 += String.valueOf(it.next()) + ",";
        }
        // The length check keeps an empty set at "" and avoids calling substring(0, -1).
        if (catIds1.length() != 0) {
            catIds1 = catIds1.substring(0, catIds1.length() - 1);
        }

        Iterator itt2 = setcatIds2.iterator();
        while (itt2.hasNext()) {
            catIds2 += String.valueOf(itt2.next()) + ",";
        }
        if (catIds2.length() != 0) {
            catIds2 = catIds2.substring(0, catIds2.length() - 1);
        }

        Iterator itt3 = setcatIds3.iterator();
        while (itt3.hasNext()) {
            catIds3 += String.valueOf(itt3.next()) + ",";
        }
        if (catIds3.length() != 0) {
            catIds3 = catIds3.substring(0, catIds3.length() - 1);
        }
        Iterator itt4 = setcatIds4.iterator();
        while (itt4.hasNext()) {
            catIds4 += String.valueOf(itt4.next()) + ",";
        }
        if (catIds4.length() != 0) {
            catIds4 = catIds4.substring(0, catIds4.length() - 1);
        }

        // userId comes from the stored login model, as in loadData2.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        params.put("catIds1", catIds1);
        params.put("catIds2", catIds2);
        params.put("catIds3", catIds3);
        params.put("catIds4", catIds4);
        params.put("type", GYSY);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        HttpTool.HttpPost(0, context,
                "http://mobile-api.example/mobi/fabric/searchFabric", params, this,
                new TypeToken<BaseResult<List<FabricListDto>>>() {
                }.getType());
    }

    @Override
    public void onRightBtnClick() {
        super.onRightBtnClick();
        // Request code 1111 ties this launch to the onActivityResult branch that applies the
        // filters.
        startActivityForResult(new Intent(this, GetCatActivity.class), 1111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with a different code, leaves the current filters and list
        // unchanged.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            gson = new Gson();
            // Each catIds extra is JSON array text, decoded here into a Set<Long>.
            Type type = new TypeToken<Set<Long>>() {
            }.getType();      // 存储搜索信息
            setcatIds1 = gson.fromJson(data.getStringExtra("catIds1"), type);
            setcatIds2 = gson.fromJson(data.getStringExtra("catIds2"), type);
            setcatIds3 = gson.fromJson(data.getStringExtra("catIds3"), type);
            setcatIds4 = gson.fromJson(data.getStringExtra("catIds4"), type);
            keyword = data.getStringExtra("keyword");
            // getStringExtra yields null if the type extra is missing, and GYSY then takes that
            // value.
            GYSY = data.getStringExtra("type");
            // Resets to page 1 and empties the grid before the filtered request is sent.
            clean();
            loadData();
        }
    }

    public void clean() {
        pageNo = 1;
        refresh = true;
        beans.clear();
        // Notifying right away empties the visible grid while the request is in flight.
        fabricAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        clean();
        if (tt == 1) {
            loadData();
        } else {
            loadData2();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // pageNo stays advanced even if the requested page comes back empty.
        pageNo++;
        if (tt == 1) {
            loadData();
        } else {
            loadData2();
        }
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {

        switch (requsetCode) {
            case 0:
                BaseResult<List<FabricListDto>> response0;
                if (resultStatus) {
                    response0 = (BaseResult<List<FabricListDto>>) result;
                    if (response0.isOk()) {
                        showSuccessFl();
                        // After clean, refresh makes this response replace the list instead of
                        // extending it.
                        if (refresh) {
                            beans.clear();

                        } else {
                            // An empty page with rows already shown means there are no further
                            // pages. For example, 24 rows are loaded and page 3 returns nothing.
                            if (beans.size() > 0 && response0.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        // Checked before appending: zero rows plus an empty page show the empty
                        // panel, whose retry restarts from page 1.
                        if (beans.size() == 0 && response0.getResult().size() == 0) {
                            showEmptyFl(tryloadOnClickListener);
                        }
                        refresh = false;
                        beans.addAll(response0.getResult());
                        fabricAdapter.notifyDataSetChanged();
                        mPullRefreshGridView.onRefreshComplete();
                    }
                } else {
                    // When the status is false, a toast and the error panel with a retry are
                    // shown, and the pull animation is ended.
                    showToast("很抱歉，出错了哦~，请稍后再试!");
                    showErrorFl(null, tryloadOnClickListener);
                    mPullRefreshGridView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        // A network failure also ends the pull animation, so the grid can be pulled again.
        showErrorFl(getString(R.string.load_fail), tryloadOnClickListener);
        mPullRefreshGridView.onRefreshComplete();
    }

}
