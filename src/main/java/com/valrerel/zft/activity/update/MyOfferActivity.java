/*
 * Lists the offers for one pushed item, given by the push_id extra, in a pull-to-refresh list that
 * pages six rows at a time. onResume and pull-down reset to page one and reload. Pull-up saves the
 * scroll position and asks for the next page. onResponse replaces or appends rows depending on
 * refresh, builds a new adapter over the rows and restores the position. Tapping a row with a
 * positive count opens QuotationDetailsActivity; otherwise a toast is shown.
 */
package com.valrerel.zft.activity.update;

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
import com.valrerel.zft.adapter.update.OfferListAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.OfferListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的报价
 */
public class MyOfferActivity extends BaseActivity implements HttpResponseInterface, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private LoadViewHelper helper;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private RadioGroup rg_offer_menu;
    private int pageNo = 1;  // 当前页码
    /**
     * Sent as pageSize with every request.
     */
    private int pageSize = 6;
    private boolean refresh = false;
    private List<OfferListDto> beans = new ArrayList<OfferListDto>();
    private OfferListAdapter offerListAdapter;
    private int index = 0;
    private int top = 0;
    private String pushId = ""; // 由 push_id 传入，作为 pushId 请求参数
    /**
     * Read from the is_me extra, default true, and passed unchanged to the detail screen.
     */
    private Boolean ISME = true;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_offer);
        init();
        helper = new LoadViewHelper(mPullRefreshListView);
        pushId = getIntent().getStringExtra("push_id");
        ISME = getIntent().getBooleanExtra("is_me", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.showLoading(getString(R.string.loadview_ing));
        clean();
        loadData();
    }

    private void init() {
        rg_offer_menu = (RadioGroup) findViewById(R.id.rg_offer_menu);
        // The menu group in this layout is hidden, so the screen has no filter and always sends
        // the same query apart from the page.
        rg_offer_menu.setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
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
        offerListAdapter = new OfferListAdapter(beans, this);
        mListView.setAdapter(offerListAdapter);
        // Registered once here. Later setAdapter calls in onResponse replace only the adapter, so
        // the listener stays attached.
        mListView.setOnItemClickListener(this);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", this);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        params.put("pushId", pushId);
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        HttpTool.HttpPost(0, this, "http://api.example/mobi/offer/getOfferList", params, MyOfferActivity.this, new TypeToken<BaseResult<List<OfferListDto>>>() {
        }.getType());
    }

    /**
     * 重置
     */
    public void clean() {
        // Only the page and the replace flag are reset. index and top keep their last pull-up
        // values, so after a refresh the list returns to the previously saved position.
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
        // Saves the first visible row and its pixel offset so that setSelectionFromTop can restore
        // them after onResponse replaces the adapter; with no child view the offset is 0.
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();
        pageNo++;
        loadData();
    }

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
                    BaseResult<List<OfferListDto>> result0 = (BaseResult<List<OfferListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();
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
                        // A new adapter is built over the same beans list on each response.
                        // Replacing the field keeps onItemClick reading from the adapter that is
                        // on screen.
                        offerListAdapter = new OfferListAdapter(beans, this);
                        mListView.setAdapter(offerListAdapter);
                        mListView.setSelectionFromTop(index, top);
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
        helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos - 1 maps the list position to the adapter index, assuming one header row before the
        // data. A count of zero or less means no offers yet, so only a toast appears. Otherwise
        // the offer id is sent as a string together with is_me.
        if (((OfferListDto) offerListAdapter.getItem(pos - 1)).getCount() <= 0) {
            showToast("还没有报价");
        } else {
            Intent intent = new Intent(this, QuotationDetailsActivity.class);
            intent.putExtra("is_me",ISME);
            intent.putExtra("offerid",((OfferListDto) offerListAdapter.getItem(pos - 1)).getOfferId() + "");
            startActivity(intent);
        }
    }
}
