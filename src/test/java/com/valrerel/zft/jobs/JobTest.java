package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.LoginActivity;
import com.valrerel.zft.utils.SharedUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Runs the app's screens as a user does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

	/** Clicks the view showing this text in the latest dialog (an ActionSheet, a CustomDialog...). */
	protected static void clickInDialog(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Picks an image "from the album" for a screen that just asked for one: answers its
	 * startActivityForResult with a file Uri of a small JPEG the test writes.
	 */
	protected static void answerWithImage(Activity activity) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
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

	/**
	 * Logs in through the login screen as a seeded user (password 123456), as on a fresh install (no
	 * stored account), and returns the screen it opened.
	 */
	protected static Intent login(String name, int roleButton) throws Exception {
		SharedUtil.setSharedPObject("loginModel", null, RuntimeEnvironment.getApplication());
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
