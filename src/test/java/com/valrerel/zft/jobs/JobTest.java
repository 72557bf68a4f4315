package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddressActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.LoginActivity;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import standin.StandInServer.Route;
import standin.StandInServer;

/** Runs the app's screens as a user does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/** The one shared stand-in (StandInServer.start gives the running one). */
	protected static StandInServer server;
	private static Requests requests;
	private static final Map<String, Route> replaced = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		requests = new Requests();
		((AsyncHttpClient) getStaticField(HttpTool.class, "client")).setThreadPool(requests);
		// Screens of earlier tests are never destroyed here, so they would stay registered and reload on this test's events.
		((List<?>) getField(EventBus.getDefault(), "subscribers")).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** No reply of a test's requests lands in the next test, and the routes a test replaced are put back. */
	@After
	public void settleRequests() throws Exception {
		settle();
		for (Map.Entry<String, Route> path : replaced.entrySet()) {
			server.route(path.getKey(), path.getValue());
		}
		replaced.clear();
	}

	/**
	 * Answers the path (as "/mobi/...") with this route until the test ends: r -> null for an ok reply with
	 * no result, r -> { throw new Refusal("..."); } for a reply that is not ok.
	 */
	protected static void answer(String path, Route route) {
		Route old = server.route(path, route);
		replaced.putIfAbsent(path, old);
	}

	/** Holds the stand-in's answers to the path's requests that match until the test lets them go (10 s at most). */
	protected static CompletableFuture<Void> hold(String path, Predicate<StandInServer.Request> which) {
		Route route = server.route(path, null);
		server.route(path, route);
		CompletableFuture<Void> held = new CompletableFuture<>();
		answer(path, r -> {
			if (which.test(r)) {
				held.completeOnTimeout(null, 10, TimeUnit.SECONDS).join();
			}
			return route.answer(r);
		});
		return held;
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

	/** Waits until every request the app has sent is answered and its reply handled. */
	protected static void settle() throws Exception {
		do {
			waitUntil(() -> requests.open.get() == 0);
			shadowOf(Looper.getMainLooper()).idle(); // the replies, which may send more
		} while (requests.open.get() > 0);
	}

	/** The pool HttpTool's client runs the app's requests on, counting those not yet answered. */
	private static class Requests extends ThreadPoolExecutor {
		final AtomicInteger open = new AtomicInteger();

		Requests() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
		}

		@Override
		public void execute(Runnable request) {
			open.incrementAndGet();
			super.execute(request);
		}

		@Override
		protected void afterExecute(Runnable request, Throwable failure) {
			open.decrementAndGet();
		}
	}

	// --- accounts and screens ---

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

	/** Logs in and opens the home screen the login started. */
	protected static HomeActivity home(String name, int roleButton) throws Exception {
		return home(login(name, roleButton));
	}

	/** Opens the home screen once its first replies (the tabs' first pages, a version offer) have landed. */
	protected static HomeActivity home(Intent signedIn) throws Exception {
		HomeActivity home = start(HomeActivity.class, signedIn);
		settle();
		return home;
	}

	/** The account the app has stored. */
	protected static LoginModel stored() {
		return (LoginModel) SharedUtil.getSharedPObject("loginModel", "", RuntimeEnvironment.getApplication());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The intent the app started last (Robolectric keeps one record for all screens), which must be for that screen. */
	protected static Intent started(Class<? extends Activity> screen) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " not started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen the app started last, built from the intent it started. */
	protected static <T extends Activity> T open(Class<T> screen) {
		return start(screen, started(screen));
	}

	// --- views ---

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Clicks a view as a user does: only one that is on screen (a list row the adapter draws stands for its row on screen). */
	protected static void press(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not shown", view.isShown() || !view.isAttachedToWindow());
		assertTrue(view.performClick());
	}

	protected static void click(Activity activity, int id) {
		press(activity.findViewById(id));
	}

	protected static void click(View root, int id) {
		press(root.findViewById(id));
	}

	protected static void click(Dialog dialog, int id) {
		press(dialog.findViewById(id));
	}

	protected static void clickTitleRight(Activity activity, int titleId) {
		press(((TitleView) activity.findViewById(titleId)).getTv_tit_right_info());
	}

	/** Taps a tab (a radio button: its click runs the group's listener, not a click listener). */
	protected static void check(Activity activity, int id) {
		RadioButton tab = activity.findViewById(id);
		tab.performClick();
		assertTrue(tab.isChecked());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view under root showing exactly this text, or null. */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types a keyword into the search box and presses the keyboard's search key. */
	protected static void search(Activity activity, String keyword) {
		EditText box = (EditText) activity.findViewById(R.id.edt_content);
		shadowOf(activity).setCurrentFocus(box);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	// --- dialogs and toasts ---

	/** Clicks the view showing this text in the latest dialog (an ActionSheet, a CustomDialog...). */
	protected static void clickInDialog(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View found = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertTrue(text, found != null);
		press(found);
	}

	/** Taps an item of the list dialog on screen (group_list). */
	protected static void choose(int position) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup);
		assertTrue(items.performItemClick(null, position, position));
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

	// --- lists ---

	/**
	 * The view with that id; while a loading view stands in its place, waits until it is back (at once if
	 * it is there, so that it can be used in a waitUntil condition).
	 */
	protected static View loaded(View root, int id) throws Exception {
		if (root.findViewById(id) == null) {
			waitUntil(() -> root.findViewById(id) != null);
		}
		return root.findViewById(id);
	}

	/** The list with that id (a pull-to-refresh list's own list), once loaded. */
	protected static ListView list(Activity activity, int id) throws Exception {
		return list(activity.getWindow().getDecorView(), id);
	}

	protected static ListView list(View root, int id) throws Exception {
		View view = loaded(root, id);
		return view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
	}

	/** The list's own adapter (without the pull-to-refresh header). */
	protected static Adapter adapter(AbsListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** How many rows the list has (headers not counted). */
	protected static int count(AbsListView list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** Row i as the list's adapter draws it (headers not counted). */
	protected static View row(AbsListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	/** The first row whose view with that id shows the text, or -1. */
	protected static int rowOf(AbsListView list, int textId, String text) {
		for (int i = 0; i < count(list); i++) {
			if (text.equals(text(row(list, i), textId))) {
				return i;
			}
		}
		return -1;
	}

	/** The first row showing the text in any of its views, or -1. */
	protected static int rowOf(AbsListView list, String text) {
		for (int i = 0; i < count(list); i++) {
			if (findText(row(list, i), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pulls the screen's list down while the server refuses the path, then up while the reply fails;
	 * each pull ends, and the rows the pull-down drops leave the list at once.
	 */
	@SuppressWarnings("unchecked")
	protected static void pullsEndWhenRefused(Activity screen, String path) throws Exception {
		PullToRefreshListView pull = getField(screen, "mPullRefreshListView");
		ListView list = pull.getRefreshableView();
		answer(path, r -> {
			throw new StandInServer.Refusal("失败");
		});
		pull.setRefreshing();
		((OnRefreshListener2<ListView>) screen).onPullDownToRefresh(pull);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		settle();
		assertFalse(pull.isRefreshing());
		answer(path, r -> new StandInServer.Page("down"));
		pull.setRefreshing();
		((OnRefreshListener2<ListView>) screen).onPullUpToRefresh(pull);
		settle();
		assertFalse(pull.isRefreshing());
	}

	/** Taps row i (headers not counted). */
	protected static void tap(AbsListView list, int i) {
		int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		assertTrue(list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position)));
	}

	// --- what the screens are handed from outside ---

	/**
	 * Picks "从相册选择" on the action sheet the screen opened and answers the gallery with a small JPEG the
	 * test writes; waits until the screen has uploaded it.
	 */
	protected static void pickImage(Activity screen) throws Exception {
		clickInDialog("从相册选择");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		int uploads = server.uploads.size();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> server.uploads.size() > uploads && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picks the address in the address screen the app opened for a result, and hands its answer back. */
	protected static void pickAddress(Activity screen, String address) throws Exception {
		Intent pick = started(AddressActivity.class);
		AddressActivity picker = start(AddressActivity.class, pick);
		ListView list = list(picker, R.id.customer_list);
		waitUntil(() -> rowOf(list, R.id.tv_address, address) >= 0);
		tap(list, rowOf(list, R.id.tv_address, address));
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
