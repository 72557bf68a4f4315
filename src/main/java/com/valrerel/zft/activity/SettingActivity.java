/*
 * Settings screen that shows the app version and push state and routes each row to its action.
 * Rows open the password and address screens, run a version check, or switch push on or off
 * through PushManager while keeping the label in step. The exit button clears the stored password,
 * resets the "getcat" entry, opens LoginActivity and finishes this screen and any HomeActivity
 * instance that is held.
 */
package com.valrerel.zft.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.UpdatePasswordActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.VersionUpdate;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	private Context context;
	private TextView tv_exit;
	private TextView tv_version;
	private TextView tv_push_msg_set_con;
	private VersionUpdate update;

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_setting);
		context = this;
		update = new VersionUpdate(this);
		init();
	}

	private void init() {
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_push_msg_set_con = (TextView) findViewById(R.id.tv_push_msg_set_con);

		// The label reflects the push service's current state: "开" when it is on and "关" when it
		// is off.
		if (PushManager.getInstance().isPushTurnedOn(context)) {
			tv_push_msg_set_con.setText("开");
		} else {
			tv_push_msg_set_con.setText("关");
		}

		/** 推送消息设置 **/
		findViewById(R.id.ly_push_msg_set).setOnClickListener(this);
		/** 修改密码 **/
		findViewById(R.id.ly_update_pwd).setOnClickListener(this);
		/** 版本更新 **/
		findViewById(R.id.ly_check_version).setOnClickListener(this);
		findViewById(R.id.ly_clean_cache).setOnClickListener(this);
		findViewById(R.id.ly_address).setOnClickListener(this);
		// If reading the version name throws, a toast is shown and the label keeps its layout
		// text.
		try {
			tv_version.setText(update.getVersionName());
		} catch (Exception e) {
			showToast("读取版本号出错");
		}
		tv_exit.setOnClickListener(this);

		if (AppContext.roleType == 3) {
			tv_exit.setBackgroundColor(getResources().getColor(
					R.color.main_blue));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_update_pwd:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.ly_address:
			startActivity(new Intent(this, AddressActivity.class));
			break;
		case R.id.ly_check_version:
			update.checkVersion(false, getString(R.string.app_appcode));
			break;
		case R.id.ly_push_msg_set:
			// The toggle reads the service's live state, not the label, then sets the label to
			// match the new state.
			if (PushManager.getInstance().isPushTurnedOn(context)) {
				PushManager.getInstance().turnOffPush(context);
				showToast("推送提醒已关闭,将不再收到通知");
				tv_push_msg_set_con.setText("关");
			} else {
				PushManager.getInstance().turnOnPush(context);
				showToast("推送提醒已开启,将收到应用通知");
				tv_push_msg_set_con.setText("开");
			}
			break;
		case R.id.ly_clean_cache:
			showToast("缓存已清除");
			break;
		case R.id.tv_exit:
			// Logout keeps the stored login model but writes it back with an empty password, so
			// the saved account remains and only the password is cleared.
			LoginModel model = (LoginModel) SharedUtil.getSharedPObject(
					"loginModel", "", context);
			model.setPwd("");
			SharedUtil.setSharedPObject("loginModel", model, context);
			SharedUtil.setSharedPObject("getcat", null, this);
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			// HomeActivity is finished through its static instance when one is set, so it is
			// closed along with this screen as the login screen opens.
			if (HomeActivity.instans != null) {
				HomeActivity.instans.finish();
			}
			break;
		}
	}

}
