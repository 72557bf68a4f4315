/*
 * Shows the logged-in user's collected fabrics in a paged grid, 12 items per page, with pull-down
 * to reload and pull-up for more. loadData() posts the current pageNo with the user id and fixed
 * type and orderBy values. onResponse appends the returned page to beans, the list shared with
 * FabricAdapter. Pull-down and retry go through clean(), which resets to page 1 and sets refresh.
 * That flag makes the next successful response clear the list before appending. Tapping a cell
 * opens FabricDetailActivity with that fabric's id and type.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏面料
 */
public class MyCollectionActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
    private Context context;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * 1-based page number sent to the server; pull-up increments it before each request.
     */
    private int pageNo = 1;
    private int pageSize = 12;
    private FabricAdapter fabricAdapter;
    /**
     * True from clean() until the next successful response, which then clears beans again before
     * appending the new page.
     */
    private boolean refresh = false;
    private List<FabricListDto> beans = new ArrayList<>();
    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_collection_fabric);
        context = this;
        init();
        showLoadingFl();
        loadData();
    }

    private void init() {
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(this);
        // Mode.BOTH enables both pull directions; the labels set below apply only to the bottom
        // loading layout, since getLoadingLayoutProxy(false, true) selects the end side.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
        mPullRefreshGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The pressed-cell highlight is a mostly transparent grey (alpha 0x0f).
        mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        fabricAdapter = new FabricAdapter(context, beans);
        mGridView.setAdapter(fabricAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> prant, View view, int postion, long arg3) {
                Intent intent = new Intent(context, FabricDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fabricId", beans.get(postion).getId());
                bundle.putString("type", beans.get(postion).getType());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Requires a saved LoginModel; its id identifies whose collection is listed.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        params.put("userId",  loginModel.getId()+ "");
        params.put("type",5+"");
        params.put("orderBy",1+"");
        HttpTool.HttpPost(0, context, "http://textile.example/mobi/fabric/getFabricList", params, this, new TypeToken<BaseResult<List<FabricListDto>>>() {
        }.getType());
    }

    /**
     * 清除数据，并回到第一页
     */
    public void clean() {
        // beans is cleared and the adapter notified at once, so the grid empties before the reload
        // finishes.
        pageNo = 1;
        refresh = true;
        beans.clear();
        fabricAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        clean();
        loadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Requests the next page; the response is appended unless refresh was set.
        pageNo++;
        loadData();
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    BaseResult<List<FabricListDto>> result0 = (BaseResult<List<FabricListDto>>) result;
                    if (result0.isOk()) {
                        showSuccessFl();
                        // Clearing here handles a refresh whose list was refilled between clean()
                        // and this response.
                        if (refresh) {
                            beans.clear();
                        } else {
                            // A page with no items after earlier ones triggers the no-more-data
                            // toast. For example, 12 items on page 1 and 0 on page 2.
                            if (beans.size() > 0 && (result0.getResult().size() <= 0)) {
                                showToast("没有更多数据了哦");
                            }
                        }
                        // The empty view shows only when nothing is listed and nothing came back,
                        // such as a user with no collected fabrics on page 1.
                        if (beans.size() == 0 && result0.getResult().size() == 0) {
                            showEmptyFl(tryloadOnClickListener);
                        }
                        refresh = false;
                        beans.addAll(result0.getResult());
                        fabricAdapter.notifyDataSetChanged();
                        // Ends the pull animation after the data is in place.
                        mPullRefreshGridView.onRefreshComplete();
                    }
                } else {
                    // A response received with resultStatus false shows both a toast and the error
                    // view with the retry listener.
                    showToast("很抱歉，出错了哦~，请稍后再试!");
                    showErrorFl(null, tryloadOnClickListener);
                }
                break;
        }
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry restarts from page 1 with the loading view, the same as a pull-down.
            clean();
            beans.clear();
            showLoadingFl();
            loadData();
        }
    };


    @Override
    public void onFailure() {
        // A network failure swaps in the error view using the load_fail string and the same retry
        // listener.
        showErrorFl(getString(R.string.load_fail), tryloadOnClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }
}
