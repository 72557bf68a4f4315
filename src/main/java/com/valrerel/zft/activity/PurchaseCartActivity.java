/*
 * Lists the signed-in user's purchase cart, lets them tick fabrics, and submits the ticked fabric
 * IDs as a purchase. Each resume, pull-down or retry calls clean() and then loadData(), which
 * posts request code 0, and onResponse rebuilds the list from the returned map. The submit button
 * runs addPurchase(), which posts request code 1. A successful reply to that reloads the cart the
 * same way. The refresh flag is set by clean() and cleared in onResponse, and it marks that the
 * next cart response replaces the list rather than extending it.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.valrerel.zft.adapter.PuchaseCartAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.CartListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own HTTP callback, click handler and refresh listener, so every request result
 * arrives in onResponse, keyed by the integer code passed to HttpTool.HttpPost.
 */
public class PurchaseCartActivity extends BaseActivity implements HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private Context context;
    private LoadViewHelper helper;
    /**
     * Set by clean() so the next code-0 response clears beans before adding; onResponse resets it
     * to false.
     */
    private boolean refresh = false;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private PuchaseCartAdapter puchaseCartAdapter;
    /**
     * Shared backing list: the adapter from init() and every adapter rebuilt in onResponse are
     * constructed over this same list instance.
     */
    private List<CartListDto> beans = new ArrayList<CartListDto>();
    private CheckBox cb_select_all;

    @Override
    protected void createActivity() {
        setContentView(R.layout.activity_purchase_cart);
        context = this;
        init();
        // Created after init() because it wraps mPullRefreshListView, which init() looks up;
        // onResume relies on it already existing.
        helper = new LoadViewHelper(mPullRefreshListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, so the cart is refetched each
        // time rather than kept from the last visit.
        helper.showLoading(getString(R.string.loadview_ing));
        clean();
        loadData();
    }

    private void init() {
        findViewById(R.id.tv_sub).setOnClickListener(this);
        // Role type 3 only changes the submit button's background colour; other roles keep the
        // layout default.
        if (AppContext.roleType == 3) {
            findViewById(R.id.tv_sub).setBackgroundColor(getResources().getColor(R.color.main_blue));
        }
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Reads the field at click time, so it acts on whichever adapter onResponse
                // installed most recently, not the one created in init().
                puchaseCartAdapter.selcetAll(isChecked);
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderviewlist);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // 设置下拉时是否可以加载更多，以及下拉刷新时的样式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // With the mode disabled neither pull gesture is active, so these footer labels only take
        // effect if the mode is changed later.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_up_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load_more));
        mPullRefreshListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        // This first adapter shows the empty list until the first cart response arrives.
        puchaseCartAdapter = new PuchaseCartAdapter(beans, context);
        mListView.setAdapter(puchaseCartAdapter);
    }

    private void loadData() {
        // Expects a LoginModel saved under the key loginModel; its id identifies whose cart is
        // fetched.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        // Request code 0 routes the reply to the cart branch of onResponse, parsed as a map from
        // Long keys to CartListDto.
        HttpTool.HttpPost(0, context, "http://api.example/mobi/purchase/getCart", params, this, new TypeToken<BaseResult<Map<Long, CartListDto>>>() {
        }.getType());
    }

    private void addPurchase() {
        // Nothing is sent when no fabric is ticked; the user gets a toast asking them to choose
        // fabric instead.
        if(puchaseCartAdapter.getFabricIds().size()!=0){
            show("正在提交");
            LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
            RequestParams params = new RequestParams();
            params.put("userId", loginModel.getId());
            String fabricIds = "";
            // Joins the IDs with commas: for IDs 12 and 7 the loop builds "12,7," and the trim
            // below leaves "12,7".
            for (Long Id : puchaseCartAdapter.getFabricIds()) {
                fabricIds += Id + ",";
            }
            if (fabricIds.length() > 0) fabricIds = fabricIds.substring(0, fabricIds.length() - 1);
            params.put("fabricIds", fabricIds);
            // Request code 1 routes the reply to the submit branch of onResponse, which dismisses
            // the progress shown above.
            HttpTool.HttpPost(1, context, "http://api.example/mobi/purchase/addPurchase", params, this, new TypeToken<BaseResult<String>>() {
            }.getType());
        }else{
            showToast("请选择面料");
        }
    }

    /**
     * Empties the visible data at once and flags the next response as a replacement load.
     */
    public void clean() {
        refresh = true;
        beans.clear();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    private int index = 0;
    private int top = 0;

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object o) {
        Map<Long, CartListDto> maps = null;
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    BaseResult<Map<Long, CartListDto>> result = (BaseResult<Map<Long, CartListDto>>) o;
                    if (result.isOk()) {
                        helper.restore();
                        // A flagged load clears the list again and skips the no-more-data toast
                        // and the empty view; those checks apply only when a response arrives
                        // without a preceding clean().
                        if (refresh) {
                            beans.clear();
                        } else {
                            if (beans.size() > 0 && result.getResult().size() <= 0) {
                                showToast("没有更多数据了哦");
                            }
                            if (beans.size() == 0 && result.getResult().size() == 0) {
                                helper.showEmpty(getString(R.string.loadview_no_data),
                                        getString(R.string.re_loading), tryloadOnClickListener);
                            }
                        }
                        refresh = false;
                        maps = result.getResult();
                        // Only the map's values become rows; the Long keys are dropped, and row
                        // order follows the map's iteration order.
                        Object obj[] = maps.values().toArray();
                        for (int i = 0; i < obj.length; i++) {
                            beans.add((CartListDto) obj[i]);
                        }
                        // A fresh adapter over the same beans list replaces the previous one, and
                        // the item click listener is attached again.
                        puchaseCartAdapter = new PuchaseCartAdapter(beans, context);
                        mListView.setAdapter(puchaseCartAdapter);
                        mListView.setOnItemClickListener(this);
                        // index and top stay 0 in this class, so each load scrolls the list back
                        // to its first row.
                        mListView.setSelectionFromTop(index, top);
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    // A transport failure on the cart request shows the error view with a retry
                    // that reloads from scratch.
                    helper.showError(getString(R.string.load_fail),
                            getString(R.string.re_loading), tryloadOnClickListener);
                }
                break;
            case 1:
                // Closes the progress shown by addPurchase() whatever the result; the cart reloads
                // only when the server reports success.
                disMiss();
                BaseResult<String> result1 = (BaseResult<String>) o;
                if (result1.isOk()) {
                    showToast("添加成功，请到采购清单中查看");
                    clean();
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
    }

    @Override
    public void onFailure() {
        // Used for both request codes: it closes any submit progress and covers the list with the
        // error view.
        disMiss();
        helper.showError(getString(R.string.load_fail),
                getString(R.string.re_loading), tryloadOnClickListener);
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry clears the list and flags a replacement load before refetching.
            clean();
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sub:
                addPurchase();
                break;
        }
    }

    public CheckBox getCb_select_all() {
        return cb_select_all;
    }

    public void setCb_select_all(CheckBox cb_select_all) {
        this.cb_select_all = cb_select_all;
    }
}
