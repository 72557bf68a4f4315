/*
 * Drives the order, purchase and push screens through whole user jobs against the shared
 * StandInServer that JobTest starts before each test. Each test logs in as one of the seeded
 * accounts ("gys", "xx" or "fzcg", each with its role button), opens screens from the home tabs or
 * from the "my" tab through menu, and reads the results from list rows that the adapter's getView
 * rebuilds. When the app opens another screen, the test takes the intent it started and builds
 * that screen from it. Answers from the scanner, the fabric picker and the address picker are
 * handed back with receiveResult. Routes replaced with answer or hold last until the test ends,
 * when JobTest puts them back.
 */
package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddOrderctivity;
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.activity.FabricSelcetActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.InternalProfileActivity;
import com.valrerel.zft.activity.KindOfToneActivity;
import com.valrerel.zft.activity.LogisticsQueryActivity;
import com.valrerel.zft.activity.MyPushActivity;
import com.valrerel.zft.activity.MyPushDetailActivity;
import com.valrerel.zft.activity.OrderActivity;
import com.valrerel.zft.activity.OrderDetailActivity;
import com.valrerel.zft.activity.ProListActivity;
import com.valrerel.zft.activity.PuchaseListActivity;
import com.valrerel.zft.activity.PurchaseCartActivity;
import com.valrerel.zft.activity.PurchaseDetailActivity;
import com.valrerel.zft.activity.PushDetailActivity;
import com.valrerel.zft.activity.PushStatisticsActivity;
import com.valrerel.zft.activity.update.ExhibitionOrderDetailActivity;
import com.valrerel.zft.activity.update.ExhibitionOrderListActivity;
import com.valrerel.zft.activity.update.MyOfferActivity;
import com.valrerel.zft.activity.update.OfferIngActivity;
import com.valrerel.zft.activity.update.QuotationDetailsActivity;
import com.valrerel.zft.adapter.PuchaseCartAdapter;
import com.valrerel.zft.fragment.Fragment_Order;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Jobs D26–D32: orders, purchases, pushes. */
public class OrderJobsTest extends JobTest {

	/** Where the internal order list asks for its orders. */
	private static final String INSIDE_ORDERS = "/mobi/order/getInsideOrderList";

	/**
	 * Searches by one order number so that exactly one row is left, opens that row's detail from
	 * the intent the tap started, and checks the detail's share text.
	 */
	@Test
	public void orderTabSearchesAnOrderAndOpensItsDetailAndShareText() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		home.findViewById(R.id.bom_m3).performClick();
		ListView list = list(home, R.id.orderviewlist);
		waitUntil(() -> count(list) > 0);
		EditText search = (EditText) home.findViewById(R.id.edt_search);
		search.setText("DD201806010501");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first page is already shown, so the wait is for a count of exactly 1; a count above
		// 0 would pass before the search reply lands.
		waitUntil(() -> count(list) == 1);
		assertEquals("订单号：DD201806010501", text(row(list, 0), R.id.tv_bom_oi_ordernum));
		tap(list, 0);
		OrderDetailActivity detail = open(OrderDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_exnum).equals("运单号：SF1001200501"));
		assertEquals("采购商：锦衣服装有限公司", text(detail, R.id.tv_name));
		click(detail, R.id.tv_tit_right_info);
		// The share goes out through a chooser, which keeps the real share intent under
		// EXTRA_INTENT; the text must carry order id 501.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("orderShare?orderId=501"));
	}

	@Test
	public void orderTabEndsItsRefreshWhenTheServerRefusesOrFails() throws Exception {
		// Two failing replies are tried in turn: a Refusal, which is an answer that is not ok, and
		// Page("down"), a failed reply. Each round builds a fresh home screen.
		StandInServer.Route[] replies = { r -> { throw new StandInServer.Refusal("失败"); }, r -> new StandInServer.Page("down") };
		for (StandInServer.Route reply : replies) {
			HomeActivity home = home("gys", R.id.rb_login_b1);
			home.findViewById(R.id.bom_m3).performClick();
			list(home, R.id.orderviewlist);
			// list() returns the inner ListView, so the pull-to-refresh view itself is looked up
			// again to reach its refreshing state.
			PullToRefreshListView orders = (PullToRefreshListView) home.findViewById(R.id.orderviewlist);
			answer("/mobi/order/getOrderList", reply);
			// setRefreshing puts the view into the state a user's pull would, so the assert below
			// shows that the fragment's handler, called directly through its field, ended the
			// refresh.
			orders.setRefreshing();
			((Fragment_Order) getField(home, "fragment3")).onPullDownToRefresh(orders);
			settle();
			assertFalse(orders.isRefreshing());
			// This puts the real route back now and empties the record of replaced routes, so the
			// next round's home screen loads the real orders before its own failing reply is put
			// in.
			settleRequests(); // the real list again
		}
	}

	@Test
	public void orderTabOpensAtTheTopWhenRefreshedAfterMorePages() throws Exception {
		Map<String, Object> order = server.find("orders", "orderNo", "DD201806010501");
		// Every page request gets ten copies of one order, so each page looks full and the tab
		// keeps offering more: 10 rows after the first page, 20 after a pull-up, and 10 again
		// after a pull-down reload.
		answer("/mobi/order/getOrderList", r -> Collections.nCopies(10, order)); // a full page each time
		HomeActivity home = home("gys", R.id.rb_login_b1);
		Fragment_Order tab = (Fragment_Order) getField(home, "fragment3");
		home.findViewById(R.id.bom_m3).performClick();
		ListView list = list(home, R.id.orderviewlist);
		waitUntil(() -> count(list) == 10);
		list.setSelection(6);
		// setSelection takes effect at layout, so the wait idles the looper until the list has
		// really scrolled away from the top.
		waitUntil(() -> list.getFirstVisiblePosition() > 0);
		tab.onPullUpToRefresh(null);
		waitUntil(() -> count(list) == 20);
		tab.onPullDownToRefresh(null);
		// isLayoutRequested being false means the reloaded rows have been laid out, so the first
		// visible position read next belongs to the reload.
		waitUntil(() -> count(list) == 10 && !list.isLayoutRequested());
		assertTrue(list.getFirstVisiblePosition() <= list.getHeaderViewsCount()); // the pull-to-refresh header or the first order
	}

	@Test
	public void courierQueryLoadsTheWaybillsPage() throws Exception {
		login("gys", R.id.rb_login_b1);
		// The detail is started directly with an orderId extra. Its query button becomes visible
		// only once the detail's reply is in, so the test waits for VISIBLE before it clicks.
		OrderDetailActivity detail = start(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "501"));
		waitUntil(() -> detail.findViewById(R.id.tv_ex_query).getVisibility() == View.VISIBLE);
		click(detail, R.id.tv_ex_query);
		LogisticsQueryActivity query = open(LogisticsQueryActivity.class);
		// The query screen hands its URL to the WebView, and the shadow records the last URL
		// loaded.
		String url = shadowOf((WebView) query.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://express.example/query?type=shunfeng&postid=SF1001200501", url);
	}

	@Test
	public void myOrdersListsTheSchoolsOrders() throws Exception {
		// The "xx" account opens its orders from the "my" tab. Its list must hold order 502 and
		// not 501, the order the "gys" tests work with.
		HomeActivity home = home("xx", R.id.rb_login_b3);
		OrderActivity orders = start(OrderActivity.class, menu(home, R.id.ly_myorder, OrderActivity.class));
		ListView list = list(orders, R.id.orderviewlist);
		waitUntil(() -> count(list) > 0);
		assertTrue(rowOf(list, R.id.tv_bom_oi_ordernum, "订单号：DD201806020502") >= 0);
		assertEquals(-1, rowOf(list, R.id.tv_bom_oi_ordernum, "订单号：DD201806010501"));
	}

	@Test
	public void ordersAndPurchasesReloadedAfterPagingShowTheirTop() throws Exception {
		// Both lists are fed 40 copies of one row through StandInServer.page, which builds each
		// reply from those rows and the request r. The same checks run on the order list and then
		// on the purchase list.
		answer("/mobi/order/getOrderList", r -> StandInServer.page(Collections.nCopies(40, server.find("orders", "orderId", "502")), r));
		answer("/mobi/purchase/purchaseList", r -> StandInServer.page(Collections.nCopies(40, server.find("purchases", "id", "701")), r));
		login("fzcg", R.id.rb_login_b2);
		for (Activity screen : new Activity[] { start(OrderActivity.class), start(PuchaseListActivity.class) }) {
			ListView list = list(screen, R.id.orderviewlist);
			waitUntil(() -> count(list) >= 10);
			list.setSelection(6);
			shadowOf(Looper.getMainLooper()).idle();
			((PullToRefreshBase.OnRefreshListener2<?>) screen).onPullUpToRefresh(null); // the next page, shown where the user was
			settle();
			// After a pull-up adds the next page, the list must stay on row 6, where the user was.
			assertEquals(6, list.getFirstVisiblePosition());
			list.setSelection(0);
			if (screen instanceof OrderActivity) {
				((OrderActivity) screen).onPullDownToRefresh(null);
			} else {
				// Unlike the order list, the purchase list reloads when another tab is checked
				// rather than through a pull-down.
				check(screen, R.id.rb_offer_b2); // another tab
			}
			settle();
			assertTrue(list.getFirstVisiblePosition() <= list.getHeaderViewsCount()); // the first row at the top
		}
	}

	@Test
	public void quickOrderOfAScannedAndAPickedFabricShowsInTheOrderTab() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		home.findViewById(R.id.bom_m3).performClick();
		// The order tab's own title bar has a right button, and that button opens the add-order
		// screen.
		home.findViewById(R.id.view_order_tit).findViewById(R.id.iv_tit_right_btn).performClick();
		AddOrderctivity add = open(AddOrderctivity.class);
		scan(add, R.id.ly_sao, qr("202", "亚麻平纹现货", "42", "101"));
		AbsListView grid = (AbsListView) add.findViewById(R.id.gridview_add);
		// After one scanned fabric, the grid has one cell more than it has fabrics. Cell 1 is that
		// extra cell, and its image opens the fabric picker.
		row(grid, 1).findViewById(R.id.image_ita).performClick();
		Intent pick = started(FabricSelcetActivity.class);
		FabricSelcetActivity picker = start(FabricSelcetActivity.class, pick);
		AbsListView fabrics = ((PullToRefreshGridView) loaded(picker.getWindow().getDecorView(), R.id.gridviewlist)).getRefreshableView();
		waitUntil(() -> rowOf(fabrics, R.id.tv_fabric_name, "麻棉帆布") >= 0);
		tap(fabrics, rowOf(fabrics, R.id.tv_fabric_name, "麻棉帆布"));
		clickTitleRight(picker, R.id.tit_asf);
		// The picker's result is handed back by hand under the intent the add screen started, so
		// the add screen gets it as Android would deliver it.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Two fabrics plus the extra cell make 3.
		assertEquals(3, count(grid));
		type(row(grid, 0), R.id.et_ita_unit, "20");
		type(row(grid, 1), R.id.et_ita_unit, "10");
		type(add, R.id.et_aao_name, "明德中学");
		type(add, R.id.et_aao_person, "孙校长");
		type(add, R.id.et_aao_phone, "13800000005");
		type(add, R.id.et_aao_address, "宁波市海曙区学院路3号");
		click(add, R.id.tv_tit_right_info);
		// The add screen finishes only once the server has accepted the submitted order.
		waitUntil(add::isFinishing);
		ListView list = list(home, R.id.orderviewlist);
		// The new orders appear at the top of the order tab: the scanned fabric in row 0 and the
		// picked one in row 1.
		waitUntil(() -> count(list) > 1 && text(row(list, 0), R.id.tv_cen_oi_title).equals("亚麻平纹现货"));
		assertEquals("麻棉帆布", text(row(list, 1), R.id.tv_cen_oi_title));
		assertEquals("￥1140", text(row(list, 1), R.id.tv_bom_oi_total));
		// The same order also appears in the exhibition-order list, under the organisation name
		// typed in above.
		ExhibitionOrderListActivity exhibitions = start(ExhibitionOrderListActivity.class, menu(home, R.id.ly_zhdd, ExhibitionOrderListActivity.class));
		ListView shown = list(exhibitions, R.id.orderviewlist);
		waitUntil(() -> rowOf(shown, "明德中学") >= 0);
	}

	@Test
	public void quantitiesAndPricesStayWithTheirFabricWhenAnotherIsScanned() throws Exception {
		login("gys", R.id.rb_login_b1);
		// A fabric is first picked and given a quantity of 10 and a price of 29. A scanned fabric
		// then goes in front of it at cell 0, and the typed values must move with the picked
		// fabric.
		AddOrderctivity add = start(AddOrderctivity.class);
		AbsListView grid = (AbsListView) add.findViewById(R.id.gridview_add);
		row(grid, 0).findViewById(R.id.image_ita).performClick();
		// The picker screen is never built here. Its answer is made by fabrics() and handed back
		// under the intent the add screen started.
		shadowOf(add).receiveResult(started(FabricSelcetActivity.class), 25,
				new Intent().putExtra("fabricList", fabrics(qr("206", "麻棉帆布", "30", "101"))));
		type(row(grid, 0), R.id.et_ita_unit, "10");
		type(row(grid, 0), R.id.et_ita_money, "29");
		scan(add, R.id.ly_sao, qr("202", "亚麻平纹现货", "42", "101")); // scanned fabrics come first
		// The new cell 0 starts with no quantity and with the price from its QR code (42), while
		// 10 and 29 have moved to cell 1 together with their fabric.
		assertEquals("", text(row(grid, 0), R.id.et_ita_unit));
		assertEquals("42", text(row(grid, 0), R.id.et_ita_money));
		assertEquals("10", text(row(grid, 1), R.id.et_ita_unit));
		assertEquals("29", text(row(grid, 1), R.id.et_ita_money));
	}

	@Test
	public void theFabricPickerReturnsThePassedInFabricsButNotOnesTakenOff() throws Exception {
		login("gys", R.id.rb_login_b1);
		// 201 is on the first page of six, 208 on the second.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), FabricSelcetActivity.class)
				.putExtra("selects", fabrics(qr("201", "精梳纯棉府绸", "28.5", "101"), qr("208", "纯棉斜纹卡其", "", "101")));
		// The same intent is used in both rounds. In the second round, 201 is tapped off and a
		// pull-up loads the second page, which takes the grid from 6 to 9 rows. 208 must come back
		// in both rounds, even though in the first round it was never shown.
		for (boolean takeOff : new boolean[] { false, true }) {
			FabricSelcetActivity picker = start(FabricSelcetActivity.class, pick);
			AbsListView shown = ((PullToRefreshGridView) loaded(picker.getWindow().getDecorView(), R.id.gridviewlist)).getRefreshableView();
			waitUntil(() -> count(shown) == 6);
			if (takeOff) {
				tap(shown, rowOf(shown, R.id.tv_fabric_name, "精梳纯棉府绸"));
				picker.onPullUpToRefresh(null);
				waitUntil(() -> count(shown) == 9);
			}
			clickTitleRight(picker, R.id.tit_asf);
			List<String> ids = new ArrayList<>();
			// The result holds FabricListDto objects under "fabricList"; only their ids are
			// compared, in order.
			for (FabricListDto fabric : (List<FabricListDto>) shadowOf(picker).getResultIntent().getSerializableExtra("fabricList")) {
				ids.add(fabric.getId());
			}
			assertEquals(takeOff ? List.of("208") : List.of("201", "208"), ids);
		}
	}

	@Test
	public void theFabricPickerEndsItsRefreshWhenTheServerRefusesOrIsDown() throws Exception {
		login("gys", R.id.rb_login_b1);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), FabricSelcetActivity.class).putExtra("selects", fabrics());
		// Two picker screens are built from the same intent. One pulls up and asks for pageNo 2;
		// the other pulls down and asks for page 1.
		FabricSelcetActivity up = start(FabricSelcetActivity.class, pick), down = start(FabricSelcetActivity.class, pick);
		PullToRefreshGridView pulledUp = (PullToRefreshGridView) loaded(up.getWindow().getDecorView(), R.id.gridviewlist);
		PullToRefreshGridView pulledDown = (PullToRefreshGridView) loaded(down.getWindow().getDecorView(), R.id.gridviewlist);
		waitUntil(() -> count(pulledUp.getRefreshableView()) == 6 && count(pulledDown.getRefreshableView()) == 6);
		// The next page is refused; for the first page the server is down.
		answer("/mobi/fabric/getFabricList", r -> {
			if ("2".equals(r.get("pageNo"))) {
				throw new StandInServer.Refusal("失败");
			}
			return new StandInServer.Page("down");
		});
		// setRefreshing(false) puts each view into the refreshing state without scrolling, so the
		// asserts below show that both handlers ended it.
		pulledUp.setRefreshing(false);
		up.onPullUpToRefresh(pulledUp);
		pulledDown.setRefreshing(false);
		down.onPullDownToRefresh(pulledDown);
		// After either failure the grid leaves the screen's window, and the wait uses that as the
		// sign that both replies were handled. The views held from before are still asked for
		// their refreshing state.
		waitUntil(() -> up.findViewById(R.id.gridviewlist) == null && down.findViewById(R.id.gridviewlist) == null);
		assertFalse(pulledUp.isRefreshing());
		assertFalse(pulledDown.isRefreshing());
	}

	@Test
	public void fabricPickerRowWithoutAnImageShowsNoEarlierPicture() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// A 40 by 30 JPEG is stored on the server and served as the first fabric's image; the
		// second fabric has no image field at all.
		String image = server.store("picked-fabric.jpg", jpeg.toByteArray());
		answer("/mobi/fabric/getFabricList", r -> List.of(StandInServer.row("id", "1", "name", "府绸", "image", image), StandInServer.row("id", "2", "name", "帆布")));
		login("gys", R.id.rb_login_b1);
		FabricSelcetActivity picker = start(FabricSelcetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FabricSelcetActivity.class).putExtra("selects", new ArrayList<FabricListDto>()));
		AbsListView fabrics = ((PullToRefreshGridView) loaded(picker.getWindow().getDecorView(), R.id.gridviewlist)).getRefreshableView();
		waitUntil(() -> count(fabrics) == 2);
		View first = row(fabrics, 0);
		ImageView picture = (ImageView) first.findViewById(R.id.iv_fabric_img);
		// The picture counts as shown only when it is a bitmap 30 pixels high, the height of the
		// stored JPEG.
		Callable<Boolean> pictureShown = () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 30;
		waitUntil(pictureShown);
		// Rebinding row 0's view to row 1, as a list does when it reuses a view, must drop the
		// bitmap left over from row 0.
		adapter(fabrics).getView(1, first, fabrics); // the view now shows 帆布, which has no image
		assertFalse(pictureShown.call());
	}

	@Test
	public void scanningAnotherOrganisationsFabricIsRefused() throws Exception {
		// The QR code names organisation 102, while the other "gys" scans use 101. The scan is
		// refused with a toast, and the grid keeps only its one extra cell.
		login("gys", R.id.rb_login_b1);
		AddOrderctivity add = start(AddOrderctivity.class);
		scan(add, R.id.ly_sao, qr("210", "锦衣自备衬衫布", "25", "102"));
		assertEquals("该面料不是自己企业的", lastToast());
		assertEquals(1, count((AbsListView) add.findViewById(R.id.gridview_add)));
	}

	@Test
	public void internalOrderByScanningShowsInTheInternalOrderList() throws Exception {
		HomeActivity home = home("xx", R.id.rb_login_b3);
		// The "xx" home title has a scan button, and it opens KindOfToneActivity.
		home.findViewById(R.id.iv_tit_fbric_sao).performClick();
		KindOfToneActivity tone = open(KindOfToneActivity.class);
		scan(tone, R.id.ly_sao, qr("211", "藏青校服呢", "35", "103"));
		AbsListView grid = (AbsListView) tone.findViewById(R.id.gridview_add);
		type(row(grid, 0), R.id.et_ita_unit, "3");
		click(tone, R.id.tv_tit_right_info);
		waitUntil(tone::isFinishing);
		InternalProfileActivity inside = start(InternalProfileActivity.class, menu(home, R.id.ly_nbdy, InternalProfileActivity.class));
		ListView list = list(inside, R.id.inpro_list);
		waitUntil(() -> count(list) > 0);
		View order = row(list, 0);
		assertEquals("未处理", text(order, R.id.tv_top_state));
		assertEquals("藏青校服呢", text(order, R.id.myneed_tv_title));
		// The quantity text joins the typed 3 with the unit that the QR code carries.
		assertEquals("3米", text(order, R.id.tv_subtitle));
	}

	@Test
	public void internalOrderSubmitWithoutFabricEndsItsWaitAndAFailedOneIsRetried() throws Exception {
		// Submitting with no fabric only shows a toast and must leave no wait dialog showing.
		// After that, every insideOrder request fails, so the screen offers a retry button, and
		// pressing it sends a second request.
		login("xx", R.id.rb_login_b3);
		KindOfToneActivity tone = start(KindOfToneActivity.class);
		click(tone, R.id.tv_tit_right_info);
		assertEquals("您还没有选择面料", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		scan(tone, R.id.ly_sao, qr("211", "藏青校服呢", "35", "103"));
		type(row((AbsListView) tone.findViewById(R.id.gridview_add), 0), R.id.et_ita_unit, "3");
		// Counts the submits that reach the server: the first try and the retry make 2.
		AtomicInteger sent = new AtomicInteger();
		answer("/mobi/order/insideOrder", r -> {
			sent.incrementAndGet();
			return new StandInServer.Page("down");
		});
		click(tone, R.id.tv_tit_right_info);
		// loadview_btn exists only after the failed reply has been handled.
		waitUntil(() -> tone.findViewById(R.id.loadview_btn) != null);
		click(tone, R.id.loadview_btn);
		waitUntil(() -> sent.get() == 2);
	}

	@Test
	public void internalOrdersSayWhenThereAreNone() throws Exception {
		login("xx", R.id.rb_login_b3);
		// With an empty reply, the internal order list is replaced by the load view showing the
		// no-data text.
		answer(INSIDE_ORDERS, r -> new ArrayList<>());
		InternalProfileActivity inside = start(InternalProfileActivity.class);
		// settle waits for the one reply to be handled; after it, the list must already be gone.
		settle();
		assertEquals(null, inside.findViewById(R.id.inpro_list));
		assertEquals(inside.getString(R.string.loadview_no_data), text(inside, R.id.loadview_msg));
	}

	@Test
	public void exhibitionOrderOpensItsDetailAndCourierQuery() throws Exception {
		// "gys" opens an exhibition order from the "my" tab. The detail shows the waybill and the
		// price, and the courier query is started with the waybill number as postid.
		HomeActivity home = home("gys", R.id.rb_login_b1);
		ExhibitionOrderListActivity exhibitions = start(ExhibitionOrderListActivity.class,
				menu(home, R.id.ly_zhdd, ExhibitionOrderListActivity.class));
		ListView list = list(exhibitions, R.id.orderviewlist);
		waitUntil(() -> rowOf(list, "恒美制衣厂") >= 0);
		tap(list, rowOf(list, "恒美制衣厂"));
		ExhibitionOrderDetailActivity detail = open(ExhibitionOrderDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_name).equals("恒美制衣厂"));
		assertEquals("运单号：YT2001300601", text(detail, R.id.tv_exnum));
		assertEquals("￥3600.00", text(detail, R.id.tv_price));
		click(detail, R.id.tv_ex_query);
		assertEquals("YT2001300601", started(LogisticsQueryActivity.class).getStringExtra("postid"));
	}

	@Test
	public void anExhibitionOrderThatFailedToLoadIsNotShared() throws Exception {
		// No account is logged in and the detail route refuses, so the screen has nothing to
		// share, and its share button starts no activity.
		answer("/mobi/order/getExhibitionDetail", r -> { throw new StandInServer.Refusal("失败"); });
		ExhibitionOrderDetailActivity detail = start(ExhibitionOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExhibitionOrderDetailActivity.class).putExtra("orderId", "1"));
		settle();
		click(detail, R.id.tv_tit_right_info); // 分享
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aSampleAskedForBecomesAPurchaseThatIsSentToThePurchaser() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		FabricDetailActivity detail = start(FabricDetailActivity.class,
				new Intent(home, FabricDetailActivity.class).putExtra("fabricId", "207").putExtra("type", "2"));
		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("涤纶雪纺"));
		click(detail, R.id.tv_addcar);
		// The sample request is made in a popup window, which is found as the application's latest
		// popup.
		View sample = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sample.findViewById(R.id.tv_add).performClick();
		sample.findViewById(R.id.tv_csm_cancel).performClick();
		waitUntil(() -> "调样成功！可在我的采购中查看".equals(lastToast()));
		PurchaseCartActivity cart = start(PurchaseCartActivity.class, menu(home, R.id.ly_wdcg, PurchaseCartActivity.class));
		ListView list = list(cart, R.id.orderviewlist);
		waitUntil(() -> rowOf(list, R.id.tv_cen_oi_title, "涤纶雪纺") >= 0);
		assertEquals("x2米", text(row(list, rowOf(list, R.id.tv_cen_oi_title, "涤纶雪纺")), R.id.tv_cen_oi_count));
		assertEquals("华纺面料有限公司", text(row(list, 0), R.id.tv_top_oi_name));
		((CheckBox) cart.findViewById(R.id.cb_select_all)).setChecked(true);
		click(cart, R.id.tv_sub);
		// Once the submit is accepted, the cart empties.
		waitUntil(() -> "添加成功，请到采购清单中查看".equals(lastToast()) && count(list) == 0);

		PuchaseListActivity purchases = start(PuchaseListActivity.class);
		ListView sent = list(purchases, R.id.orderviewlist);
		waitUntil(() -> rowOf(sent, R.id.tv_cen_oi_title, "涤纶雪纺") >= 0);
		View header = row(sent, rowOf(sent, R.id.tv_cen_oi_title, "涤纶雪纺"));
		assertEquals("发给采购", text(header, R.id.tv_top_oi_btn));
		// The header button sends the purchase on; the row's status text then names the stored
		// account.
		header.findViewById(R.id.tv_top_oi_btn).performClick();
		String purchaser = stored().getName(); // fzcg buys for the company (renamed elsewhere)
		waitUntil(() -> text(row(sent, rowOf(sent, R.id.tv_cen_oi_title, "涤纶雪纺")), R.id.tv_status).equals("已发送给" + purchaser + "采购"));
	}

	@Test
	public void cartRowsKeepTheChosenFabricsWhenTheirViewsShowOtherRows() throws Exception {
		// TreeMap keeps the suppliers in key order, 101 and then 102. That makes rows 0 and 1 the
		// first supplier's fabrics (ids 1 and 2) and rows 2 and 3 the second supplier's (ids 3 and
		// 4).
		answer("/mobi/purchase/getCart", r -> new TreeMap<>(Map.of(
				"101", StandInServer.row("supplierName", "华纺面料有限公司", "items", List.of(StandInServer.row("fabricId", 1, "name", "府绸"), StandInServer.row("fabricId", 2, "name", "卡其"))),
				"102", StandInServer.row("supplierName", "锦衣服装有限公司", "items", List.of(StandInServer.row("fabricId", 3, "name", "帆布"), StandInServer.row("fabricId", 4, "name", "雪纺"))))));
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		PurchaseCartActivity cart = start(PurchaseCartActivity.class, menu(home, R.id.ly_wdcg, PurchaseCartActivity.class));
		ListView list = list(cart, R.id.orderviewlist);
		waitUntil(() -> count(list) == 4);
		((CheckBox) row(list, 0).findViewById(R.id.cb_tit)).setChecked(true); // all of the first supplier's
		((CheckBox) row(list, 2).findViewById(R.id.cb_con)).setChecked(true); // one of the second's
		Set<Long> chosen = Set.of(1L, 2L, 3L);
		Set<Long> ids = ((PuchaseCartAdapter) adapter(list)).getFabricIds();
		assertEquals(chosen, ids);
		adapter(list).getView(2, row(list, 0), list); // the first supplier's header view shows the second's
		assertEquals(chosen, ids);
		adapter(list).getView(3, row(list, 1), list); // a chosen fabric's view shows one not chosen
		assertEquals(chosen, ids);
	}

	@Test
	public void sentPurchaseBecomesAnOrderWithTheChosenAddress() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		// "fzcg" opens the purchases from the "my" tab; the khaki purchase starts out in the
		// waiting status.
		ProListActivity pros = start(ProListActivity.class, menu(home, R.id.ly_wdcgcgy, ProListActivity.class));
		ListView list = list(pros, R.id.orderviewlist);
		waitUntil(() -> rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其") >= 0);
		View header = row(list, rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其"));
		assertEquals("待采购", text(header, R.id.tv_status));
		header.findViewById(R.id.tv_top_oi_btn).performClick();
		// choose(0) takes the first item of the list dialog that the header button opened, and
		// that item opens the order confirm dialog.
		choose(0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The address field of the confirm dialog opens the address picker, which pickAddress then
		// drives.
		confirm.findViewById(R.id.tv_shdz).performClick();
		pickAddress(pros, "杭州市江干区仓库路8号"); // seeded for fzcg
		((EditText) confirm.findViewById(R.id.edt_bz)).setText("加急");
		confirm.findViewById(R.id.custom_dialog_positive).performClick();
		// The row's status changes once the order has been placed.
		waitUntil(() -> text(row(list, rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其")), R.id.tv_status).equals("已下单"));

		tap(list, rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其"));
		PurchaseDetailActivity detail = open(PurchaseDetailActivity.class);
		// The detail's button text switches once the detail has loaded, and only then are the
		// address, remark and price read.
		waitUntil(() -> text(detail, R.id.tv_ckbj).equals("查看订单"));
		assertEquals("收货人：钱采购", text(detail, R.id.tv_person));
		assertEquals("订单备注：加急", text(detail, R.id.tv_rember));
		assertEquals("￥1760.00", text(detail, R.id.tv_price));
	}

	@Test
	public void aSecondPurchaseOrderedWithoutAChosenAddressAsksForOne() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		List<String> ordered = new ArrayList<>();
		// The route records the addressId of every order request and answers each one as placed.
		answer("/mobi/purchase/purchaseToOrder", r -> {
			ordered.add(r.get("addressId"));
			return "下单成功";
		});
		ProListActivity pros = start(ProListActivity.class, menu(home, R.id.ly_wdcgcgy, ProListActivity.class));
		ListView list = list(pros, R.id.orderviewlist);
		waitUntil(() -> rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其") >= 0);
		row(list, rowOf(list, R.id.tv_cen_oi_title, "纯棉斜纹卡其")).findViewById(R.id.tv_top_oi_btn).performClick();
		choose(0);
		Dialog first = ShadowDialog.getLatestDialog();
		settle(); // the one address is filled in
		assertEquals("杭州市江干区仓库路8号", text(first.getWindow().getDecorView(), R.id.tv_shdz));
		first.findViewById(R.id.custom_dialog_positive).performClick();
		settle();
		// With a single address, the dialog fills it in by itself, and the order goes to 901.
		assertEquals(List.of("901"), ordered);

		// With two addresses, the dialog fills in none of them.
		answer("/mobi/address/list", r -> List.of(StandInServer.row("id", 901L, "address", "杭州市江干区仓库路8号"),
				StandInServer.row("id", 902L, "address", "杭州市西湖区文三路1号")));
		row(list, rowOf(list, R.id.tv_cen_oi_title, "亚麻平纹现货")).findViewById(R.id.tv_top_oi_btn).performClick();
		choose(0);
		Dialog second = ShadowDialog.getLatestDialog();
		settle(); // two addresses: none is filled in
		assertEquals("", text(second.getWindow().getDecorView(), R.id.tv_shdz));
		second.findViewById(R.id.custom_dialog_positive).performClick();
		settle();
		// Without a chosen address, the app shows a toast and sends nothing, so the recorded ids
		// stay as they were.
		assertEquals("请选择收货地址", lastToast());
		assertEquals(List.of("901"), ordered);
	}

	@Test
	public void aPurchaseTabShowsOnlyItsOwnRowsWhenTheTabLeftAnswersLate() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		ProListActivity pros = start(ProListActivity.class, menu(home, R.id.ly_wdcgcgy, ProListActivity.class));
		check(pros, R.id.rb_offer_b4);
		settle();
		// The held request counts as open, so settle cannot be called until it is released; it
		// would wait on it until the 10 s limit.
		CompletableFuture<Void> held = hold("/mobi/purchase/purchaseList", r -> "0".equals(r.get("status"))); // the 全部 tab answers after the next tab
		check(pros, R.id.rb_offer_b1);
		check(pros, R.id.rb_offer_b5);
		ListView list = list(pros, R.id.orderviewlist);
		// The count is read right after the tab switch, while the held reply is still pending.
		int own = count(list);
		// Releasing lets the late status-0 reply land, and the rows of the current tab must not
		// change because of it.
		held.complete(null);
		settle();
		assertEquals(own, count(list));
	}

	@Test
	public void bargainOverAPurchaseOpensAQuoteOfItsFabrics() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		ProListActivity pros = start(ProListActivity.class, menu(home, R.id.ly_wdcgcgy, ProListActivity.class));
		ListView list = list(pros, R.id.orderviewlist);
		waitUntil(() -> rowOf(list, R.id.tv_cen_oi_title, "亚麻平纹现货") >= 0);
		row(list, rowOf(list, R.id.tv_cen_oi_title, "亚麻平纹现货")).findViewById(R.id.tv_top_oi_btn).performClick();
		// choose(1), the second item of the header's list dialog, starts the quote screen for
		// purchase 702.
		choose(1);
		Intent quote = started(OfferIngActivity.class);
		assertEquals("702", quote.getStringExtra("purchase_id"));
		assertEquals(0, quote.getIntExtra("pager_type", -1));
		// The fabrics are handed to the quote screen through shared preferences under
		// "FabricListDtos", not through the intent.
		@SuppressWarnings("unchecked")
		List<FabricListDto> fabrics = (List<FabricListDto>) SharedUtil.getSharedPObject("FabricListDtos", "", pros);
		assertEquals(2, fabrics.size());
		assertEquals("203", fabrics.get(1).getId());
		assertEquals("40", fabrics.get(1).getBuyCount());

		OfferIngActivity bargain = start(OfferIngActivity.class, quote);
		click(bargain, R.id.tv_shdz);
		pickAddress(bargain, "杭州市江干区仓库路8号");
		click(bargain, R.id.tv_bj);
		waitUntil(bargain::isFinishing);
		// The purchase list is built again from its own intent, so it loads afresh after the
		// quote.
		ProListActivity again = start(ProListActivity.class, pros.getIntent());
		ListView rows = list(again, R.id.orderviewlist);
		waitUntil(() -> rowOf(rows, R.id.tv_cen_oi_title, "亚麻平纹现货") >= 0);
		assertEquals("已议价", text(row(rows, rowOf(rows, R.id.tv_cen_oi_title, "亚麻平纹现货")), R.id.tv_status));
		tap(rows, rowOf(rows, R.id.tv_cen_oi_title, "亚麻平纹现货"));
		PurchaseDetailActivity detail = open(PurchaseDetailActivity.class);
		waitUntil(() -> count((ListView) detail.findViewById(R.id.list_aod)) == 1); // the offer's records; the layout already reads 查看报价
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_ckbj).getVisibility());
		click(detail, R.id.tv_ckbj);
		// The offer id must match the server's offer stored for purchase 702.
		assertEquals(server.find("offers", "purchaseId", "702").get("offerId"), started(QuotationDetailsActivity.class).getStringExtra("offerid"));
	}

	@Test
	public void recycledRowsShowNothingOfTheRowTheyShowedBefore() throws Exception {
		// Each list gets one row with an item and one without. Row 1 is drawn into row 0's view,
		// and none of row 0's text may stay behind.
		List<Object> items = List.of(StandInServer.row("name", "府绸", "productName", "府绸", "num", 3));
		answer("/mobi/order/getOrderList", r -> List.of(StandInServer.row("orderId", "1", "orderNo", "DD1", "items", items),
				StandInServer.row("orderId", "2", "orderNo", "DD2", "items", List.of())));
		answer("/mobi/purchase/purchaseList", r -> List.of(StandInServer.row("id", "1", "status", "2", "items", items),
				StandInServer.row("id", "2", "status", "5", "items", List.of())));
		answer("/mobi/push/getPushMessages", r -> List.of(StandInServer.row("pushId", "1", "name", "华纺面料有限公司", "num", "2",
				"username", "王供应", "createTime", "2018-07-12 10:00"), StandInServer.row("pushId", "2")));
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		home.findViewById(R.id.bom_m3).performClick();
		ListView orders = list(home, R.id.orderviewlist);
		waitUntil(() -> count(orders) == 2);
				assertEquals("", text(adapter(orders).getView(1, row(orders, 0), orders), R.id.tv_cen_oi_title)); // an order without items
		ListView purchases = list(start(ProListActivity.class, menu(home, R.id.ly_wdcgcgy, ProListActivity.class)), R.id.orderviewlist);
		waitUntil(() -> count(purchases) == 2);
		View empty = adapter(purchases).getView(1, row(purchases, 0), purchases);
		assertEquals("", text(empty, R.id.tv_cen_oi_title));
		assertEquals(View.GONE, empty.findViewById(R.id.tv_top_oi_btn).getVisibility()); // status 5 has no button
		ListView sent = list(start(PuchaseListActivity.class), R.id.orderviewlist);
		waitUntil(() -> count(sent) == 2);
		assertEquals("", text(adapter(sent).getView(1, row(sent, 0), sent), R.id.tv_cen_oi_title));
		ListView messages = list(start(MyPushActivity.class, menu(home, R.id.ly_wdts, MyPushActivity.class)), R.id.my_pust_list);
		waitUntil(() -> count(messages) == 2);
		View bare = adapter(messages).getView(1, row(messages, 0), messages);
		// The second push row carries only a pushId, so all three texts must come out empty.
		assertEquals(List.of("", "", ""), List.of(text(bare, R.id.tv_lic), text(bare, R.id.tv_num), text(bare, R.id.tv_time)));
	}

	@Test
	public void pushedFabricsShowInTheCustomersMessages() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		MyPushActivity messages = start(MyPushActivity.class, menu(home, R.id.ly_wdts, MyPushActivity.class));
		ListView list = list(messages, R.id.my_pust_list);
		waitUntil(() -> rowOf(list, R.id.tv_time, "2018-07-12 10:00") >= 0); // seeded push 802
		int pos = rowOf(list, R.id.tv_time, "2018-07-12 10:00");
		assertEquals("王供应给您推送了2款面料", text(row(list, pos), R.id.tv_num));
		tap(list, pos);
		MyPushDetailActivity detail = open(MyPushDetailActivity.class);
		AbsListView grid = (AbsListView) detail.findViewById(R.id.gridviewlist);
		waitUntil(() -> count(grid) == 2);
		assertEquals("华纺面料有限公司", text(detail, R.id.tv_tit_info));
		assertEquals("28", ((FabricListDto) adapter(grid).getItem(1)).getPrice()); // the pushed price
		// The quote button opens the offers of push 802.
		click(detail, R.id.tv_ckbj);
		assertEquals("802", started(MyOfferActivity.class).getStringExtra("push_id"));
	}

	@Test
	public void listsEndTheirRefreshWhenTheServerRefuses() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		MyPushActivity messages = start(MyPushActivity.class);
		ListView pushes = list(messages, R.id.my_pust_list);
		waitUntil(() -> count(pushes) > 0);
		pullsEndWhenRefused(messages, "/mobi/push/getPushMessages");

		// The internal orders are answered with one row that has no items, so the list is shown
		// before its pulls are tried.
		answer(INSIDE_ORDERS, r -> Arrays.asList(StandInServer.row("orderNo", "DY1", "status", 0, "items", new ArrayList<>())));
		InternalProfileActivity inside = start(InternalProfileActivity.class);
		ListView orders = list(inside, R.id.inpro_list);
		waitUntil(() -> count(orders) == 1);
		pullsEndWhenRefused(inside, INSIDE_ORDERS);
	}

	@Test
	public void pushStatisticsByDatesAndStaffOpenAPushsDetail() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		PushStatisticsActivity stats = start(PushStatisticsActivity.class, menu(home, R.id.ly_tstj, PushStatisticsActivity.class));
		pickDate(stats, R.id.pushstatistic_xsj, 2018, 6, 10); // seeded: TS801 by 李业务 on 7-10, TS802 by 王供应 on 7-12
		ListView list = list(stats, R.id.pushstatistic_lv);
		waitUntil(() -> rowOf(list, R.id.tv_push_no, "推送单号：TS801") >= 0 && rowOf(list, R.id.tv_push_no, "推送单号：TS802") >= 0);
		click(stats, R.id.pushstatistic_ywjl);
		// The staff dialog and its list appear only once the staff reply has landed.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup) != null);
		ListView staff = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup);
		// Picking a staff member filters the pushes to that person's.
		tap(staff, rowOf(staff, R.id.tv_text, "李业务"));
		waitUntil(() -> rowOf(list, R.id.tv_push_no, "推送单号：TS801") >= 0 && rowOf(list, R.id.tv_push_no, "推送单号：TS802") < 0);
		tap(list, rowOf(list, R.id.tv_push_no, "推送单号：TS801"));
		PushDetailActivity detail = open(PushDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_tsry).equals("李业务"));
		assertEquals("TS801", text(detail, R.id.tv_bh));
		ListView receivers = (ListView) detail.findViewById(R.id.pushgetpeopel_lv);
		assertEquals("明德中学", text(row(receivers, 0), R.id.tv_name));
		assertEquals(1, count((ListView) detail.findViewById(R.id.pushimage_lv)));
		tap(receivers, 0);
		Intent offers = started(MyOfferActivity.class);
		assertFalse(offers.getBooleanExtra("is_me", true));
		assertEquals("801", offers.getStringExtra("push_id"));

		// Moving the start a day later drops TS801, which falls on the earlier day.
		pickDate(stats, R.id.pushstatistic_xsj, 2018, 6, 11);
		waitUntil(() -> rowOf(list, R.id.tv_push_no, "推送单号：TS801") < 0);
	}

	@Test
	public void pushStatisticsEndAPullTheServerRefusesOrThatHasTheStartAfterTheEnd() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		PushStatisticsActivity stats = start(PushStatisticsActivity.class, menu(home, R.id.ly_tstj, PushStatisticsActivity.class));
		pickDate(stats, R.id.pushstatistic_xsj, 2018, 6, 10);
		ListView list = list(stats, R.id.pushstatistic_lv);
		waitUntil(() -> rowOf(list, R.id.tv_push_no, "推送单号：TS801") >= 0);
		PullToRefreshListView pull = (PullToRefreshListView) stats.findViewById(R.id.pushstatistic_lv);
		pickDate(stats, R.id.pushstatistic_dsj, 2018, 6, 9); // the end before the start: nothing is asked
		waitUntil(() -> "开始时间不能大于结束时间".equals(lastToast()));
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list was told its rows went
		pull.setRefreshing();
		stats.onPullDownToRefresh(pull);
		// No settle is needed: with the start after the end, the pull-down sends nothing and ends
		// its refresh at once.
		assertFalse(pull.isRefreshing());
		// A valid end date reloads the rows, and only then are the refused pulls checked.
		pickDate(stats, R.id.pushstatistic_dsj, 2018, 6, 12);
		waitUntil(() -> rowOf(list, R.id.tv_push_no, "推送单号：TS801") >= 0);
		pullsEndWhenRefused(stats, "/mobi/push/getFabPushList");
	}

	// --- what the screens are handed from outside ---

	/** A QR code as the app prints one on a fabric: the fabric as FabricListDto JSON. */
	private static Map<String, Object> qr(String id, String name, String price, String orgId) {
		return StandInServer.row("id", id, "type", "2", "name", name, "price", price, "unit", "米", "image", "", "companyid", orgId);
	}

	/** Fabrics as a picker hands them back: FabricListDto made from the QR code JSON. */
	private static ArrayList<FabricListDto> fabrics(Map<String, Object>... codes) {
		ArrayList<FabricListDto> out = new ArrayList<>();
		for (Map<String, Object> code : codes) {
			// Each map goes to JSON and back into a FabricListDto, so the DTO holds exactly the
			// fields the QR code carries.
			out.add(new Gson().fromJson(new Gson().toJson(code), FabricListDto.class));
		}
		return out;
	}

	// --- driving the screens ---

	/** Opens a row of the "my" tab and gives the intent it started. */
	private static Intent menu(HomeActivity home, int row, Class<? extends Activity> screen) {
		// bom_m4 opens the "my" tab. The row is asserted visible first, so a row that the
		// account's role hides fails here rather than inside click.
		home.findViewById(R.id.bom_m4).performClick();
		assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
		click(home, row);
		return started(screen);
	}

	/** Hands a scanned QR code (a fabric as JSON) back to the screen that opened the scanner. */
	private static void scan(Activity activity, int button, Map<String, Object> fabric) {
		click(activity, button);
		// The scan button starts CaptureActivity. Its started intent ties the result to the
		// request, and the fabric comes back as JSON under "resultString".
		shadowOf(activity).receiveResult(started(CaptureActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("resultString", new Gson().toJson(fabric)));
	}

	/**
	 * Opens the date dialog of the field, sets the date, and confirms with the positive button,
	 * which runs the screen's date listener. updateDate counts months from zero, so 6 is the
	 * seventh month.
	 */
	private static void pickDate(Activity activity, int field, int year, int month, int day) {
		click(activity, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
