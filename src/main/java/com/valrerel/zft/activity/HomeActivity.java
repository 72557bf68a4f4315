/*
 * Runs the main screen: four tab fragments are created once, stacked in one container and switched
 * by showing one and hiding the rest when the bottom RadioGroup changes. AppContext.roleType and
 * roleTypeRoot decide the third fragment, the tab icons and colours, which tabs are refused with a
 * toast, and which search screen opens. Picking a tab sets addType, which onRightBtnClick reads to
 * choose an add screen, while setType decides the extra sent by onRightBtn2Click. Creation also
 * runs a once-a-day version check, starts push and crash reporting, and opens the push screen when
 * launched from a push.
 */
package com.valrerel.zft.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.valrerel.frame.AppManager;
import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.fragment.Fragment_Fabric;
import com.valrerel.zft.fragment.Fragment_Home;
import com.valrerel.zft.fragment.Fragment_My;
import com.valrerel.zft.fragment.Fragment_Order;
import com.valrerel.zft.fragment.Fragment_Resoures;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.VersionUpdate;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * app 主页
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Static handle set to the most recently created instance in createActivity, so other code can
	 * reach this screen.
	 */
	public static HomeActivity instans = null;
	public RadioGroup bottom_menu;
	private RadioButton bom_m1;
	private RadioButton bom_m2;
	private RadioButton bom_m3;
	private RadioButton bom_m4;
	private FrameLayout mainLayout;
	private ImageView imv_search;
	private FragmentManager fm;

	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	private Fragment fragment4;
	/**
	 * Stays 0 until tab 2 or 3 is picked; tab 2 sets 1 and tab 3 sets 2, while tabs 1 and 4 leave
	 * it alone, so after tab 2 then tab 4 the right button still opens AddFabricActivity.
	 */
	private int addType;
	/**
	 * Default 3 sends type "0" to the fabric search, 4 sends "2", and any other value sends no
	 * extra.
	 */
	private int type = 3;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_home_layout);
		instans = this;
		checkVersion();
		PushManager.getInstance().initialize(this.getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// fm must exist before setDefaultFragment, and the fragments must exist before initView,
		// because checking bom_m2 there can fire onCheckedChanged, which calls setMenu on them.
		fm = getSupportFragmentManager();
		setDefaultFragment();
		initView();

		if (AppContext.isPushLunch) {
			startActivity(new Intent(this, MyPushActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume: a roleType of 0 closes this screen and opens LoginActivity
		// instead.
		if (AppContext.roleType==0) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		bottom_menu = (RadioGroup) findViewById(R.id.bottom_menu);
		bottom_menu.setOnCheckedChangeListener(this);
		mainLayout = (FrameLayout) findViewById(R.id.content);
		imv_search = (ImageView) findViewById(R.id.imv_search);
		bom_m1 = (RadioButton) findViewById(R.id.bom_m1);
		bom_m2 = (RadioButton) findViewById(R.id.bom_m2);
		bom_m3 = (RadioButton) findViewById(R.id.bom_m3);
		bom_m4 = (RadioButton) findViewById(R.id.bom_m4);

		// Role 3 swaps in the alternative search icon and tab icons; setCompoundDrawables uses the
		// drawable's bounds, so each is sized by hand to 18dp converted to pixels.
		if (AppContext.roleType == 3) {
			imv_search.setImageResource(R.drawable.bottom_s_seach_bg);
			Drawable drawable = getResources().getDrawable(
					R.drawable.bom_menu1_school);
			drawable.setBounds(0, 0, ScreenUtil.dip2px(this, 18),
					ScreenUtil.dip2px(this, 18));
			bom_m1.setCompoundDrawables(null, drawable, null, null);
			drawable = getResources().getDrawable(R.drawable.bom_menu2_school);
			drawable.setBounds(0, 0, ScreenUtil.dip2px(this, 18),
					ScreenUtil.dip2px(this, 18));
			bom_m2.setCompoundDrawables(null, drawable, null, null);
			drawable = getResources().getDrawable(R.drawable.bom_menu3_school);
			drawable.setBounds(0, 0, ScreenUtil.dip2px(this, 18),
					ScreenUtil.dip2px(this, 18));
			bom_m3.setCompoundDrawables(null, drawable, null, null);
			drawable = getResources().getDrawable(R.drawable.bom_menu4_school);
			drawable.setBounds(0, 0, ScreenUtil.dip2px(this, 18),
					ScreenUtil.dip2px(this, 18));
			bom_m4.setCompoundDrawables(null, drawable, null, null);
			bom_m1.setTextColor(getResources().getColor(R.color.main_blue));
			bom_m3.setText("资源");
		}
		imv_search.setOnClickListener(this);
		// If the tab was not already checked, this fires onCheckedChanged and shows fragment2,
		// unless roleTypeRoot refuses it.
		bom_m2.setChecked(true);
	}

	/**
	 * 设置默认的Fragment
	 */
	private void setDefaultFragment() {
		// All four fragments are added up front and later only shown or hidden, so each keeps its
		// views and state across tab switches.
		FragmentTransaction transaction = fm.beginTransaction();
		fragment1 = new Fragment_Home();
		fragment2 = new Fragment_Fabric();
		if (AppContext.roleType == 3) {
			fragment3 = new Fragment_Resoures();
		} else {
			fragment3 = new Fragment_Order();
		}
		fragment4 = new Fragment_My();
		transaction.add(R.id.content, fragment1);
		transaction.add(R.id.content, fragment2);
		transaction.add(R.id.content, fragment3);
		transaction.add(R.id.content, fragment4);
		transaction.show(fragment1).hide(fragment2).hide(fragment3)
				.hide(fragment4).commit();
		getWindow().getDecorView().findViewById(android.R.id.content)
				.setBackgroundResource(R.drawable.home_bg);
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
	}

	/**
	 * 切换显示的Fragment
	 */
	private void setMenu(int index) {

		// Indexes 1 to 4 show the matching fragment and hide the other three in one commit; any
		// other index commits nothing.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (index) {
		case 1:
			transaction.show(fragment1).hide(fragment2).hide(fragment3)
					.hide(fragment4).commit();
			break;
		case 2:
			transaction.show(fragment2).hide(fragment1).hide(fragment3)
					.hide(fragment4).commit();
			break;
		case 3:
			transaction.show(fragment3).hide(fragment1).hide(fragment2)
					.hide(fragment4).commit();
			break;
		case 4:
			transaction.show(fragment4).hide(fragment1).hide(fragment2)
					.hide(fragment3).commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For role 3, all four labels are reset to the normal colour first so only the chosen tab
		// is highlighted below.
		if (AppContext.roleType == 3) {
			bom_m1.setTextColor(getResources().getColor(R.color.main_text));
			bom_m2.setTextColor(getResources().getColor(R.color.main_text));
			bom_m3.setTextColor(getResources().getColor(R.color.main_text));
			bom_m4.setTextColor(getResources().getColor(R.color.main_text));
		}
		switch (checkedId) {
		case R.id.bom_m1:
			// Role 1 is refused tab 1 with a toast and no setMenu call, so the fragment shown
			// before stays visible.
			if (AppContext.roleType == 1) {
				showToast("供应商暂不能选择我需要");
				break;
			}
			if (AppContext.roleType == 3) {
				bom_m1.setTextColor(getResources().getColor(R.color.main_blue));
			}
			setMenu(1);
			break;
		case R.id.bom_m2:
			// roleTypeRoot 9, 14 and 15 are refused tab 2; tab 3 also refuses 17 and 18, and tab 4
			// has no check.
			if (AppContext.roleTypeRoot == 9
					|| AppContext.roleTypeRoot == 15
					|| AppContext.roleTypeRoot == 14) {
				showToast("您没有该权限");
				break;
			}
			if (AppContext.roleType == 3) {
				bom_m2.setTextColor(getResources().getColor(R.color.main_blue));
			}
			// Tab 2 gets the grey container background, while tabs 3 and 4 use the bg colour.
			mainLayout.setBackgroundColor(getResources().getColor(
					R.color._666666));
			setBackground();
			addType = 1;
			setMenu(2);
			break;
		case R.id.bom_m3:
			if (AppContext.roleTypeRoot == 9
					|| AppContext.roleTypeRoot == 15
					|| AppContext.roleTypeRoot == 14
					|| AppContext.roleTypeRoot == 18
					|| AppContext.roleTypeRoot == 17) {
				showToast("您没有该权限");
				break;
			}
			if (AppContext.roleType == 3) {
				bom_m3.setTextColor(getResources().getColor(R.color.main_blue));
			}
			mainLayout.setBackgroundColor(getResources().getColor(R.color.bg));
			setBackground();
			addType = 2;
			setMenu(3);
			break;
		case R.id.bom_m4:
			if (AppContext.roleType == 3) {
				bom_m4.setTextColor(getResources().getColor(R.color.main_blue));
			}
			mainLayout.setBackgroundColor(getResources().getColor(R.color.bg));
			setBackground();
			setMenu(4);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_search:
			// Roles 2 and 3 open SearchActivity, role 1 opens SearchRoActivity, and any other role
			// does nothing.
			if (AppContext.roleType == 2 || AppContext.roleType == 3) {
				startActivity(new Intent(this, SearchActivity.class));
			}
			if (AppContext.roleType == 1) {
				startActivity(new Intent(this, SearchRoActivity.class));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 检查新版本
	 */
	@SuppressLint("SimpleDateFormat")
	private void checkVersion() {
		// The saved "date" is compared as a yyyy-MM-dd string; the default "" never matches, so
		// the first launch checks, and today's date is stored before the check, so later launches
		// that day skip it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String updateTime = SharedUtil.getSharedPString("date", "", this);
		String now = sdf.format(new Date());
		if (!updateTime.equals(now)) {
			SharedUtil.setSharedPString("date",
					(sdf.format(new Date())).toString(), this);
			VersionUpdate mVu = new VersionUpdate(this);
			mVu.checkVersion(true, this.getString(R.string.app_appcode));
		}
	}

	/**
	 * Time of the last back press that showed the exit tip; starting at 0 makes the first press
	 * always show the tip.
	 */
	long ExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms exits through AppManager, e.g. presses 1500 ms apart
		// exit while 2500 ms apart show the tip again and restart the timer; every back event is
		// consumed, so super never handles back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (System.currentTimeMillis() - ExitTime > 2000) {
					Toast.makeText(this.getApplicationContext(),
							R.string.exit_tip, Toast.LENGTH_SHORT).show();
					ExitTime = System.currentTimeMillis();
				} else {
					AppManager.INSTANCE.AppExit(this);// 退出程序
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		// addType 1 opens the fabric publishing screen, 2 the order publishing screen, and 0 does
		// nothing.
		switch (addType) {
		case 1:// 发布面料
			startActivity(new Intent(this, AddFabricActivity.class));
			break;
		case 2:// 发布订单
			startActivity(new Intent(this, AddOrderctivity.class));
			break;

		default:
			break;
		}
	}

	public int getAddType() {
		return addType;
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public void toActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onRightBtn2Click() {
		super.onRightBtn2Click();
		Intent intent = new Intent(this, SearchOhterFabricActivity.class);
		if (type == 3) {
			intent.putExtra("type", "0");
		}
		if (type == 4) {
			intent.putExtra("type", "2");
		}
		toActivity(intent);
	}

	public void setType(int type) {
		this.type = type;
	}
}
