/*
 * Shows the signed-in user's paged list of customers, suppliers or enterprises, with the title and
 * tab labels chosen by role. It fetches pages from the server under request code 0, and one
 * onResponse switch routes each reply by that code: 0 for the list, 2 for the staff list, 3 for an
 * assignment and 4 for a resume push. clean() resets paging and marks the next list reply as a
 * refresh, and pull-up asks for the next page. A long press either opens an assignment dialog or a
 * push-resume confirmation. The fields OCId, userId and popupreturnview carry state from the long
 * press through the staff popup to the final request.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.CustomerListAdapter;
import com.valrerel.zft.adapter.update.GetStaffAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.LoadViewHelper;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        HttpResponseInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private RadioGroup rg_offer_menu;
    private RadioButton rb_offer_b2;
    private RadioButton rb_offer_b1;
    private TitleView view_order_tit;
    private PullToRefreshListView mPullRefreshListView;

    private CustomerListAdapter customerListAdapter;
    /**
     * Current page sent with each list request; clean() resets it to 1 and each pull-up adds one.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set by clean() so the next successful list reply clears beans before it appends; that reply
     * sets it back to false.
     */
    private boolean refresh = false;
    /**
     * Backing list shared with customerListAdapter, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<CusListDto> beans = new ArrayList<CusListDto>();
    private ListView mListView;
    /**
     * Sent as the "type" parameter: 0 for the rb_offer_b2 tab, 1 for rb_offer_b1, whatever
     * role-based labels those tabs show.
     */
    private int type = 0;
    private LoadViewHelper helper;
    private Context context;
    /**
     * Retry action given to the empty and error views: it resets to page 1, shows the loading view
     * and requests again.
     */
    private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clean();
            beans.clear();
            helper.showLoading(getString(R.string.loadview_ing));
            loadData();
        }
    };

    @Override
    protected void createActivity() {

        setContentView(R.layout.activity_customer);

        // Assigned before init() because the adapter built there and every request take this
        // context.
        context = this;
        init();
        // Created only after init() has looked up mPullRefreshListView, which the helper wraps.
        helper = new LoadViewHelper(mPullRefreshListView);
        // The progress shown here is closed by disMiss() at the start of onResponse or onFailure.
        show("");
        loadData();
    }

    @Override
    public void onRightBtnClick() {
        super.onRightBtnClick();
        startActivity(new Intent(this, SearchMyOrgActivity.class));
    }

    private void init() {
        rb_offer_b2 = (RadioButton) findViewById(R.id.rb_offer_b2);
        rb_offer_b1 = (RadioButton) findViewById(R.id.rb_offer_b1);

        view_order_tit = (TitleView) findViewById(R.id.view_order_tit);

        // Role 1 reads as customers, role 2 as suppliers, any other role as enterprises; only the
        // labels differ, and the tabs still send type 0 or 1.
        if (AppContext.roleType == 1) {
            view_order_tit.setTitle("我的客户");
            rb_offer_b2.setText("普通客户");
            rb_offer_b1.setText("核心客户");
        } else if (AppContext.roleType == 2) {
            view_order_tit.setTitle("我的供应商");
            rb_offer_b2.setText("普通供应商");
            rb_offer_b1.setText("核心供应商");
        } else {
            view_order_tit.setTitle("我的企业");
            rb_offer_b2.setText("品牌企业");
            rb_offer_b1.setText("供应商");
        }

        rg_offer_menu = (RadioGroup) findViewById(R.id.rg_offer_menu);
        rg_offer_menu.setOnCheckedChangeListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_list);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // the labels below are set on the end (pull-up) loading layout only.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getString(R.string.pull_up_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getResources().getString(R.string.pull_loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getResources().getString(R.string.release_load_more));
        mPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        customerListAdapter = new CustomerListAdapter(beans, context);
        mListView.setAdapter(customerListAdapter);
        mListView.setOnItemLongClickListener(this);
    }

    private void loadData() {
        // The login model is read from shared storage under "loginModel", and its id is sent as
        // userId.
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
                "loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId());
        params.put("type", String.valueOf(type));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        // Request code 0 sends the reply to the list branch of onResponse; the TypeToken tells
        // HttpTool to parse the body as a result that holds a list of CusListDto.
        HttpTool.HttpPost(0, context, "http://api.example/mobi/cus/cusList", params, CustomerActivity.this, new TypeToken<BaseResult<List<CusListDto>>>() {
        }.getType());
    }

    /**
     * 获得员工
     */
    public void loadstaffList() {
        show("");
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
                "loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId() + "");
        // Code 2 routes the reply to the staff branch, where each staff entry is a map read by its
        // "key" and "value" entries.
        HttpTool.HttpPost(2, context, "http://api.example/mobi/dis/getStaffList", params, CustomerActivity.this, new TypeToken<BaseResult<List<Map<String, String>>>>() {
        }.getType());
    }

    /**
     * OCId is set by a long press, and userId is cleared by a long press and then filled by the
     * staff popup; disCust and pushResume send whatever they hold when called.
     */
    private int OCId = 0;
    private String userId = "";

    private void disCust() {
        show("");
        RequestParams params = new RequestParams();
        // userId is the "key" of the staff entry picked in the popup, or the empty string if no
        // entry was picked after the long press.
        params.put("userId", userId + "");
        params.put("OCId", OCId + "");
        HttpTool.HttpPost(3, context, "http://api.example/mobi/dis/disCust", params, CustomerActivity.this, new TypeToken<BaseResult<String>>() {
        }.getType());
    }

    private void pushResume() {
        show("");
        LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
                "loginModel", "", context);
        RequestParams params = new RequestParams();
        params.put("userId", loginModel.getId() + "");
        params.put("orgId", OCId + "");
        HttpTool.HttpPost(4, context, "http://api.example/mobi/hr/pushCV", params, CustomerActivity.this, new TypeToken<BaseResult<String>>() {
        }.getType());
    }

    /**
     * The list is emptied now, not when the reply arrives, so the screen is blank while page 1
     * reloads.
     */
    public void clean() {
        pageNo = 1;
        refresh = true;
        beans.clear();
        customerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        show("");
        clean();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh stays false, so the reply is appended: after page 1 holds 10 rows, a pull-up
        // asks for page 2 and adds its rows after those 10.
        pageNo++;
        loadData();
    }

    @Override
    public void onResponse(int requsetCode, boolean resultStatus, Object result) {
        // The progress is closed for every request code before the code is dispatched.
        disMiss();
        switch (requsetCode) {
            case 0:
                if (resultStatus) {
                    BaseResult<List<CusListDto>> result0 = (BaseResult<List<CusListDto>>) result;
                    if (result0.isOk()) {
                        helper.restore();
                        // A pending reset drops any rows held before the new page is added.
                        if (refresh) {
                            beans.clear();
                        } else if (beans.size() > 0 && result0.getResult().size() <= 0) {
                            showToast("没有更多数据了哦");
                        }
                        refresh = false;
                        beans.addAll(result0.getResult());
                        customerListAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();

                    }
                    // The empty view only appears when nothing is loaded and the reply also held
                    // no rows.
                    if (beans.size() == 0 && result0.getResult().size() == 0)
                        helper.showEmpty(getString(R.string.loadview_no_data),
                                getString(R.string.re_loading), tryloadOnClickListener);
                } else {
                    // When the transport reports failure, the error view offers the same retry and
                    // the pull animation is stopped.
                    helper.showError(getString(R.string.load_fail),
                            getString(R.string.re_loading), tryloadOnClickListener);
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
            case 2:
                BaseResult<List<Map<String, String>>> result2 = (BaseResult<List<Map<String, String>>>) result;
                if (result2.isOk()) {
                    if (result2.getResult() != null && result2.getResult().size() > 0) {
                        // A non-empty staff list opens the picker, and the choice made there fills
                        // userId.
                        showPopupWindow(result2.getResult());
                    } else {
                        showToast("您没有可以分配的人");
                    }
                } else {
                    showToast("获取失败");
                }

                break;
            case 3:
                BaseResult<String> result3 = (BaseResult<String>) result;
                if (result3.isOk()) {
                    showToast("分配成功");
                } else {
                    showToast("分配失败");
                }

                break;
            case 4:
                BaseResult<String> result4 = (BaseResult<String>) result;
                Log.e("result4", "推送简历");
                if (result4.isOk()) {
                    showToast("推送成功");
                } else {
                    showToast(result4.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure() {
        disMiss();
        helper.showError(getString(R.string.load_fail), getString(R.string.re_loading),
                tryloadOnClickListener);
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioBtn) {
        switch (radioBtn) {
            case R.id.rb_offer_b2:
                type = 0;
                helper.showLoading(getString(R.string.loadview_ing));
                clean();
                loadData();
                break;
            case R.id.rb_offer_b1:
                type = 1;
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

    /**
     * Lists the staff in a dialog; tapping an entry writes its "value" into popupreturnview and
     * its "key" into userId, then closes the dialog.
     */
    public void showPopupWindow(List list) {
        // 一个自定义的布局，作为显示的内容

        View dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
        ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
        final GetStaffAdapter getStaffAdapter = new GetStaffAdapter(list, this);
        lv_group.setAdapter(getStaffAdapter);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setNocontentnoPadding(true).setCancelable(true).setContentView(dialogview);
        // Lists of 8 or more entries get a half-height dialog, so 8 staff gives a shorter dialog
        // and 7 keeps the default height.
        if (list.size() >= 8) {
            builder.setHalfHeight(true);
        }

        final CustomDialog dialog = builder.create();

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, String> map = (Map<String, String>) getStaffAdapter.getItem(position);
                popupreturnview.setText(map.get("value"));
                userId = map.get("key");
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * The TextView tapped in the assignment dialog, stored before the staff list loads so the
     * picker can show the chosen name on it.
     */
    TextView popupreturnview;


    /**
     * 显示对话框
     *
     */
    public void showdialog() {
        // Reuses a shared dialog layout, hides four of its sections and leaves the staff chooser
        // and title for the assignment.
        View mlfp = getLayoutInflater().inflate(R.layout.view_dialog_mlfp, null);
        TextView jl = (TextView) mlfp.findViewById(R.id.jl);
        TextView tv_title = (TextView) mlfp.findViewById(R.id.tv_title);
        View ly_jgxz = mlfp.findViewById(R.id.ly_jgxz);
        LinearLayout ll_jgxz = (LinearLayout) mlfp.findViewById(R.id.ll_jgxz);
        LinearLayout qujian = (LinearLayout) mlfp.findViewById(R.id.ly_qujian);
        LinearLayout danjia = (LinearLayout) mlfp.findViewById(R.id.ly_danjia);
        ll_jgxz.setVisibility(View.GONE);
        ly_jgxz.setVisibility(View.GONE);
        qujian.setVisibility(View.GONE);
        danjia.setVisibility(View.GONE);
        tv_title.setText("客户分配");
        jl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped view is stored before the request starts, so the popup that opens on
                // the reply knows where to write.
                popupreturnview = (TextView) v;
                loadstaffList();
            }
        });
        CustomDialog dialog = new CustomDialog.Builder(this).setContentView(mlfp)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the current OCId and userId as an assignment under request code 3.
                        disCust();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Roles 5 and 19 get the assignment dialog and role 18 gets the resume push; for any other
        // role the method returns false and the long press is left unconsumed.
        boolean result = false;
        //业务员长按昵称弹出分配框提交分配请求
        if (AppContext.roleTypeRoot == 5 || AppContext.roleTypeRoot == 19) {
            userId = "";
            // The pull-to-refresh list puts its refresh header at position 0, so the first row
            // arrives as position 1 and maps to adapter item 0; the ocId string is parsed into an
            // int.
            OCId = Integer.parseInt(((CusListDto) customerListAdapter.getItem(position - 1)).getOcId());
            showdialog();
            result = true;
        } else if (AppContext.roleTypeRoot == 18) {
            // For this role OCId holds the customer id, which pushResume sends as "orgId".
            OCId = Integer.parseInt(((CusListDto) customerListAdapter.getItem(position - 1)).getCustomerId());
            showPushDialog();
            result = true;
        }
        return result;
    }

    /**
     * Asks for confirmation; only the positive button sends the push under request code 4.
     */
    private void showPushDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage("是否推送简历").setTitle("提示")
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pushResume();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, OrgDetailActivity.class);
        // The same header offset applies, so the row is read from beans at pos - 1.
        intent.putExtra("orgId", beans.get(pos - 1).getCustomerId());
        intent.putExtra("name", beans.get(pos - 1).getName());
        intent.putExtra("is_mycustomer", true);
        startActivity(intent);
    }
}
