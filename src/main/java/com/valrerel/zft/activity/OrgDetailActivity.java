/*
 * Shows one organisation's profile with two paged product grids, and lets the user ask to add that
 * organisation as a customer. The org id from the launching intent drives an org-detail request,
 * and its reply fills the info panel and selects the info tab. A radio group switches an int mode
 * between the fabric list, the ready-stock list and the info panel. Both lists share one page
 * counter, one refresh flag and one bean list behind a single grid adapter. Every HTTP reply
 * returns through onResponse, routed by request code: 0 fabric list, 1 customer apply, 2 stock
 * list, 3 org detail.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.ReadyStockDetailActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.OrgDetailDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.RoundedImageView;
import com.valrerel.zft.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP callback and pull-to-refresh listener, so the request code passed to
 * HttpTool.HttpPost is the only thing onResponse has to tell replies apart.
 */
public class OrgDetailActivity extends BaseActivity implements
  HttpResponseInterface, View.OnClickListener,
  PullToRefreshBase.OnRefreshListener2<GridView> {
 private Context context;
 private TitleView titleView;

 private PullToRefreshGridView mPullRefreshGridView;
 private GridView mGridView;
 private FabricAdapter fabricAdapter;
 private TextView tv_name;
 private TextView tv_zyyw;
 private TextView tv_js;
 private TextView tv_dz;

 private RadioGroup group;

 /**
  * Page counter for whichever list tab is active, 12 rows per page; clean resets it to 1 and a
  * pull-up advances it.
  */
 private int pageNo = 1;
 private int pageSize = 12;
 private int orderBy = 1;
 /**
  * When true, the next list reply replaces beans instead of appending to them; clean sets it and a
  * successful list reply clears it.
  */
 private boolean refresh = false;
 /**
  * Backs the grid for both list tabs, so switching tabs must go through clean, or the new tab's
  * rows would be appended after the old tab's.
  */
 private List<FabricListDto> beans = new ArrayList<FabricListDto>();
 private RoundedImageView iv_user_img;
 private LinearLayout ll_gsxx;
 private OrgDetailDto orgDetailDto;
 private String orgId, name;

 /**
  * Read from the is_mycustomer extra; when true, init hides the title's right-hand action, so no
  * apply request can start from this screen.
  */
 private boolean ISMYCUSTOMER = false;

 @Override
 protected void createActivity() {
  setContentView(R.layout.activity_org_detail_layout);
  context = this;
  // getExtras is read without a check, so the launching intent has to carry an extras bundle
  // holding orgId and name.
  orgId = getIntent().getExtras().getString("orgId");
  name = getIntent().getExtras().getString("name");
  ISMYCUSTOMER = getIntent().getBooleanExtra("is_mycustomer", false);
  init();
  show("加载中");
  showLoadingFl();
  // Starts on the info panel with the grid hidden, matching the initial mode of 3; loadOrg's reply
  // fills the panel.
  ll_gsxx.setVisibility(View.VISIBLE);
  mPullRefreshGridView.setVisibility(View.GONE);
  loadOrg();
 }

 /**
  * 初始化
  */
 private void init() {
  orgDetailDto = new OrgDetailDto();
  iv_user_img = (RoundedImageView) findViewById(R.id.iv_user_img);
  ll_gsxx = (LinearLayout) findViewById(R.id.ll_gsxx);
  tv_zyyw = (TextView) findViewById(R.id.tv_zyyw);
  tv_dz = (TextView) findViewById(R.id.tv_dz);
  tv_js = (TextView) findViewById(R.id.tv_js);
  titleView = (TitleView) findViewById(R.id.tit);
  if (ISMYCUSTOMER) {
   titleView.setRightInfoVisible(false);
  }
  tv_name = (TextView) findViewById(R.id.tv_name);
  tv_name.setText(name);

  mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.view_list);
  mGridView = mPullRefreshGridView.getRefreshableView();
  mPullRefreshGridView.setOnRefreshListener(this);
  // BOTH mode lets a pull-down reload page 1 and a pull-up fetch the next page; only the pull-up
  // (end) labels are customised.
  mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
  mPullRefreshGridView.getLoadingLayoutProxy(false, true)
    .setPullLabel(getResources().getString(R.string.pull_up_load));
  mPullRefreshGridView.getLoadingLayoutProxy(false, true)
    .setRefreshingLabel(getResources().getString(R.string.pull_loading));
  mPullRefreshGridView.getLoadingLayoutProxy(false, true)
    .setReleaseLabel(getResources().getString(R.string.release_load_more));
  mPullRefreshGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
  mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
  fabricAdapter = new FabricAdapter(context, beans);
  mGridView.setAdapter(fabricAdapter);
  mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> prant, View view,
     int postion, long arg3) {
    // The click target depends on the active tab: mode 1 opens the fabric detail with the row's id
    // and type, and mode 2 opens the stock detail with its id. In mode 3 the grid is hidden.
    switch (Check) {
    case 1:
     Intent intent = new Intent(context,
       FabricDetailActivity.class);
     Bundle bundle = new Bundle();
     bundle.putString("fabricId", beans.get(postion)
       .getId());
     bundle.putString("type", beans.get(postion).getType());
     intent.putExtras(bundle);
     startActivity(intent);
     break;
    case 2:
     Intent intentStock = new Intent(context,
       ReadyStockDetailActivity.class);
     intentStock.putExtra("id", ((FabricListDto) fabricAdapter
       .getItem(postion)).getId());
     startActivity(intentStock);
     break;
    }

   }
  });

  group = (RadioGroup) findViewById(R.id.rg_info_menu);
  group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
    // b1 and b3 reset paging before showing the grid, so the first reply for the new list replaces
    // the previous list's rows; b2 only swaps the panels.
    switch (checkedId) {
    case R.id.rb_info_b1:
     showLoadingFl();
     Check = 1;
     clean();
     ll_gsxx.setVisibility(View.GONE);
     mPullRefreshGridView.setVisibility(View.VISIBLE);
     break;
    case R.id.rb_info_b2:
     Check = 3;
     ll_gsxx.setVisibility(View.VISIBLE);
     mPullRefreshGridView.setVisibility(View.GONE);
     break;
    case R.id.rb_info_b3:
     showLoadingFl();
     Check = 2;
     clean();
     ll_gsxx.setVisibility(View.GONE);
     mPullRefreshGridView.setVisibility(View.VISIBLE);
     break;
    }
    // Runs on every tab change: a list tab sends its page-1 request, while the info tab only
    // redraws from the cached orgDetailDto.
    loadData();
   }
  });
 }

 /**
  * Requests the org's details under request code 3; the reply lands in onResponse case 3.
  */
 private void loadOrg() {
  RequestParams params = new RequestParams();
  params.put("orgId", orgId + "");

  HttpTool.HttpPost(3, this, "http://api.example/mobi/cus/getOrgDetail", params,
    this, new TypeToken<BaseResult<OrgDetailDto>>() {
    }.getType());
 }

 /**
  * Active mode: 1 fabric list, 2 stock list, 3 info panel. It decides loadData's branch, the
  * grid's click target, what retry resends and which list replies are accepted.
  */
 private int Check = 3;
 private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
  public void onClick(View v) {
   clean();
   showLoadingFl();
   // On the info tab the failed request was the company's own, which is sent again.
   if (Check == 3) {
    loadOrg();
   } else {
    loadData();
   }
  }
 };

 /**
  * Sends the request for the active list tab at the current pageNo, or fills the info panel from
  * orgDetailDto without sending anything.
  */
 private void loadData() {
  switch (Check) {
  case 1:// 面料列表
   // The fabric list also needs the logged-in user's id, taken from the stored login model.
   LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
     "loginModel", "", context);
   RequestParams params = new RequestParams();
   params.put("pageSize", pageSize + "");
   params.put("pageNo", pageNo + "");
   params.put("orgId", orgId + "");
   params.put("userId", loginModel.getId() + "");
   params.put("type", "3");
   params.put("orderBy", orderBy + "");
   HttpTool.HttpPost(0, context, "http://api.example/mobi/fabric/getFabricList",
     params, this, new TypeToken<BaseResult<List<FabricListDto>>>() {
     }.getType());
   break;
  case 2:// 现货列表
   RequestParams params2 = new RequestParams();
   params2.put("orgId", orgId + "");
   params2.put("pageNo", pageNo);
   params2.put("pageSize", pageSize);
   HttpTool.HttpPost(2, this, "http://api.example/mobi/fabric/getActuals",
     params2, this, new TypeToken<BaseResult<List<FabricListDto>>>() {
     }.getType());
   break;
  case 3:// 公司信息
   // Each field is written only when present, so a null value leaves whatever the view already
   // shows.
   if (orgDetailDto.getImg() != null) {
    ImageLoader.getInstance()
      .displayImage(orgDetailDto.getImg(), iv_user_img);
   }
   if (orgDetailDto.getMainBusiness() != null) {
    tv_zyyw.setText("主营业务:" + orgDetailDto.getMainBusiness());
   }
   if (orgDetailDto.getAddress() != null) {
    tv_dz.setText("地址:" + orgDetailDto.getAddress());
   }
   if (orgDetailDto.getIntroduce() != null) {
    tv_js.setText("介绍:" + orgDetailDto.getIntroduce());
   }
   // 供应商1,企业2,院校3
   if ("1".equals(orgDetailDto.getOrgType())) {
    titleView.setTitle("供应商信息");
   } else if ("2".equals(orgDetailDto.getOrgType())) {
    titleView.setTitle("企业信息");
   } else if ("3".equals(orgDetailDto.getOrgType())) {
    titleView.setTitle("院校信息");
   }
   break;
  default:
   break;
  }

 }

 /**
  * Handles the title's right-hand action, which asks to add this org as a customer. Checks run in
  * order: the user's own org, then the two root role values that each get a refusal toast, and
  * only then is a request chosen.
  */
 @Override
 public void onRightTextClick() {
  super.onRightTextClick();
  LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
    "loginModel", "", context);
  if (orgId.equals(loginModel.getOrgId())) {
   showToast("不能添加自己为客户");
  } else if (AppContext.roleTypeRoot == 28) {
   showToast("老师不能添加客户");
  } else if (AppContext.roleTypeRoot == 18) {
   showToast("学生不能添加客户");
  } else {

   // Role type 3 skips the dialog: a supplier org (type "1") is requested with type 0, and any
   // other org with type 1. Other roles pick the kind in a dialog.
   if (AppContext.roleType == 3) {
    if (orgDetailDto.getOrgType() != null
      && "1".equals(orgDetailDto.getOrgType())) {
     apply(0);
    } else {
     apply(1);
    }

   } else {
    showdialog();
   }

  }

 }

 /**
  * Offers the two customer kinds as a one-column list. The first ("普通客户") maps to apply type 0 and
  * the other to type 1, and the dialog closes after a pick; cancelling sends nothing.
  */
 public void showdialog() {
  final List<String> list = new ArrayList<String>();
  list.add("普通客户");
  list.add("核心客户");
  View dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
  final ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
  final OneTextAdapter onetextadapter = new OneTextAdapter(list, this);
  lv_group.setAdapter(onetextadapter);
  final CustomDialog dialog = new CustomDialog.Builder(this)
    .setPNButtonNoMargins(true).setCancelable(true)
    .setContentView(dialogview)
    .setNegativeButton(R.string.button_cancel, null).create();
  lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
     long id) {
    if (onetextadapter.getItem(position).equals("普通客户")) {// 普通
     apply(0);
    } else {
     apply(1);
    }
    dialog.dismiss();

   }

  });
  dialog.show();
 }

 /**
  * Posts under code 1 with the user's id, this org's id as customerId and the chosen type. The
  * progress dialog opened here is closed in onResponse.
  */
 private void apply(int type) {
  show("正在提交");
  LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
    "loginModel", "", context);
  RequestParams params = new RequestParams();
  params.put("userId", loginModel.getId() + "");
  params.put("customerId", orgId);
  params.put("type", type);
  HttpTool.HttpPost(1, context, "http://api.example/mobi/cus/apply", params, this,
    new TypeToken<BaseResult<String>>() {
    }.getType());
 }

 /**
  * Makes the next list request ask for page 1 and makes its reply replace the grid's rows.
  */
 public void clean() {
  pageNo = 1;
  refresh = true;
 }

 @Override
 public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
  // A pull-down on either list tab restarts from page 1.
  clean();
  loadData();
 }

 @Override
 public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
  // The page is not rolled back if the request fails; the error view's retry reloads from page 1.
  pageNo++;
  loadData();
 }

 @SuppressWarnings("unchecked")
 @Override
 public void onResponse(int requsetCode, boolean resultStatus, Object result) {
  // A list reply for a tab the user has since left is dropped, so its rows cannot fill this tab's
  // grid. Every other response closes the progress dialog and the loading frame first, whatever
  // its code or status.
  if ((requsetCode == 0 && Check != 1) || (requsetCode == 2 && Check != 2)) {
   return;
  }
  // Replaces the loading frame; a failed list request below turns it back into the error frame.
  disMiss();
  showSuccessFl();
  switch (requsetCode) {

  case 0:
   if (resultStatus) {
    BaseResult<List<FabricListDto>> result0 = (BaseResult<List<FabricListDto>>) result;
    if (result0.isOk()) {
     // Example: with 12 rows shown, a pull-up asks for page 2. An empty reply appends nothing and
     // shows the no-more-data toast. A reply after clean replaces the 12 rows instead.
     if (refresh) {
      beans.clear();
     } else {
      if (beans.size() > 0 && result0.getResult().size() <= 0) {
       showToast("没有更多数据了哦");
      }
     }

     // Also toasts when the first page itself is empty, so a tab with no items still tells the
     // user.
     if (beans.size() == 0 && result0.getResult().size() == 0) {
      showToast("没有更多数据了哦");
     }
     // Clearing the flag makes later pull-up pages append; onRefreshComplete then ends the pull
     // indicator.
     refresh = false;
     beans.addAll(result0.getResult());
     fabricAdapter.notifyDataSetChanged();
     mPullRefreshGridView.onRefreshComplete();
    }
    break;
   } else {
    showToast("很抱歉，出错了哦~，请稍后再试!");
    showErrorFl(null, tryloadOnClickListener);
   }

   break;
  // Mirrors case 0 for the stock list; the mode check at the top keeps the two lists' replies from
  // mixing.
  case 2:
   if (resultStatus) {
    BaseResult<List<FabricListDto>> result2 = (BaseResult<List<FabricListDto>>) result;
    if (result2.isOk()) {
     showSuccessFl();
     if (refresh) {
      beans.clear();
     } else {
      if (beans.size() > 0 && result2.getResult().size() <= 0) {
       showToast("没有更多数据了哦");
      }
     }

     if (beans.size() == 0 && result2.getResult().size() == 0) {
      showToast("没有更多数据了哦");
     }
     refresh = false;
     beans.addAll(result2.getResult());
     fabricAdapter.notifyDataSetChanged();
     mPullRefreshGridView.onRefreshComplete();
    }
    break;
   } else {
    showToast("很抱歉，出错了哦~，请稍后再试!");
    showErrorFl(null, tryloadOnClickListener);
   }

   break;
  case 1:
   disMiss();
   BaseResult<String> result1 = (BaseResult<String>) result;
   // On success the right-hand action is greyed out and made unclickable, so the same request
   // cannot be sent again from this screen. Otherwise the server's message is shown.
   if (result1.isOk() == true) {
    titleView.setRightInfoColor(this.getResources().getColor(
      R.color._EEEEEE));
    titleView.getTv_tit_right_info().setClickable(false);
    showToast("已发送请求");
   } else {
    showToast(result1.getMessage());
   }
   break;
  case 3:
   disMiss();
   BaseResult<OrgDetailDto> result3 = (BaseResult<OrgDetailDto>) result;
   if (result3.isOk() == true) {
    orgDetailDto = result3.getResult();
    // Selecting b2 shows the info tab. RadioGroup.check only notifies the listener when the
    // selection changes, so loadData is also called here to fill the panel when b2 was already
    // checked.
    group.check(R.id.rb_info_b2);
    loadData();
   }
   break;
  }
 }

 /**
  * A transport failure shows the error frame, whose retry resends the request for the current
  * mode.
  */
 @Override
 public void onFailure() {
  disMiss();
  showErrorFl(null, tryloadOnClickListener);
 }

 /**
  * Closes the screen when the title's back icon is clicked.
  */
 @Override
 public void onClick(View view) {
  switch (view.getId()) {
  case R.id.iv_tit_back:
   finish();
   break;
  }
 }
}
