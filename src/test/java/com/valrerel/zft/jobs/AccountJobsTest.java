package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.LoginActivity;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1–A8: start, account and "me". */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInStoresTheAccountAndOpensHome() throws Exception {
		login("fzqy", R.id.rb_login_b2);
		LoginModel stored = (LoginModel) SharedUtil.getSharedPObject("loginModel", "", RuntimeEnvironment.getApplication());
		assertEquals("102", stored.getOrgId());
		assertEquals("锦衣服装有限公司", stored.getOrgName());
		assertEquals(2, AppContext.roleType);
		assertEquals(10, AppContext.roleTypeRoot);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_name, "gys");
		type(login, R.id.et_login_pwd, "654321");
		click(login, R.id.tv_login);
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertNull(SharedUtil.getSharedPObject("loginModel", "", login));
	}
}
