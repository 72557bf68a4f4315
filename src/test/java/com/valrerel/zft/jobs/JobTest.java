package com.valrerel.zft.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Runs the app's screens as a user does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	/** Idles the main looper until the condition holds (loopj answers on its own threads), at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** The text of the latest toast, whether made with makeText or with the app's own toast view. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		TextView text = view == null ? null : (TextView) view.findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen as a seeded user (password 123456) and returns the screen it opened. */
	protected static Intent login(String name, int roleButton) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		((android.widget.RadioGroup) login.findViewById(R.id.rg_login_menu)).check(roleButton);
		type(login, R.id.et_login_name, name);
		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.tv_login);
		waitUntil(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().equals(HomeActivity.class.getName()));
		return next;
	}
}
