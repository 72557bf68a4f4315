/*
 * Drives the login, account application, home, push, profile, settings and address screens end to
 * end against the StandInServer held by JobTest. Each test starts activities with JobTest's
 * helpers, acts on views as a user would and uses waitUntil for asynchronous replies. It then
 * checks what the screen or toast shows and what the server tables or the stored login contain.
 * Several tests swap a route with answer to force refusals or odd replies. A few tests restore a
 * server row or a static AppContext flag they changed, so later tests see the seeded state.
 */
package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddAddressActivity;
import com.valrerel.zft.activity.AddOrderctivity;
import com.valrerel.zft.activity.AddressActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.LoginActivity;
import com.valrerel.zft.activity.MyPushActivity;
import com.valrerel.zft.activity.PersonInfoActivity;
import com.valrerel.zft.activity.SearchActivity;
import com.valrerel.zft.activity.SearchRoActivity;
import com.valrerel.zft.activity.SettingActivity;
import com.valrerel.zft.activity.ToApplicationActivity;
import com.valrerel.zft.activity.UpdateTextInfoActivity;
import com.valrerel.zft.activity.update.UpdatePasswordActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.fragment.Fragment_Order;
import com.valrerel.zft.fragment.Fragment_Resoures;
import com.valrerel.zft.utils.MD5Util;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.ProView;
import com.valrerel.zft.view.UIAlertView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs A1–A8: start, account and "me". */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInStoresTheAccountAndOpensHome() throws Exception {
		// The launcher is resolved from the package manager, so the manifest itself must make the
		// login screen the entry point.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(LoginActivity.class.getName(), launcher);
		LoginActivity form = start(LoginActivity.class);
		for (int id : new int[]{R.id.rb_login_b1, R.id.rb_login_b2, R.id.rb_login_b3, R.id.et_login_name, R.id.et_login_pwd, R.id.tv_login}) {
			assertTrue(form.findViewById(id).isShown());
		}
		// Logging in with the second role button must store the account's organisation and set
		// both static role fields.
		login("fzqy", R.id.rb_login_b2);
		assertEquals("102", stored().getOrgId());
		assertEquals("锦衣服装有限公司", stored().getOrgName());
		// roleType follows the role button (b2 gives 2), while roleTypeRoot 10 matches this
		// account's branch in the my-menu test.
		assertEquals(2, AppContext.roleType);
		assertEquals(10, AppContext.roleTypeRoot);
	}

	@Test
	public void loginMistakesAreToldAndNothingIsStored() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_name, "gys");
		// With only the name filled, the toast is asserted at once, so this check is local; the
		// wrong password later needs a server reply, hence waitUntil.
		click(login, R.id.tv_login);
		assertEquals("请填写用户名密码", lastToast());
		type(login, R.id.et_login_pwd, "654321");
		click(login, R.id.tv_login);
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		// A null stored() shows that no login model was saved after the failed attempt.
		assertNull(stored());
	}

	@Test
	public void storedAccountLogsInAtOnceUntilLogOut() throws Exception {
		login("gysyw", R.id.rb_login_b1);
		// The stored password is the MD5 of the typed one, not the plain text.
		assertEquals(MD5Util.string2MD5("123456"), stored().getPwd());
		LoginActivity again = start(LoginActivity.class);
		// With an account stored, a second launch of the login screen finishes at once and
		// forwards to HomeActivity.
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.tv_exit);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// After logging out, the form stays open and keeps the name but not the password.
		LoginActivity after = start(LoginActivity.class);
		assertFalse(after.isFinishing());
		assertEquals("gysyw", text(after, R.id.et_login_name));
		assertEquals("", text(after, R.id.et_login_pwd));
	}

	@Test
	public void applyForAnAccountWithTwoUploadedImages() throws Exception {
		ToApplicationActivity apply = start(ToApplicationActivity.class);
		click(apply, R.id.sp_type);
		// choose(1) picks the second entry of the type dialog, which the server later records as
		// orgType "2".
		choose(1);
		type(apply, R.id.org_name, "新纺织厂");
		type(apply, R.id.edt_name, "吴申请");
		type(apply, R.id.edt_phone, "13900000009");
		for (int grid : new int[]{R.id.gridview_ab, R.id.gridview_ab2}) {
			((GridView) apply.findViewById(grid)).performItemClick(null, 0, 0);
			// Each grid's first cell opens the picker; once the image is handled the activity's
			// lists or lists2 field holds one entry, read by reflection.
			pickImage(apply);
			String images = grid == R.id.gridview_ab ? "lists" : "lists2";
			waitUntil(() -> ((List<?>) getField(apply, images)).size() == 1);
		}
		click(apply, R.id.tv_tit_right_info);
		waitUntil(apply::isFinishing);
		// businessLicence and organizationCode must each name a file the server received, one per
		// grid.
		Map<String, Object> applied = server.find("applies", "comName", "新纺织厂");
		assertEquals("2", applied.get("orgType"));
		assertTrue(server.uploads.containsKey(applied.get("businessLicence")));
		assertTrue(server.uploads.containsKey(applied.get("organizationCode")));
	}

	@Test
	public void applyingWithoutTheCertificateImagesAsksForThem() throws Exception {
		ToApplicationActivity apply = start(ToApplicationActivity.class);
		type(apply, R.id.org_name, "新纺织厂");
		type(apply, R.id.edt_name, "吴申请");
		type(apply, R.id.edt_phone, "13900000009");
		click(apply, R.id.tv_tit_right_info);
		assertEquals("请上传营业执照和组织机构代码证", lastToast());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void eachRoleReachesItsHomeTabs() throws Exception {
		// Each role button is paired with the roleType it gives. Role 3 must get the resources
		// fragment as its third tab and the others the order fragment, and only role 1 searches
		// through SearchRoActivity.
		int[][] roles = {{R.id.rb_login_b1, 1}, {R.id.rb_login_b2, 2}, {R.id.rb_login_b3, 3}};
		String[] names = {"gys", "fzqy", "xx"};
		for (int i = 0; i < 3; i++) {
			HomeActivity home = home(names[i], roles[i][0]);
			assertTrue(((Fragment) getField(home, "fragment2")).isVisible());
			Class<?> third = roles[i][1] == 3 ? Fragment_Resoures.class : Fragment_Order.class;
			assertTrue(third.isInstance(getField(home, "fragment3")));
			((RadioButton) home.findViewById(R.id.bom_m4)).setChecked(true);
			waitUntil(() -> ((Fragment) getField(home, "fragment4")).isVisible());
			home.findViewById(R.id.imv_search).performClick();
			assertEquals(roles[i][1] == 1 ? SearchRoActivity.class.getName() : SearchActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void homeChecksTheVersionOpensAddAndExitsOnDoubleBack() throws Exception {
		// Mounted external storage lets the update download write zft.apk.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home("gys", R.id.rb_login_b1);
		// Entering home checks the version and offers an update in a UIAlertView; confirming
		// starts the download.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UIAlertView);
		clickInDialog("确定");
		File download = new File(Environment.getExternalStorageDirectory(), "zft.apk");
		waitUntil(() -> "下载新版本失败".equals(lastToast()));
		// Both the failure toast and a file with some bytes are expected.
		assertTrue(download.length() > 0);

		((RadioButton) home.findViewById(R.id.bom_m3)).setChecked(true);
		waitUntil(() -> ((Fragment) getField(home, "fragment3")).isVisible());
		android.view.View add = ((Fragment) getField(home, "fragment3")).getView().findViewById(R.id.iv_tit_right_btn);
		assertTrue(add.isShown() && add.performClick());
		assertEquals(AddOrderctivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only keeps the screen open; the second finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFailedDownloadClosesItsProgress() throws Exception {
		// The version route is replaced so that the offered download fails; the test then checks
		// the ProView progress dialog closes and the failure toast shows.
		answer("/apps/getVersion", r -> StandInServer.row("version", "9.9", "filePath", "http://update.example:9216/upload/none.apk"));
		home("gys", R.id.rb_login_b1);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UIAlertView);
		clickInDialog("确定");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProView);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下载新版本失败", lastToast());
	}

	@Test
	public void pushClientIdBeforeAnyLoginIsNotSent() throws Exception {
		// Clearing the stored login means the client id arrives with no user to attach it to, so
		// no token row may appear.
		SharedUtil.setSharedPObject("loginModel", null, RuntimeEnvironment.getApplication());
		Intent cid = new Intent(PushManager.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(cid.putExtra("action", 10002).putExtra("clientid", "c1"));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.where("tokens", "token", "c1").isEmpty());
	}

	@Test
	public void pushClientIdIsSavedAndAPushOpensThePushList() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		// Logging in registers the push client id with the server under the user's id and
		// organisation.
		waitUntil(() -> !server.where("tokens", "userId", "4").isEmpty());
		assertEquals("102", server.where("tokens", "userId", "4").get(0).get("orgId"));

		Intent push = new Intent(PushManager.ACTION).setPackage(home.getPackageName());
		push.putExtra("action", 10001).putExtra("payload", "新推送".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1");
		home.sendBroadcast(push);
		// The receiver sets the static isPushLunch, and the next HomeActivity reads it and
		// forwards to MyPushActivity. The flag is cleared at once so later tests start with it
		// off.
		waitUntil(() -> AppContext.isPushLunch);
		HomeActivity next = start(HomeActivity.class);
		AppContext.isPushLunch = false;
		assertEquals(MyPushActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileEditAsksBeforeLeavingAndSavesNameAndAvatar() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		PersonInfoActivity profile = start(PersonInfoActivity.class);
		click(profile, R.id.ly_name);
		// The name row opens the text editor for a result, and the test hands that result back to
		// the profile itself.
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		UpdateTextInfoActivity text = start(UpdateTextInfoActivity.class, edit);
		type(text, R.id.et_info, "钱新名");
		click(text, R.id.tv_tit_right_info);
		shadowOf(profile).receiveResult(edit, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

		profile.onBackPressed();
		// Cancelling the confirm-on-leave dialog keeps the unsaved profile open.
		clickInDialog("取消");
		assertFalse(profile.isFinishing());

		click(profile, R.id.iv_user_img);
		pickImage(profile);
		// img is filled once the chosen avatar has been uploaded, so its prefix shows the upload
		// finished.
		waitUntil(() -> String.valueOf((Object) getField(profile, "img")).startsWith("http://image.example/upload/"));
		click(profile, R.id.tv_tit_right_info);
		waitUntil(profile::isFinishing);
		Map<String, Object> user = server.find("users", "id", "4");
		assertEquals("钱新名", user.get("name"));
		assertEquals(getField(profile, "img"), user.get("logo"));
		// The new name also reaches the stored login model.
		assertEquals("钱新名", stored().getName());
	}

	@Test
	public void aProfileSavedAfterARefusedUploadKeepsItsAvatar() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		// An existing logo is seeded so the saved value can be compared after the refused upload.
		server.find("users", "id", "4").put("logo", "http://image.example/upload/old.jpg");
		answer("/mobi/image/saveImage", r -> {
			server.store("refused" + server.uploads.size() + ".jpg", r.files.get("image")); // received, then refused
			throw new StandInServer.Refusal("图片太大");
		});
		PersonInfoActivity profile = start(PersonInfoActivity.class);
		click(profile, R.id.iv_user_img);
		pickImage(profile);
		assertEquals("上传图片失败！", lastToast());
		click(profile, R.id.tv_tit_right_info);
		waitUntil(profile::isFinishing);
		// The save after a refused upload must keep the old logo.
		assertEquals("http://image.example/upload/old.jpg", server.find("users", "id", "4").get("logo"));
	}

	@Test
	public void settingsTurnPushOffAndChangeThePassword() throws Exception {
		login("xxyf", R.id.rb_login_b3);
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.ly_push_msg_set);
		// One tap on the push row turns push off and sets the label to off.
		assertFalse(PushManager.getInstance().isPushTurnedOn(settings));
		assertEquals("关", text(settings, R.id.tv_push_msg_set_con));

		click(settings, R.id.ly_update_pwd);
		UpdatePasswordActivity password = open(UpdatePasswordActivity.class);
		type(password, R.id.edt_oldpassword, "123456");
		type(password, R.id.edt_newpassword, "abc123");
		type(password, R.id.edt_newpassword2, "abc124");
		click(password, R.id.tv_tj);
		// Mismatched new passwords are caught before any request is sent.
		assertEquals("两次密码输入不一致", lastToast());
		type(password, R.id.edt_newpassword2, "abc123");
		click(password, R.id.tv_tj);
		// Both the server row and the stored login must end with the MD5 of the new password.
		waitUntil(() -> MD5Util.string2MD5("abc123").equals(server.find("users", "loginName", "xxyf").get("password")));
		waitUntil(() -> MD5Util.string2MD5("abc123").equals(stored().getPwd()));
		// The seeded password is restored for later tests that log in as this account.
		server.find("users", "loginName", "xxyf").put("password", MD5Util.string2MD5("123456"));
	}

	@Test
	public void addressAddedIsListedAndPicked() throws Exception {
		login("fzqy", R.id.rb_login_b2);
		AddAddressActivity add = start(AddAddressActivity.class);
		type(add, R.id.edt_name, "收货人");
		type(add, R.id.edt_phone, "13700000000");
		type(add, R.id.edt_address, "杭州市仓库路8号");
		click(add, R.id.tv_tit_right_info);
		waitUntil(add::isFinishing);

		// pager_type "1" opens the list as a picker that returns the row tapped.
		AddressActivity picker = start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("pager_type", "1"));
		ListView list = list(picker, R.id.customer_list);
		// The test waits for more than one adapter item and then taps position 1, which must carry
		// the new address and its server id.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("杭州市仓库路8号", shadowOf(picker).getResultIntent().getStringExtra("address"));
		assertEquals(String.valueOf(server.find("addresses", "address", "杭州市仓库路8号").get("id")),
				shadowOf(picker).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void addressListIsToldAtOnceAndEndsItsRefreshWhenTheServerRefuses() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		AddressActivity addresses = start(AddressActivity.class);
		ListView list = list(addresses, R.id.customer_list);
		waitUntil(() -> count(list) > 0);
		// With a null view, the pull handler must empty the list and tell the adapter in the same
		// step, so both counts agree at once.
		addresses.onPullDownToRefresh(null);
		assertEquals(list.getAdapter().getCount(), list.getCount()); // or ListView throws on its next layout
		waitUntil(() -> count(list) > 0);
		answer("/mobi/address/list", r -> {
			throw new StandInServer.Refusal("失败");
		});
		PullToRefreshListView pulled = addresses.findViewById(R.id.customer_list);
		// setRefreshing(false) enters the refreshing state without scrolling, so the test can
		// check that the refusal ends it.
		pulled.setRefreshing(false);
		addresses.onPullDownToRefresh(pulled);
		// The list leaves the hierarchy when the error view takes its place, which shows the
		// refused reply was handled.
		waitUntil(() -> addresses.findViewById(R.id.customer_list) == null);
		assertFalse(pulled.isRefreshing());
	}
}
