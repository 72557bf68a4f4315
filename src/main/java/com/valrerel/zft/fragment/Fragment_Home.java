/*
 * Builds the home screen's round menu and routes its taps to need screens according to the static
 * AppContext.roleType and roleTypeRoot. onCreateView inflates the layout and keeps its root;
 * onActivityCreated then takes the host HomeActivity and runs init, which binds the buttons and
 * picks labels, background and which role panel shows. onClick first refuses a fixed set of role
 * numbers, then dispatches on the tapped view's id and, for the four corners, on roleType. The
 * role fields are read at each step, so they must be set before this fragment's activity is
 * created.
 */
package com.valrerel.zft.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.frame.BaseFragment;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.NeedEquipmentActivity;
import com.valrerel.zft.activity.NeedExpertActivity;
import com.valrerel.zft.activity.NeedFabricActivity;
import com.valrerel.zft.activity.NeedMoneyActivity;
import com.valrerel.zft.activity.NeedRecrutimentActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.constant.AppConst;

/**
 * 首页
 */
public class Fragment_Home extends BaseFragment implements
        View.OnClickListener {

    /**
     * Corner and center buttons of the brand/trade layout; init gives all five this fragment as
     * click listener, whatever the role.
     */
    private RelativeLayout rl_round_right_bottom, rl_round_center,
            rl_round_left_top, rl_round_right_top, rl_round_left_bottom;
    private TextView tv_round_left_top, tv_round_right_top, tv_round_left_bottom,
            tv_round_right_bottom;
    /**
     * Root returned by onCreateView; init finds every child through it, so init only works after
     * onCreateView has run.
     */
    private View view;
    /**
     * Panel for roleType 1 and 2; hidden when roleType is 3.
     */
    private RelativeLayout rl_role_12;
    /**
     * School panel; hidden when roleType is 1 or 2.
     */
    private RelativeLayout rl_role_3;

    // 获取当前Activity的实例
    private HomeActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the host to HomeActivity; hosting this fragment in any other activity throws
        // ClassCastException here. onClick uses this reference as the Intent context and for
        // bottom_menu.
        context = (HomeActivity) getActivity();
        init();
    }

    private void init() {
        rl_round_right_bottom = (RelativeLayout) view.findViewById(R.id.rl_round_right_bottom);
        rl_round_center = (RelativeLayout) view
                .findViewById(R.id.rl_round_center);
        rl_round_left_top = (RelativeLayout) view.findViewById(R.id.rl_round_left_top);
        rl_round_right_top = (RelativeLayout) view
                .findViewById(R.id.rl_round_right_top);
        rl_round_left_bottom = (RelativeLayout) view
                .findViewById(R.id.rl_round_left_bottom);
        rl_round_left_bottom.setOnClickListener(this);
        rl_round_left_top.setOnClickListener(this);
        rl_round_center.setOnClickListener(this);
        rl_round_right_bottom.setOnClickListener(this);
        rl_round_right_top.setOnClickListener(this);
        tv_round_left_top = (TextView) view.findViewById(R.id.tv_round_left_top);
        tv_round_right_top = (TextView) view.findViewById(R.id.tv_round_right_top);
        tv_round_left_bottom = (TextView) view.findViewById(R.id.tv_round_left_bottom);
        tv_round_right_bottom = (TextView) view.findViewById(R.id.tv_round_right_bottom);

        // A roleType other than 1, 2 or 3 matches none of the blocks below: the background is left
        // unchanged and both panels stay visible.
        rl_role_12 = (RelativeLayout) view.findViewById(R.id.rl_role_12);
        rl_role_3 = (RelativeLayout) view.findViewById(R.id.rl_role_3);

        // Only brand users (roleType 1) get these labels set in code; other roles keep whatever
        // text the layout gives. The labels match the brand routing in onClick: left-top
        // recruitment, right-top equipment, left-bottom money, right-bottom expert.
        if (AppContext.roleType == 1) {
            tv_round_left_top.setText("招聘");
            tv_round_right_top.setText("设备");
            tv_round_left_bottom.setText("资金");
            tv_round_right_bottom.setText("专家");
        }
        // 修改UI
        if (AppContext.roleType == 1) {
            view.setBackgroundResource(R.drawable.home_bg);
            rl_role_3.setVisibility(View.GONE);
        }
        if (AppContext.roleType == 2) {
            view.setBackgroundResource(R.drawable.bg_fzqy);
            rl_role_3.setVisibility(View.GONE);
        }
        //院校
        if (AppContext.roleType == 3) {
            // The school buttons get their listeners only here, so for any other roleType
            // rl_round_s_center and tv_round_1 to tv_round_3 ignore taps.
            rl_role_12.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.bg_school);
            view.findViewById(R.id.rl_round_s_center).setOnClickListener(this);
            view.findViewById(R.id.tv_round_1).setOnClickListener(this);
            view.findViewById(R.id.tv_round_2).setOnClickListener(this);
            view.findViewById(R.id.tv_round_3).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Blanket refusal checked before the id switch: roles 19, 7, 8, 14, 18, 17 and 28 get the
        // toast for every button, the center included. For example roleTypeRoot 19 tapping
        // rl_round_center never reaches the bottom_menu call.
        if (AppContext.roleTypeRoot == AppConst.SupplierManager || AppContext.roleTypeRoot == AppConst.SupplierSalesman
                || AppContext.roleTypeRoot == AppConst.SupplierSampleManager || AppContext.roleTypeRoot == AppConst.BrandClothingSampleManager
        || AppContext.roleTypeRoot == AppConst.SchoolStudent || AppContext.roleTypeRoot == AppConst.SchoolExpert
        || AppContext.roleTypeRoot == AppConst.SchoolTeacher) {
            showToast("您没有该权限");
            return;
        }
        switch (v.getId()) {
            case R.id.rl_round_s_center:
            case R.id.rl_round_center:
                // Both center buttons switch the host's bottom_menu to bom_m4 instead of opening a
                // new activity.
                context.bottom_menu.check(R.id.bom_m4);
                break;
            case R.id.rl_round_left_top:
               // Buyer (20) and designer (13) pass the blanket check above but are refused on
               // left-top, right-top and left-bottom, so among the four corners only
               // rl_round_right_bottom opens a screen for them.
               if (AppContext.roleTypeRoot == AppConst.BrandClothingBuyer || AppContext.roleTypeRoot == AppConst.BrandClothingDesigner) {
                   showToast("您没有该权限");
                   return;
               }
                // Inner switch on roleType: 1 and 2 each open a different screen per corner; any
                // other value, including 3 or an unset 0, matches no case and the tap does
                // nothing.
                switch (AppContext.roleType) {
                    // 品牌企业
                    case 1:
                        startActivity(new Intent(context, NeedRecrutimentActivity.class));
                        break;
                    //  贸易企业
                    case 2:
                        startActivity(new Intent(context, NeedEquipmentActivity.class));
                        break;
                }

                break;
            case R.id.tv_round_1:
                // School buttons ignore roleType: tv_round_1 opens the fabric need screen and
                // tv_round_2 the money one, for any role that passes the blanket check.
                startActivity(new Intent(context, NeedFabricActivity.class));
                break;
            case R.id.rl_round_right_top:
                if (AppContext.roleTypeRoot == AppConst.BrandClothingBuyer || AppContext.roleTypeRoot == AppConst.BrandClothingDesigner) {
                    showToast("您没有该权限");
                    return;
                }
                // For trade users the corners map left-top to equipment, right-top to expert,
                // left-bottom to recruitment and right-bottom to fabric, an order different from
                // brand users.
                switch (AppContext.roleType) {
                    // 品牌企业
                    case 1:
                        startActivity(new Intent(context, NeedEquipmentActivity.class));
                        break;
                    //  贸易企业
                    case 2:
                        startActivity(new Intent(context, NeedExpertActivity.class));
                        break;
                }
                break;
            case R.id.tv_round_2:
                startActivity(new Intent(context, NeedMoneyActivity.class));
                break;
            case R.id.rl_round_left_bottom:
                if (AppContext.roleTypeRoot == AppConst.BrandClothingBuyer || AppContext.roleTypeRoot == AppConst.BrandClothingDesigner) {
                    showToast("您没有该权限");
                    return;
                }
                switch (AppContext.roleType) {
                    // 品牌企业
                    case 1:
                        startActivity(new Intent(context, NeedMoneyActivity.class));
                        break;
                    //  贸易企业
                    case 2:
                        startActivity(new Intent(context, NeedRecrutimentActivity.class));
                        break;
                }
                break;
            // This corner has no buyer/designer check: roleTypeRoot 20 with roleType 1 opens
            // NeedExpertActivity here, while the same user tapping left-top gets the refusal
            // toast.
            case R.id.rl_round_right_bottom:
                switch (AppContext.roleType) {
                    // 品牌企业
                    case 1:
                        startActivity(new Intent(context, NeedExpertActivity.class));
                        break;
                    //  贸易企业
                    case 2:
                        startActivity(new Intent(context, NeedFabricActivity.class));
                        break;
                }
                break;
            // The third school button only shows a not-yet-open message.
            case R.id.tv_round_3:
                showToast("暂未开放");
                break;
            default:
                break;
        }
    }
}
