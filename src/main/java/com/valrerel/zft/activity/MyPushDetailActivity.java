/*
 * Shows the fabrics of one push message, chosen by the push_id extra, in a grid and lets the user
 * pick some to pass on. onResume fetches the detail again each time and leaves multi-select mode.
 * onResponse replaces beans with the returned fabrics and sets the title to the organisation name
 * when that name is not empty. A long press turns on multi-select for allowed roles and shows the
 * bottom bar; in that mode a tap toggles an item's selection, and otherwise it opens
 * FabricDetailActivity. The two bottom-bar buttons collect the selected fabrics, store them
 * through SharedUtil and start OfferIngActivity with pager_type 0 or 1.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.MyOfferActivity;
import com.valrerel.zft.activity.update.OfferIngActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.adapter.OfferListAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.FabricPushDetailDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.RequireListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.NoScrollGridView;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我推送的面料的详情
 */
public class MyPushDetailActivity extends BaseActivity implements HttpResponseInterface, AdapterView.OnItemLongClickListener {

    private Context context;
    private NoScrollGridView mGridView;
    private FabricAdapter fabricAdapter;
    /**
     * Fabrics from the latest response. The isSelect flags on these items decide what the
     * bottom-bar buttons send.
     */
    private List<FabricListDto> beans = new ArrayList<FabricListDto>();
    private TextView tv_ckbj, tv_bj, tv_xd;
    /**
     * Push id read from the push_id extra and sent with the detail request and with every screen
     * opened from here.
     */
    private String pushId = "";
    private TitleView view_title;
    private LinearLayout ll_bom;
    /**
     * True while multi-select is on. A grid tap then toggles selection instead of opening a detail
     * screen.
     */
    private boolean isShowSelect;
    private OfferListAdapter offerListAdapter;
    private List<RequireListDto> beans2 = new ArrayList<RequireListDto>();

    @Override
    protected void createActivity() {
        setContentView(R.layout.act_mypushdetail);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Assumes the starting intent carries extras containing push_id.
        pushId = bundle.getString("push_id");
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the detail and resets the screen out of multi-select: hideSeclect on
        // the adapter, isShowSelect false and the bottom bar hidden.
        showLoadingFl();
        loadData();
        fabricAdapter.hideSeclect();
        isShowSelect = false;
        ll_bom.setVisibility(View.GONE);
    }


    private void init() {
        tv_ckbj = (TextView) findViewById(R.id.tv_ckbj);
        tv_ckbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyOfferActivity for the same push id; this works in either mode.
                Intent intent = new Intent(MyPushDetailActivity.this, MyOfferActivity.class);
                intent.putExtra("push_id", pushId);
                startActivity(intent);
            }
        });

        ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
        tv_bj = (TextView) findViewById(R.id.tv_bj);
        tv_xd = (TextView) findViewById(R.id.tv_xd);

        tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the fabrics whose isSelect flag is set. With none selected, only a
                // toast appears. Otherwise the list is stored under FabricListDtos before
                // OfferIngActivity starts, rather than being sent as an intent extra.
                List<FabricListDto> list = new ArrayList<FabricListDto>();
                for (FabricListDto fa : beans) {
                    if (fa.isSelect()) {
                        list.add(fa);
                    }
                }
                if (list.size() <= 0) {
                    showToast("请选择面料");
                } else {
                    Intent intent = new Intent(MyPushDetailActivity.this, OfferIngActivity.class);
                    SharedUtil.setSharedPObject("FabricListDtos", list, context);
                    intent.putExtra("push_id", pushId);
                    // pager_type 0 here and 1 for tv_xd is the only difference between the two
                    // buttons.
                    intent.putExtra("pager_type", 0);
                    startActivity(intent);
                }
            }
        });
        tv_xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same collection and hand-off as tv_bj, but it starts OfferIngActivity with
                // pager_type 1.
                List<FabricListDto> list = new ArrayList<FabricListDto>();
                for (FabricListDto fa : beans) {
                    if (fa.isSelect()) {
                        list.add(fa);
                    }
                }
                if (list.size() <= 0) {
                    showToast("请选择面料");
                } else {
                    Intent intent = new Intent(MyPushDetailActivity.this, OfferIngActivity.class);
                    SharedUtil.setSharedPObject("FabricListDtos", list, context);
                    intent.putExtra("push_id", pushId);
                    intent.putExtra("pager_type", 1);
                    startActivity(intent);
                }
            }
        });


        view_title = (TitleView) findViewById(R.id.view_title);
        // The title stays blank until a response supplies a non-empty organisation name.
        view_title.setTitle("");

        //获取到GridView对象
        mGridView = (NoScrollGridView) findViewById(R.id.gridviewlist);
        mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        fabricAdapter = new FabricAdapter(context, beans);
        mGridView.setAdapter(fabricAdapter);
        mGridView.setOnItemLongClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> prant, View view, int postion, long arg3) {
                // postion indexes beans directly. Each tap flips the item's flag (for example
                // false to true) and redraws the grid.
                if (isShowSelect) {//如果已经是多选状态，则选择具体item
                    if (beans.get(postion).isSelect()) {
                        beans.get(postion).setSelect(false);
                    } else {
                        beans.get(postion).setSelect(true);
                    }
                    fabricAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, FabricDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets this fabric's id and type in a Bundle.
                    bundle.putString("fabricId", beans.get(postion).getId());
                    bundle.putString("type", beans.get(postion).getType());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }


    private void loadData() {

        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        params.put("pushId", pushId);
        // Request code 0 is the only code onResponse handles.
        HttpTool.HttpPost(0, context, "http://api.example/mobi/push/getPushDetail", params, this,
                new TypeToken<BaseResult<FabricPushDetailDto>>(){}.getType());
    }


    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    @SuppressWarnings("unchecked") BaseResult<FabricPushDetailDto> result0 = (BaseResult<FabricPushDetailDto>) result;
                    if (result0.isOk()) {
                        showSuccessFl();
                        // The endpoint returns the whole fabric list at once, so each successful
                        // response replaces beans and does not append to it.
                        beans.clear();
                        // An empty fabric list gives both the toast and the empty view with its
                        // retry button.
                        if (result0.getResult().getFabrics().size() <= 0) {
                            showToast("没有更多数据了哦");
                        }
                        if (result0.getResult().getFabrics().size() == 0) {
                            showEmptyFl(tryloadOnClickListener);
                        }
                        // An empty organisation name leaves the current title unchanged.
                        if (!StringUtils.isEmpty(result0.getResult().getOrg().getName())) {
                            view_title.setTitle(result0.getResult().getOrg().getName());
                        }
                        beans.addAll(result0.getResult().getFabrics());
                        fabricAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("很抱歉，出错了哦~，请稍后再试!");
                    // A non-success status shows a toast and the error view, passing a null
                    // message.
                    showErrorFl(null, tryloadOnClickListener);
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        showErrorFl(getString(R.string.load_fail), tryloadOnClickListener);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Multi-select turns on when the role type is not 1 or when roleTypeRoot is 13; otherwise
        // a long press changes nothing.
        if (AppContext.roleType != 1 || AppContext.roleTypeRoot == 13) {
            fabricAdapter.showSeclect();
            isShowSelect = true;
            ll_bom.setVisibility(View.VISIBLE);
        }
        return false;
    }

    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Retry empties the grid data before showing the loading view and fetching again.
            beans.clear();
            showLoadingFl();
            loadData();
        }
    };
}
