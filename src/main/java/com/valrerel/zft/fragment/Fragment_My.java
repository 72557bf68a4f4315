/*
 * Builds the "my" tab of the home screen: a menu of rows, each with its own separator view, shown
 * or hidden according to the static role fields on AppContext, where tapping a row opens a
 * different activity. onCreateView keeps the inflated root in view; onActivityCreated then
 * captures the hosting HomeActivity and calls init, which finds every row, separator and caption
 * through that root, so the fragment lifecycle order is what guarantees view exists first.
 * onResume refills the user's name, organisation and logo from the stored login model each time
 * the tab returns to the foreground. onClick maps the tapped view's id to the activity it starts.
 */
package com.valrerel.zft.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.CustcaRecordActivity;
import com.valrerel.zft.activity.CustomerActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.InternalProfileActivity;
import com.valrerel.zft.activity.MyCollectionActivity;
import com.valrerel.zft.activity.MyFabricActivity;
import com.valrerel.zft.activity.MyPushActivity;
import com.valrerel.zft.activity.NeedListActivity;
import com.valrerel.zft.activity.OrderActivity;
import com.valrerel.zft.activity.PersonInfoActivity;
import com.valrerel.zft.activity.ProListActivity;
import com.valrerel.zft.activity.PuchaseListActivity;
import com.valrerel.zft.activity.PurchaseCartActivity;
import com.valrerel.zft.activity.PushStatisticsActivity;
import com.valrerel.zft.activity.ReceivedDemandActivity;
import com.valrerel.zft.activity.SettingActivity;
import com.valrerel.zft.activity.update.ExhibitionOrderListActivity;
import com.valrerel.zft.activity.update.MyNeedActivity;
import com.valrerel.zft.activity.update.MyOfferActivity;
import com.valrerel.zft.activity.update.MyReadyStockActivity;
import com.valrerel.zft.activity.update.MyResumeActivity;
import com.valrerel.zft.activity.update.ReceivedResumeActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.constant.AppConst;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;

/**
 * The fragment is its own click listener, so the single onClick method serves every row that init
 * registers; a row that init does not register ignores taps even when it is visible.
 */
public class Fragment_My extends Fragment implements View.OnClickListener {

    /**
     * Each LinearLayout field holds one tappable menu row looked up by id in init, and onClick
     * tells rows apart by that same layout id.
     */
    private LinearLayout wdkh;//我的客户
    private LinearLayout khsq;//客户申请
    private LinearLayout tstj;//推送统计
    private LinearLayout wdsc;//我的收藏
    private LinearLayout wdts;//我的推送
    private LinearLayout sbxq;//设备需求
    private LinearLayout zjxq;//专家需求
    private LinearLayout wdxq;//我的需求
    private LinearLayout wdcg;//我的采购
    private LinearLayout cgtj;
    private LinearLayout cgqd;
    private LinearLayout wdxs;
    private LinearLayout wsddxq;//收到的订需求
    private LinearLayout wdmlxq;//收藏的面料需求
    private LinearLayout wddd;//我的订单
    private LinearLayout ddhdml;
    private LinearLayout sc;//设置
    private LinearLayout wdxh;
    private LinearLayout zhdd;//展会订单
    private LinearLayout sddjl;//收到的简历
    private LinearLayout zpxq;//招聘需求
    private LinearLayout zijinxq;//资金需求
    private LinearLayout jlts;//简历推送
    private LinearLayout nbdy;
    private LinearLayout wdbj;//我的报价
    private LinearLayout wdcgcgy;
    private LinearLayout wdjl;//我的简历
    /**
     * Receives the user's logo in onResume when the login model has a non-empty logo address.
     */
    private ImageView iv_user_img;
    /**
     * Header area that does two jobs: init gives it a role-dependent background, and tapping it
     * opens the personal info screen.
     */
    RelativeLayout head;
    /**
     * Set in onActivityCreated by casting getActivity(); used as the source of every Intent and as
     * the context for reading the stored login model.
     */
    private HomeActivity context;
    /**
     * Root returned from onCreateView; every findViewById in init and onResume goes through it, so
     * neither may run before inflation.
     */
    private View view;

    /**
     * Each View field ending in "ly" is the separator under the row of the same stem; init sets a
     * separator visible together with its row so dividers never appear without their row.
     */
    private View sbxqly;
    private View jltsly;
    private View wdjlly;
    private View tstjly;
    private View wdscly;
    private View wdtsly;
    private View wdkhly;
    private View khsqly;
    private View wdcgly;
    private View wdxqly;
    private View cgtjly;
    private View wdcgcgyly;
    private View cgqdly;
    private View wdmlxqly;
    private View wsddxqly;
    private View wdddly;
    private View zjxqly;
    private View zpxqly;
    private View sddjlly;
    private View zijinxqly;
    private View ddhdmlly;

    private View nbdyly;
    private View wdbjly;
    private View wdxsly;
    private View wdxhly;

    private View zhddly;

    /**
     * Row captions that init relabels for certain roles; all other captions keep the text from the
     * layout.
     */
    private TextView tv_wdkh;
    private TextView tv_khsqjl;
    private TextView tv_wdjl;
    private TextView tv_wdxq;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it twice and fail.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be HomeActivity; any other host makes this cast throw ClassCastException.
        // Running init here, after onCreateView, is what makes view non-null inside init.
        context = (HomeActivity) getActivity();
        init();

    }

    /**
     * Works in three passes whose order matters: look up every view, register this fragment as the
     * click listener, then apply roleType (header background and captions) and roleTypeRoot (which
     * rows show). Calling setOnClickListener or setVisibility before the lookups would hit null
     * fields.
     */
    private void init() {
        // All lookups assume the ids exist in fragment_my; a missing id returns null and the later
        // listener or visibility call on it would throw.
        iv_user_img = (ImageView) view.findViewById(R.id.iv_user_img);
        wdkh = (LinearLayout) view.findViewById(R.id.ly_customer);
        khsq = (LinearLayout) view.findViewById(R.id.ly_khsqjl);
        nbdy = (LinearLayout) view.findViewById(R.id.ly_nbdy);
        wdbj = (LinearLayout) view.findViewById(R.id.ly_wdbj);
        wdxq = (LinearLayout) view.findViewById(R.id.ly_wdxq);
        tstj = (LinearLayout) view.findViewById(R.id.ly_tstj);
        wdts = (LinearLayout) view.findViewById(R.id.ly_wdts);
        wdsc = (LinearLayout) view.findViewById(R.id.ly_wdsc);
        head = (RelativeLayout) view.findViewById(R.id.rl_head_bg);
        wdcg = (LinearLayout) view.findViewById(R.id.ly_wdcg);
        wdcgcgy = (LinearLayout) view.findViewById(R.id.ly_wdcgcgy);
        cgtj = (LinearLayout) view.findViewById(R.id.ly_cgtj);
        cgqd = (LinearLayout) view.findViewById(R.id.ly_cgqd);
        wdmlxq = (LinearLayout) view.findViewById(R.id.ly_sc_wdmlxq);
        wsddxq = (LinearLayout) view.findViewById(R.id.ly_sc_wsddxq);
        wddd = (LinearLayout) view.findViewById(R.id.ly_myorder);
        sc = (LinearLayout) view.findViewById(R.id.ly_set);
        sbxq = (LinearLayout) view.findViewById(R.id.ly_sbxq);
        zjxq = (LinearLayout) view.findViewById(R.id.ly_zjxq);
        zpxq = (LinearLayout) view.findViewById(R.id.ly_zpxq);
        zijinxq = (LinearLayout) view.findViewById(R.id.ly_zijinxq);
        ddhdml = (LinearLayout) view.findViewById(R.id.ly_ddhdml);
        wdxs = (LinearLayout) view.findViewById(R.id.ly_wdxs);
        wdjl = (LinearLayout) view.findViewById(R.id.ly_jl);
        jlts = (LinearLayout) view.findViewById(R.id.ly_jlts);
        zhdd = (LinearLayout) view.findViewById(R.id.ly_zhdd);
        wdxh = (LinearLayout) view.findViewById(R.id.ly_wdxh);
        sddjl = (LinearLayout) view.findViewById(R.id.ly_sddjl);
        wdkhly = view.findViewById(R.id.ly_wdkh_line);
        khsqly = view.findViewById(R.id.ly_khsqjl_line);
        nbdyly = view.findViewById(R.id.ly_nbdy_line);
        wdbjly = view.findViewById(R.id.ly_bjxq_line);
        wdxqly = view.findViewById(R.id.ly_wdxq_line);
        tstjly = view.findViewById(R.id.ly_tstj_line);
        wdtsly = view.findViewById(R.id.ly_wdts_line);
        wdscly = view.findViewById(R.id.ly_wdsc_line);
        wdcgly = view.findViewById(R.id.ly_wdcg_line);
        wdcgcgyly = view.findViewById(R.id.ly_wdcgcgy_line);
        cgtjly = view.findViewById(R.id.ly_cgtj_line);
        cgqdly = view.findViewById(R.id.ly_cgqd_line);
        wdmlxqly = view.findViewById(R.id.ly_sc_wdmlxq_line);
        wsddxqly = view.findViewById(R.id.ly_sc_wsddxq_line);
        wdddly = view.findViewById(R.id.ly_myorder_line);
        sbxqly = view.findViewById(R.id.ly_sbxq_line);
        zjxqly = view.findViewById(R.id.ly_zjxq_line);
        zpxqly = view.findViewById(R.id.ly_zpxq_line);
        zijinxqly = view.findViewById(R.id.ly_zijinxq_line);
        ddhdmlly = view.findViewById(R.id.ly_ddhdml_line);
        wdxsly = view.findViewById(R.id.ly_wdxs_line);
        wdjlly = view.findViewById(R.id.ly_jl_line);
        jltsly = view.findViewById(R.id.ly_jlts_line);
        zhddly = view.findViewById(R.id.ly_zhdd_line);
        wdxhly = view.findViewById(R.id.ly_wdxh_line);
        sddjlly = view.findViewById(R.id.ly_sddjl_line);
        // Registration covers the rows that onClick handles; registering a new row here without
        // adding its id to onClick leaves it tappable but inert, since the switch falls to
        // default.
        zhdd.setOnClickListener(this);
        wdkh.setOnClickListener(this);
        khsq.setOnClickListener(this);
        nbdy.setOnClickListener(this);
        wdbj.setOnClickListener(this);
        tstj.setOnClickListener(this);
        wdts.setOnClickListener(this);
        wdsc.setOnClickListener(this);
        head.setOnClickListener(this);
        wdcg.setOnClickListener(this);
        wdcgcgy.setOnClickListener(this);
        cgqd.setOnClickListener(this);
        wdmlxq.setOnClickListener(this);
        wsddxq.setOnClickListener(this);
        wddd.setOnClickListener(this);
        sc.setOnClickListener(this);
        sbxq.setOnClickListener(this);
        zjxq.setOnClickListener(this);
        zpxq.setOnClickListener(this);
        ddhdml.setOnClickListener(this);
        zijinxq.setOnClickListener(this);
        wdxs.setOnClickListener(this);
        wdjl.setOnClickListener(this);
        jlts.setOnClickListener(this);
        wdxq.setOnClickListener(this);
        wdxh.setOnClickListener(this);
        sddjl.setOnClickListener(this);
        // Captions are fetched after the listeners because only the role logic below needs them.
        tv_wdkh = (TextView) view.findViewById(R.id.tv_kh);
        tv_khsqjl = (TextView) view.findViewById(R.id.tv_khsqjl);
        tv_wdjl = (TextView) view.findViewById(R.id.tv_jl);
        tv_wdxq = (TextView) view.findViewById(R.id.tv_wdxq);
        // roleType decides the header look independently of roleTypeRoot: value 3 gets the
        // alternate header drawable and renames both the tv_wdkh and tv_khsqjl captions, value 1
        // keeps the default header and renames only tv_wdxq, and any other value, including 0,
        // also keeps the default header but renames only tv_wdkh. For example roleType 2 gives
        // wode_bg and the caption 我的供应商.
        if (AppContext.roleType == 3) {
            head.setBackgroundResource(R.drawable.bg_school_header);

            tv_wdkh.setText("我的企业");
            tv_khsqjl.setText("企业申请");
        } else if (AppContext.roleType == 1) {
            head.setBackgroundResource(R.drawable.wode_bg);
            tv_wdxq.setText("业务商机");
        } else {
            head.setBackgroundResource(R.drawable.wode_bg);

            tv_wdkh.setText("我的供应商");
        }
        // wdxh and its separator are made visible for every role first, so the three school
        // branches below can hide them again; moving these two lines after the role chain would
        // undo that hiding.
        wdxh.setVisibility(View.VISIBLE);
        wdxhly.setVisibility(View.VISIBLE);
        // Show the menu entries that belong to the user's root role type
        if (AppContext.roleTypeRoot == AppConst.SupplierBoss) {
            // The chain compares roleTypeRoot with each AppConst constant in turn and only the
            // first match runs; a value matching none leaves every role-specific row at the
            // visibility the layout gives it. Branches only ever add VISIBLE, except the school
            // ones that hide wdxh.
            wdkh.setVisibility(View.VISIBLE);
            khsq.setVisibility(View.VISIBLE);
            tstj.setVisibility(View.VISIBLE);
            wdxq.setVisibility(View.VISIBLE);
            zhdd.setVisibility(View.VISIBLE);

            wdxqly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            khsqly.setVisibility(View.VISIBLE);
            tstjly.setVisibility(View.VISIBLE);
            zhddly.setVisibility(View.VISIBLE);


            // Rows and separators are set in pairs; keeping each pair together stops a divider
            // from showing for a hidden row.
            sddjl.setVisibility(View.VISIBLE);
            sddjlly.setVisibility(View.VISIBLE);

            wdbj.setVisibility(View.VISIBLE);
            wdbjly.setVisibility(View.VISIBLE);

            wdts.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SupplierManager) {
            // Same row set as the boss branch minus khsq, zhdd and sddjl, plus wdsc.
            wdkh.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            tstj.setVisibility(View.VISIBLE);
            wdxq.setVisibility(View.VISIBLE);

            wdxqly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            wdbjly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            tstjly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SupplierSalesman) {
            // Like the manager branch above but without tstj and its separator.
            wdkh.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdxq.setVisibility(View.VISIBLE);

            wdxqly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            wdbjly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SupplierSampleManager) {

        } else if (AppContext.roleTypeRoot == AppConst.SupplierGeneralManager) {
            // The four need rows shown here all open NeedListActivity and differ only in the
            // pageType extra set in onClick.
            zpxq.setVisibility(View.VISIBLE);
            sbxq.setVisibility(View.VISIBLE);
            zjxq.setVisibility(View.VISIBLE);
            zijinxq.setVisibility(View.VISIBLE);

            zpxqly.setVisibility(View.VISIBLE);
            sbxqly.setVisibility(View.VISIBLE);
            zjxqly.setVisibility(View.VISIBLE);
            zijinxqly.setVisibility(View.VISIBLE);

            sddjl.setVisibility(View.VISIBLE);
            sddjlly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingBoss) {
            // Shows only the customer, application and received-resume rows with their separators.
            wdkh.setVisibility(View.VISIBLE);
            khsq.setVisibility(View.VISIBLE);

            wdkhly.setVisibility(View.VISIBLE);
            khsqly.setVisibility(View.VISIBLE);

            sddjl.setVisibility(View.VISIBLE);
            sddjlly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingManager) {
            // Alongside the shared rows, this branch and the buyer branch below both show wdcg and
            // wdcgcgy, which open different purchase screens in onClick.
            wdkh.setVisibility(View.VISIBLE);
            wdcg.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);
            wdxq.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);

            wdbjly.setVisibility(View.VISIBLE);
            wdxqly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            wdcgly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);

            wdcgcgy.setVisibility(View.VISIBLE);
            wdcgcgyly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingBuyer) {
            // Shows the same rows as the brand clothing manager branch above, set in a different
            // order.
            wdkh.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);
            wdxq.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);

            wdbjly.setVisibility(View.VISIBLE);
            wdxqly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);

            wdcgcgy.setVisibility(View.VISIBLE);
            wdcgcgyly.setVisibility(View.VISIBLE);

            wdcgly.setVisibility(View.VISIBLE);
            wdcg.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingDesigner) {
            // This branch is the only one that shows cgqd, whose tap opens PuchaseListActivity.
            wdkh.setVisibility(View.VISIBLE);
            nbdy.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);

            wdkhly.setVisibility(View.VISIBLE);
            nbdyly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);

            wdxq.setVisibility(View.VISIBLE);
            wdxqly.setVisibility(View.VISIBLE);

            wdcgly.setVisibility(View.VISIBLE);
            wdcg.setVisibility(View.VISIBLE);

            cgqd.setVisibility(View.VISIBLE);
            cgqdly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingDesignerHASBUY) {
            // Unlike the plain designer branch, shows wdbj and wdcgcgy but not wdxq, wdcg or cgqd.
            wdkh.setVisibility(View.VISIBLE);
            nbdy.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);
            wdbjly.setVisibility(View.VISIBLE);
            wdkhly.setVisibility(View.VISIBLE);
            nbdyly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);


            wdcgcgy.setVisibility(View.VISIBLE);
            wdcgcgyly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingSampleManager) {
            // The only branch that shows ddhdml, which onClick leaves to the default case because
            // its id has no case of its own.
            wdkh.setVisibility(View.VISIBLE);
            nbdy.setVisibility(View.VISIBLE);
            ddhdml.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);

            wdkhly.setVisibility(View.VISIBLE);
            nbdyly.setVisibility(View.VISIBLE);
            ddhdmlly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdscly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.BrandClothingGeneralManager) {
            wdkh.setVisibility(View.VISIBLE);
            sbxq.setVisibility(View.VISIBLE);
            zjxq.setVisibility(View.VISIBLE);
            zpxq.setVisibility(View.VISIBLE);

            wdkhly.setVisibility(View.VISIBLE);
            sbxqly.setVisibility(View.VISIBLE);
            zjxqly.setVisibility(View.VISIBLE);
            zpxqly.setVisibility(View.VISIBLE);

            sddjl.setVisibility(View.VISIBLE);
            sddjlly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SchoolGeneralManager) {
            // The only branch that shows wddd and wsddxq, which open OrderActivity and
            // ReceivedDemandActivity.
            wdkh.setVisibility(View.VISIBLE);
            khsq.setVisibility(View.VISIBLE);
            nbdy.setVisibility(View.VISIBLE);
            wddd.setVisibility(View.VISIBLE);
            wdts.setVisibility(View.VISIBLE);
            wdbj.setVisibility(View.VISIBLE);
            wsddxq.setVisibility(View.VISIBLE);
            wdsc.setVisibility(View.VISIBLE);

            wdkhly.setVisibility(View.VISIBLE);
            khsqly.setVisibility(View.VISIBLE);
            nbdyly.setVisibility(View.VISIBLE);
            wdddly.setVisibility(View.VISIBLE);
            wdtsly.setVisibility(View.VISIBLE);
            wdbjly.setVisibility(View.VISIBLE);
            wsddxqly.setVisibility(View.VISIBLE);

            wdscly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SchoolTeacher) {
            // Teachers get no extra rows; the branch only hides the wdxh row and separator shown
            // unconditionally above.
            wdxh.setVisibility(View.GONE);
            wdxhly.setVisibility(View.GONE);
        } else if (AppContext.roleTypeRoot == AppConst.SchoolExpert) {
            // Expert and student branches differ only in the caption given to the resume row; both
            // show it with the customer row and hide wdxh.
            tv_wdjl.setText("专家简历");
            wdkh.setVisibility(View.VISIBLE);
            wdjl.setVisibility(View.VISIBLE);

            wdxh.setVisibility(View.GONE);
            wdxhly.setVisibility(View.GONE);

            wdkhly.setVisibility(View.VISIBLE);
            wdjlly.setVisibility(View.VISIBLE);
        } else if (AppContext.roleTypeRoot == AppConst.SchoolStudent) {
            tv_wdjl.setText("学生简历");
            wdkh.setVisibility(View.VISIBLE);
            wdjl.setVisibility(View.VISIBLE);

            wdxh.setVisibility(View.GONE);
            wdxhly.setVisibility(View.GONE);

            wdkhly.setVisibility(View.VISIBLE);
            wdjlly.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the stored model on every resume, rather than once in init, means a name,
        // organisation or logo saved while another screen was on top appears as soon as the user
        // comes back to this tab.
        LoginModel model = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", context);

        // Looked up here instead of in init because only onResume writes these two labels.
        TextView tv_name = (TextView) view.findViewById(R.id.tv_user_name);
        TextView tv_company = (TextView) view.findViewById(R.id.tv_user_company);
        tv_name.setText(model.getName());
        tv_company.setText(model.getOrgName());
        // The logo is loaded only when the model holds a non-empty value; otherwise iv_user_img
        // keeps whatever image it already shows, including one loaded on an earlier resume.
        if (!StringUtils.isEmpty(model.getLogo()))
            ImageLoader.getInstance().displayImage(model.getLogo(), iv_user_img);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the layout id of the clicked view; ids with no case fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.ly_customer://我的客户
                // Every case starts a new activity with context as its source and passes no
                // extras, except the four need rows below.
                Intent intent = new Intent(context, CustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_head_bg://个人信息
                startActivity(new Intent(context, PersonInfoActivity.class));
                break;
            case R.id.ly_wdxq://我的需求
                startActivity(new Intent(context, MyNeedActivity.class));
                break;

            case R.id.ly_wdts://我的推送
                startActivity(new Intent(context, MyPushActivity.class));
                break;
            case R.id.ly_wdbj://我的报价
                startActivity(new Intent(context, MyOfferActivity.class));
                break;
            case R.id.ly_jl://我的简历
                startActivity(new Intent(context, MyResumeActivity.class));
                break;

            case R.id.ly_khsqjl://客户申请记录
                startActivity(new Intent(context, CustcaRecordActivity.class));
                break;
            case R.id.ly_zhdd://展会订单
                startActivity(new Intent(context, ExhibitionOrderListActivity.class));
                break;
            case R.id.ly_nbdy:
                startActivity(new Intent(context, InternalProfileActivity.class));
                break;
            case R.id.ly_myorder://我的订单
                startActivity(new Intent(context, OrderActivity.class));
                break;
            case R.id.ly_wdxh://我的现货
                startActivity(new Intent(context, MyReadyStockActivity.class));
                break;
            case R.id.ly_wdcgcgy:
                startActivity(new Intent(context, ProListActivity.class));
                break;
            case R.id.ly_wdcg://我的采购
                startActivity(new Intent(context, PurchaseCartActivity.class));
                break;
            case R.id.ly_cgqd://采购清单
                startActivity(new Intent(context, PuchaseListActivity.class));
                break;
            case R.id.ly_sc_wdmlxq://收藏的面料
                startActivity(new Intent(context, MyFabricActivity.class));
                break;
            case R.id.ly_sc_wsddxq://收到的订需求
                startActivity(new Intent(context, ReceivedDemandActivity.class));
                break;
            case R.id.ly_tstj://推送统计
                startActivity(new Intent(context, PushStatisticsActivity.class));
                break;
            case R.id.ly_wdsc://我的收藏
                startActivity(new Intent(context, MyCollectionActivity.class));
                break;
            // The four need rows share NeedListActivity and are told apart only by the int extra
            // pageType: equipment 1, recruitment 2, expert 3, funding 4. Each case has its own
            // braces so intentsb can be declared again in the next case without clashing in the
            // switch's single scope.
            case R.id.ly_sbxq: {//设备需求
                Intent intentsb = new Intent(context, NeedListActivity.class);
                intentsb.putExtra("pageType", 1);
                startActivity(intentsb);
            }
            break;
            case R.id.ly_zjxq: {//专家需求
                Intent intentsb = new Intent(context, NeedListActivity.class);
                intentsb.putExtra("pageType", 3);
                startActivity(intentsb);
            }
            break;
            case R.id.ly_zpxq: {//招聘需求
                Intent intentsb = new Intent(context, NeedListActivity.class);
                intentsb.putExtra("pageType", 2);
                startActivity(intentsb);
            }
            break;
            case R.id.ly_zijinxq: {//资金需求
                Intent intentsb = new Intent(context, NeedListActivity.class);
                intentsb.putExtra("pageType", 4);
                startActivity(intentsb);
            }
            break;

            // Opens ReceivedResumeActivity without extras; the braces only scope the case and hold
            // no local variable.
            case R.id.ly_sddjl: {//收到的简历
                startActivity(new Intent(context, ReceivedResumeActivity.class));


            }
            break;
            case R.id.ly_set://设置
                startActivity(new Intent(context, SettingActivity.class));
                break;

            // Unregistered ids and registered rows with no case, such as ddhdml, end here with no
            // effect.
            default:
                break;
        }

    }
}
