/*
 * Drives the app's need, fabric-library, offer and quotation screens end to end under Robolectric.
 * It logs in as different seeded accounts against a programmable server and checks views, toasts,
 * started intents and server tables. Most tests follow one path: one account creates a need or
 * quote through the screens, then login switches account and the other party finds it in a list
 * through tapRow or rowWith. Timing tests use answer to replace a route's reply and hold to delay
 * matching requests until the returned future completes, then settle before asserting.
 */
package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.BargainingActivity;
import com.valrerel.zft.activity.EquipmentDetailActivity;
import com.valrerel.zft.activity.FabricOfferActivity;
import com.valrerel.zft.activity.GetCusActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.MyFabricActivity;
import com.valrerel.zft.activity.MyPushDetailActivity;
import com.valrerel.zft.activity.NeedEquipmentActivity;
import com.valrerel.zft.activity.NeedExpertActivity;
import com.valrerel.zft.activity.NeedFabricActivity;
import com.valrerel.zft.activity.NeedFabricLibActivity;
import com.valrerel.zft.activity.NeedListActivity;
import com.valrerel.zft.activity.NeedMoneyActivity;
import com.valrerel.zft.activity.NeedRecrutimentActivity;
import com.valrerel.zft.activity.OfferActivity;
import com.valrerel.zft.activity.OfferDetailActivity;
import com.valrerel.zft.activity.OrderActivity;
import com.valrerel.zft.activity.ReceivedDemandActivity;
import com.valrerel.zft.activity.update.BargainActivity;
import com.valrerel.zft.activity.update.FabricPushActivity;
import com.valrerel.zft.activity.update.MyNeedActivity;
import com.valrerel.zft.activity.update.MyOfferActivity;
import com.valrerel.zft.activity.update.OfferIngActivity;
import com.valrerel.zft.activity.update.QuotationDetailsActivity;
import com.valrerel.zft.view.TitleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** Jobs C21–C25 and B20: needs, fabric-library applications, offers and quotes, across a buyer (fzcg, garment company) and a supplier (gys, org 101). */
public class RequireJobsTest extends JobTest {

	/** fzcg's seeded address. */
	private static final String ADDRESS = "杭州市江干区仓库路8号";
	/**
	 * Route OfferDetailActivity loads a requirement's detail and offer records from; several tests
	 * replace its answer to shape offerCount and records, or hold it to delay a reload.
	 */
	private static final String DETAIL = "/mobi/require/getFabricRequireDetail";
	/** Where MyFabricActivity asks for the fabric needs of a tab. */
	private static final String NEEDS = "/mobi/require/getFabricRequireList";

	/**
	 * The buyer names one supplier for a fabric need; that supplier must see it under the second
	 * tab of its needs, with the buyer's name, the remark and an uploaded image, and can go on to
	 * push fabrics for it.
	 */
	@Test
	public void fabricNeedReachesTheSupplierItNames() throws Exception {
		HomeActivity home = home("fzcg", R.id.rb_login_b2);
		check(home, R.id.bom_m1);
		click(home, R.id.rl_round_right_bottom);
		NeedFabricActivity need = open(NeedFabricActivity.class);
		click(need, R.id.tv_gys);
		Intent pick = started(GetCusActivity.class);
		GetCusActivity suppliers = start(GetCusActivity.class, pick);
		((CheckBox) rowWith(suppliers, R.id.v_list1, "华纺面料有限公司").findViewById(R.id.cb_tit)).setChecked(true);
		click(suppliers, R.id.tv_push);
		// Robolectric does not hand a finished activity's result back to its caller, so the
		// picker's result code and intent are delivered to the need screen by hand, as
		// onActivityResult would get them.
		shadowOf(need).receiveResult(pick, shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
		((GridView) need.findViewById(R.id.gridview_ab1)).performItemClick(null, 0, 0);
		pickImage(need);
		type(need, R.id.et_bt, "需求衬衫布");
		type(need, R.id.et_bz, "全棉，三千米");
		click(need, R.id.tv_aab_add);
		// The need screen finishes only after a successful submit, so waiting on isFinishing also
		// waits for the server's reply.
		waitUntil(need::isFinishing);

		login("gys", R.id.rb_login_b1);
		MyNeedActivity mine = start(MyNeedActivity.class);
		waitUntil(() -> mine.findViewById(android.R.id.list) != null); // the first tab has loaded
		check(mine, R.id.myfabric_wts);
		EquipmentDetailActivity detail = tapRow(mine, "需求衬衫布", EquipmentDetailActivity.class);
		assertEquals("锦衣服装有限公司", text(detail, R.id.tv_con_3));
		assertEquals("全棉，三千米", text(detail, R.id.tv_con_5));
		// The detail gets its images through the intent extra, so the check reads that list rather
		// than any view; the first entry must be an uploaded image's address.
		assertTrue(detail.getIntent().getStringArrayListExtra("images").get(0).startsWith("http://image.example/upload/"));
		clickTitleRight(detail, R.id.title);
		Intent push = started(FabricPushActivity.class);
		// The push screen must target the same requirement id as the detail that started it.
		assertEquals(detail.getIntent().getStringExtra("id"), push.getStringExtra("id"));
		// The org id passed on is the buyer's organisation, not the supplier's 101.
		assertEquals("102", push.getStringExtra("orgid"));
	}

	/**
	 * Picking the second fabric type narrows the supplier's 9 fabrics to 7; selecting all 7 and
	 * confirming the price dialog must store one push whose fabrics field holds 7 comma-separated
	 * entries.
	 */
	@Test
	public void pushForANeedFiltersByTypeAndSendsEveryChosenFabric() throws Exception {
		login("gys", R.id.rb_login_b1);
		FabricPushActivity push = start(FabricPushActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FabricPushActivity.class).putExtra("id", "1").putExtra("orgid", "102"));
		// loaded waits for the pull-to-refresh grid to exist; the inner GridView is what holds the
		// fabric items.
		GridView grid = ((PullToRefreshGridView) loaded(push.getWindow().getDecorView(), R.id.gridviewlist)).getRefreshableView();
		settle(); // the unfiltered page and the types are in
		click(push, R.id.iv_tit_type);
		// The type filter opens as a popup window whose content view is the type list.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitUntil(() -> types.getCount() == 3);
		types.performItemClick(null, 1, 1); // 衬衫面料: 7 of the supplier's 9 fabrics
		waitUntil(() -> grid.getCount() == 7);
		for (int i = 0; i < 7; i++) {
			grid.performItemClick(null, i, i);
		}
		click(push, R.id.tv_push);
		ListView prices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.show_lv);
		waitUntil(() -> prices.getChildCount() > 0);
		assertTrue(prices.getChildCount() < 7); // the rest are scrolled out of view
		click(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive);
		waitUntil(push::isFinishing);
		// The last row of the pushes table is the one this submit wrote; its fabrics value is
		// split on commas, so 7 ids give 7 parts.
		List<Map<String, Object>> pushes = server.table("pushes");
		assertEquals(7, String.valueOf(pushes.get(pushes.size() - 1).get("fabrics")).split(",").length);
	}

	/**
	 * With the fabric-type route refused, the push screen must still load its unfiltered fabric
	 * page; the test passes once any fabric appears in the grid.
	 */
	@Test
	public void pushForANeedOpensThoughItsTypeListIsRefused() throws Exception {
		login("gys", R.id.rb_login_b1);
		answer("/mobi/fabric/getCat", r -> { throw new StandInServer.Refusal("失败"); });
		FabricPushActivity push = start(FabricPushActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FabricPushActivity.class).putExtra("id", "1").putExtra("orgid", "102"));
		GridView grid = ((PullToRefreshGridView) loaded(push.getWindow().getDecorView(), R.id.gridviewlist)).getRefreshableView();
		waitUntil(() -> grid.getCount() > 0);
	}

	/**
	 * A supplier manager's equipment need must show in the manager's own records with its
	 * description and image, and reach a school account (xx) under received demands with the
	 * publisher's name.
	 */
	@Test
	public void equipmentNeedIsInTheRecordsAndReachesSchools() throws Exception {
		equipmentNeed("租用剑杆织机", "十台，半年");
		NeedListActivity records = open(NeedListActivity.class);
		EquipmentDetailActivity detail = tapRow(records, "租用剑杆织机", EquipmentDetailActivity.class);
		assertEquals("十台，半年", text(detail, R.id.tv_con_5));
		assertTrue(detail.getIntent().getStringExtra("image").startsWith("http://image.example/upload/"));

		login("xx", R.id.rb_login_b3);
		ReceivedDemandActivity received = start(ReceivedDemandActivity.class);
		assertEquals("华纺面料有限公司", text(tapRow(received, "租用剑杆织机", EquipmentDetailActivity.class), R.id.tv_con_3));
	}

	/**
	 * After one received demand is listed, pullsEndWhenRefused checks that a pull on the same
	 * route ends its refresh when the server refuses or fails.
	 */
	@Test
	public void receivedDemandsEndAPullTheServerRefusesOrFails() throws Exception {
		login("xx", R.id.rb_login_b3);
		String path = "/mobi/require/getOtherRequires";
		answer(path, r -> List.of(StandInServer.row("name", "租用剑杆织机", "orgName", "华纺面料有限公司")));
		ReceivedDemandActivity received = start(ReceivedDemandActivity.class);
		ListView list = list(received, android.R.id.list);
		waitUntil(() -> count(list) == 1);
		pullsEndWhenRefused(received, path);
	}

	/**
	 * A pull-down that starts while the first page is still on its way must not leave the rows
	 * listed twice once that page arrives.
	 */
	@Test
	public void needRecordsPulledDownWhileTheyLoadAreListedOnce() throws Exception {
		equipmentNeed("租用细纱机", "两台");
		AtomicBoolean first = new AtomicBoolean(true);
		// Only the first matching request is held: getAndSet returns true once and false
		// afterwards, so the pull-down's own request goes through.
		CompletableFuture<Void> held = hold("/mobi/require/getOtherRequires", r -> first.getAndSet(false));
		NeedListActivity records = open(NeedListActivity.class);
		waitUntil(() -> !first.get()); // the first page's request is held
		records.onPullDownToRefresh((PullToRefreshListView) records.findViewById(R.id.cuscarecord_list)); // while the first page is coming
		ListView rows = list(records, R.id.cuscarecord_list);
		waitUntil(() -> rowOf(rows, "租用细纱机") >= 0);
		// The row count after the pull's page arrives is the baseline; releasing the held first
		// page must not change it.
		int shown = count(rows);
		held.complete(null);
		settle();
		assertEquals(shown, count(rows));
	}

	/**
	 * A supplier manager publishes a recruitment need and an expert need from the hub; each must
	 * appear under its own tab of MyNeedActivity and open a detail.
	 */
	@Test
	public void recruitmentAndExpertNeedsAreListedAsMine() throws Exception {
		HomeActivity home = home("gyszj", R.id.rb_login_b1); // a supplier manager (root 9) opens on the "I need" hub
		click(home, R.id.rl_round_left_top);
		NeedRecrutimentActivity recruit = open(NeedRecrutimentActivity.class);
		type(recruit, R.id.need_edt1, "纺织工程");
		type(recruit, R.id.need_edt2, "招聘跟单员");
		type(recruit, R.id.need_edt3, "应届毕业");
		click(recruit, R.id.tv_aab_add);
		waitUntil(recruit::isFinishing);
		click(home, R.id.rl_round_right_bottom);
		NeedExpertActivity expert = open(NeedExpertActivity.class);
		type(expert, R.id.need_edt1, "印染专家咨询");
		type(expert, R.id.need_edt2, "印染");
		type(expert, R.id.need_edt3, "十年经验");
		click(expert, R.id.tv_aab_add);
		waitUntil(expert::isFinishing);

		MyNeedActivity mine = start(MyNeedActivity.class);
		waitUntil(() -> mine.findViewById(android.R.id.list) != null); // the first tab has loaded
		check(mine, R.id.myfabric_zp);
		// The third field typed into the recruitment form shows as the detail's fifth content
		// line.
		assertEquals("应届毕业", text(tapRow(mine, "招聘跟单员", EquipmentDetailActivity.class), R.id.tv_con_5));
		check(mine, R.id.myfabric_zj);
		tapRow(mine, "印染专家咨询", EquipmentDetailActivity.class);
	}

	/**
	 * Both the needs list and the offers list must stop refreshing when the server refuses a
	 * reload, one tested by pull-down and the other by pull-up.
	 */
	@Test
	public void listsEndTheirRefreshWhenTheServerRefuses() throws Exception {
		login("gys", R.id.rb_login_b1);
		MyNeedActivity needs = start(MyNeedActivity.class);
		MyOfferActivity offers = start(MyOfferActivity.class);
		// Both screens finish their first load before the routes start refusing, so only the pulls
		// meet the refusal.
		settle();
		answer("/mobi/require/getFabricRequireList", r -> { throw new StandInServer.Refusal("失败"); });
		answer("/mobi/offer/getOfferList", r -> { throw new StandInServer.Refusal("失败"); });
		PullToRefreshListView needList = (PullToRefreshListView) needs.findViewById(R.id.orderviewlist);
		PullToRefreshListView offerList = (PullToRefreshListView) offers.findViewById(R.id.orderviewlist);
		// setRefreshing before calling the listener puts the list in the state a released pull
		// leaves it in; the screen must clear it even on failure.
		needList.setRefreshing();
		needs.onPullDownToRefresh(needList);
		offerList.setRefreshing();
		offers.onPullUpToRefresh(offerList);
		settle();
		assertFalse(needList.isRefreshing());
		assertFalse(offerList.isRefreshing());
	}

	/**
	 * The money-need form answers any submit with a not-yet-open toast; the expert form refuses a
	 * submit with only a title filled and stays open.
	 */
	@Test
	public void moneyNeedIsNotOpenYetAndAMissingFieldIsRefused() throws Exception {
		HomeActivity home = home("gyszj", R.id.rb_login_b1); // a supplier manager (root 9) opens on the "I need" hub
		click(home, R.id.rl_round_left_bottom);
		NeedMoneyActivity money = open(NeedMoneyActivity.class);
		click(money, R.id.tv_aab_add);
		assertEquals("功能暂未开放", lastToast());

		click(home, R.id.rl_round_right_bottom);
		NeedExpertActivity expert = open(NeedExpertActivity.class);
		type(expert, R.id.need_edt1, "只填了标题");
		click(expert, R.id.tv_aab_add);
		assertEquals("请填写专家类型", lastToast());
		assertFalse(expert.isFinishing());
	}

	/**
	 * A supplier quotes 12.5 on a 40-unit library need, giving a first record of 12.5 × 40 =
	 * 500.0; the buyer then opens it by supplier and bargains, and a second bargain before a new
	 * quote is turned away with a wait-for-quote toast.
	 */
	@Test
	public void supplierQuotesAndTheBuyerBargains() throws Exception {
		requirement("报价用棉布", 0);
		login("gys", R.id.rb_login_b1);
		OfferActivity offers = start(OfferActivity.class);
		OfferDetailActivity quote = tapRow(offers, "报价用棉布", OfferDetailActivity.class);
		quote(quote, "12.5");
		// After the first quote the title's right action reads as a re-quote instead of a first
		// quote.
		assertEquals("再次报价", ((TitleView) quote.findViewById(R.id.view_od_tit)).getTv_tit_right_info().getText().toString());
		assertEquals("500.0元", text(rowWith(quote, R.id.list_aod, "第1次报价"), R.id.tv_top_liod_total));

		login("fzcg", R.id.rb_login_b2);
		MyFabricActivity mine = start(MyFabricActivity.class);
		FabricOfferActivity byOrg = tapRow(mine, "报价用棉布", FabricOfferActivity.class);
		// The buyer's per-supplier screen must carry the same requirement id that the supplier
		// quoted on.
		assertEquals(quote.getIntent().getStringExtra("requireId"), byOrg.getIntent().getStringExtra("requireId"));
		OfferDetailActivity need = tapRow(byOrg, R.id.lv2, "华纺面料有限公司", OfferDetailActivity.class);
		// The bargain and agree buttons live in ll_bom, which becomes visible only once the detail
		// has loaded with a quote.
		waitUntil(() -> need.findViewById(R.id.ll_bom).getVisibility() == View.VISIBLE);
		click(need, R.id.tv_bargaining);
		BargainingActivity bargain = open(BargainingActivity.class);
		type(bargain, R.id.et_content, "单价再降一元");
		click(bargain, R.id.tv_sub);
		waitUntil(bargain::isFinishing);

		// Reopening with the same intent reloads the detail, so the bargain note just sent appears
		// among the records.
		OfferDetailActivity again = start(OfferDetailActivity.class, need.getIntent());
		rowWith(again, R.id.list_aod, "单价再降一元");
		click(again, R.id.tv_bargaining);
		assertEquals("您的议价反馈已经提交，请等待对方再次报价", lastToast());
	}

	/**
	 * The needs list for the unrelated tab is delayed; the user switches to the related tab before
	 * it arrives, and the late page must not put the unrelated need in the list.
	 */
	@Test
	public void offersShowOnlyTheTabLastTapped() throws Exception {
		requirement("未关联的府绸", 0);
		login("gys", R.id.rb_login_b1);
		// Only requests with isRelatived "0", the tab the screen opens on, are held.
		CompletableFuture<Void> held = hold("/mobi/require/getFabricRequireList", r -> "0".equals(r.get("isRelatived")));
		OfferActivity offers = start(OfferActivity.class); // asks for the unrelated tab, whose page comes back late
		check(offers, R.id.rb_offer_b2);
		ListView rows = list(offers, R.id.orderviewlist); // the related tab's page is in
		held.complete(null);
		settle();
		assertEquals(-1, rowOf(rows, "未关联的府绸"));
	}

	/**
	 * After the supplier quotes 30, the buyer agrees through the confirm dialog; the detail shows
	 * its success marker and the buyer's list marks the need as succeeded.
	 */
	@Test
	public void buyerAgreesToAQuote() throws Exception {
		requirement("成交用麻布", 0);
		login("gys", R.id.rb_login_b1);
		OfferDetailActivity quote = tapRow(start(OfferActivity.class), "成交用麻布", OfferDetailActivity.class);
		quote(quote, "30");
		String id = quote.getIntent().getStringExtra("requireId");

		login("fzcg", R.id.rb_login_b2);
		// pageType 2 with the supplier's org id 101 opens the detail as the buyer sees one
		// supplier's offer.
		OfferDetailActivity need = start(OfferDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
				.putExtra("pageType", 2).putExtra("orgId", "101").putExtra("requireId", id));
		waitUntil(() -> need.findViewById(R.id.ll_bom).getVisibility() == View.VISIBLE);
		click(need, R.id.tv_agree);
		clickInDialog("确定");
		waitUntil(() -> need.findViewById(R.id.tv_sucess).getVisibility() == View.VISIBLE);
		assertEquals("已成功", text(rowWith(start(MyFabricActivity.class), android.R.id.list, "成交用麻布"), R.id.tv_state));
	}

	/**
	 * With no records, first as an empty list and then with the records key missing, the bargain
	 * button must start no activity.
	 */
	@Test
	public void buyerCannotBargainBeforeAnyQuote() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		List<Object> records = new ArrayList<>();
		answer(DETAIL, r -> StandInServer.row("statement", "1", "offerCount", "0", "items", new ArrayList<>(), "records", records));
		click(needDetail(), R.id.tv_bargaining);
		answer(DETAIL, r -> StandInServer.row("statement", "1", "offerCount", "0", "items", new ArrayList<>())); // no record list at all
		click(needDetail(), R.id.tv_bargaining);
		// getNextStartedActivity returns null only if neither click started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * With two records listed newest first, agreeing must send the first record's offerId, 12, not
	 * the older 11.
	 */
	@Test
	public void buyerAgreesToTheFirstOfTwoQuotes() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		List<Object> records = Arrays.asList(StandInServer.row("offerId", 12, "memo", "", "count", "2", "singleOffers", new ArrayList<>()),
				StandInServer.row("offerId", 11, "memo", "", "count", "1", "singleOffers", new ArrayList<>())); // the newest first
		answer(DETAIL, r -> StandInServer.row("statement", "1", "offerCount", "2", "items", new ArrayList<>(), "records", records));
		List<String> agreed = new ArrayList<>();
		// The agree route records each offerId it receives; add always returns true here, so the
		// reply is always the success text.
		answer("/mobi/require/agree", r -> agreed.add(r.need("offerId")) ? "已达成" : null);
		click(needDetail(), R.id.tv_agree);
		clickInDialog("确定");
		settle();
		assertEquals(Arrays.asList("12"), agreed);
	}

	/**
	 * On a quote detail, a pull-down while the post-quote reload is held must leave one record
	 * once the held reply lands, not two.
	 */
	@Test
	public void quotesPulledDownWhileTheyReloadAreListedOnce() throws Exception {
		requirement("重载用棉布", 0);
		login("gys", R.id.rb_login_b1);
		OfferDetailActivity quote = tapRow(start(OfferActivity.class), "重载用棉布", OfferDetailActivity.class);
		waitUntil(() -> text(quote, R.id.tv_bom_oi_total).startsWith("报价次数："));
		AtomicBoolean next = new AtomicBoolean(true);
		// Only the first detail request after this point, the reload the quote submit triggers, is
		// held.
		CompletableFuture<Void> held = hold(DETAIL, r -> next.getAndSet(false)); // the reload after the offer comes back late
		clickTitleRight(quote, R.id.view_od_tit);
		type(quote, R.id.et_hod_price, "20");
		click(quote, R.id.tv_hod_sub);
		// The toast confirms the quote was accepted; next turning false confirms the reload's
		// request has reached the server and is waiting.
		waitUntil(() -> "报价成功".equals(lastToast()) && !next.get()); // the reload's request is held
		quote.onPullDownToRefresh((PullToRefreshListView) quote.findViewById(R.id.list_aod));
		ListView rows = list(quote, R.id.list_aod);
		waitUntil(() -> count(rows) == 1);
		held.complete(null);
		settle();
		assertEquals(1, count(rows));
	}

	/**
	 * Rows handed a recycled view must overwrite every field: a need without items shows blank
	 * title and subtitle, and a record with one single offer leaves the second price line empty.
	 */
	@Test
	public void recycledQuoteRowsShowNothingOfTheRowTheyShowedBefore() throws Exception {
		answer("/mobi/require/getFabricRequireList", r -> List.of(
				StandInServer.row("id", "1", "statement", "1", "items", List.of(StandInServer.row("name", "棉布", "num", "500", "unit", "米"))),
				StandInServer.row("id", "2", "statement", "1", "items", List.of())));
		answer("/mobi/require/getFabricRequireDetail", r -> StandInServer.row("offerCount", "2", "statement", "1", "items", List.of(), "records", List.of(
				StandInServer.row("count", "1", "singleOffers", List.of(StandInServer.row("price", 12, "num", "40"), StandInServer.row("price", 13, "num", "10"))),
				StandInServer.row("count", "2", "singleOffers", List.of(StandInServer.row("price", 12, "num", "40"))))));
		login("gys", R.id.rb_login_b1);
		ListView needs = list(start(OfferActivity.class), android.R.id.list);
		waitUntil(() -> count(needs) == 2);
		// Passing row 0's view as convertView to getView for position 1 makes the adapter reuse a
		// view that already shows a need with an item.
		View empty = adapter(needs).getView(1, row(needs, 0), needs); // a requirement without items
		assertEquals(List.of("", ""), List.of(text(empty, R.id.tv_cen_oi_title), text(empty, R.id.tv_cen_oi_subtitle)));
		OfferDetailActivity quote = start(OfferDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
				.putExtra("pageType", 2).putExtra("orgId", "101").putExtra("requireId", "1"));
		ListView records = list(quote, R.id.list_aod);
		waitUntil(() -> count(records) == 2);
		// Record 1 has two single offers and record 2 one, so reusing record 1's row for record 2
		// must clear the second line: 12 × 40 shows, the slot for 13 × 10 is blank.
		View fewer = adapter(records).getView(1, row(records, 0), records); // one single offer after two
		assertEquals(List.of("12元 x40", ""), List.of(text(fewer, R.id.tv_liod_text_1), text(fewer, R.id.tv_liod_text_2)));
	}

	/**
	 * Two library applications with different units must both appear under the second tab, the
	 * later one with 40 of its unit, and each must open a per-supplier screen listing its own
	 * item.
	 */
	@Test
	public void fabricLibraryApplicationsAreListedAndOpenTheirOwn() throws Exception {
		requirement("先发的纱卡", 0);
		requirement("后发的府绸", 2);
		MyFabricActivity mine = start(MyFabricActivity.class);
		settle(); // the first tab has loaded (its needs, or the empty view when it has none)
		check(mine, R.id.myfabric_wts);
		// Unit position 2 in the application spinner is shown on the row with the quantity 40.
		assertEquals("数量：40公斤", text(rowWith(mine, android.R.id.list, "后发的府绸"), R.id.tv_cen_oi_subtitle));
		rowWith(tapRow(mine, "后发的府绸", FabricOfferActivity.class), R.id.lv1, "后发的府绸");
		rowWith(tapRow(mine, "先发的纱卡", FabricOfferActivity.class), R.id.lv1, "先发的纱卡");
	}

	/**
	 * When the fabric needs route returns no needs, the screen shows the load view's no-data
	 * message instead of a list.
	 */
	@Test
	public void fabricNeedTabWithNoNeedsSaysSo() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		answer(NEEDS, r -> needs());
		MyFabricActivity mine = start(MyFabricActivity.class);
		settle();
		// No list view exists at all when there is nothing to list.
		assertEquals(null, mine.findViewById(android.R.id.list));
		assertEquals(mine.getString(R.string.loadview_no_data), text(mine, R.id.loadview_msg));
	}

	/**
	 * The first tab's reply (isRelatived "1") is held while the user switches tabs; after it lands
	 * late, the list must keep only the second tab's single need.
	 */
	@Test
	public void fabricNeedTabTappedBeforeTheFirstReplyShowsOnlyItsOwn() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		// The reply's need name depends on which tab asked, so the shown name reveals which reply
		// filled the list.
		answer(NEEDS, r -> needs("1".equals(r.get("isRelatived")) ? "已推送的纱卡" : "未推送的府绸"));
		CompletableFuture<Void> late = hold(NEEDS, r -> "1".equals(r.get("isRelatived"))); // the first tab's reply lands after the second's
		MyFabricActivity mine = start(MyFabricActivity.class);
		check(mine, R.id.myfabric_wts);
		ListView list = list(mine, android.R.id.list);
		waitUntil(() -> count(list) == 1);
		late.complete(null);
		settle();
		assertEquals(1, count(list));
		assertEquals("未推送的府绸", text(row(list, 0), R.id.tv_cen_oi_title));
	}

	/**
	 * On both need screens a pull-up keeps the user's scroll position, while a later pull-down
	 * reloads and puts the first need back at the top.
	 */
	@Test
	public void fabricNeedsPulledDownAfterPagingShowTheirTop() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		String[] names = new String[40];
		Arrays.fill(names, "纱卡");
		// page cuts the 40 needs into pages according to the request, so the screens can page
		// through them.
		answer(NEEDS, r -> StandInServer.page(needs(names), r));
		for (Activity mine : new Activity[] { start(MyFabricActivity.class), start(MyNeedActivity.class) }) {
			@SuppressWarnings("unchecked")
			PullToRefreshBase.OnRefreshListener2<ListView> pulls = (PullToRefreshBase.OnRefreshListener2<ListView>) mine;
			ListView list = list(mine, android.R.id.list);
			// The first page shows 16 of the 40 needs.
			waitUntil(() -> count(list) == 16);
			list.setSelection(12);
			// Idling the main looper lets the selection take effect before the next page is asked
			// for.
			shadowOf(Looper.getMainLooper()).idle();
			pulls.onPullUpToRefresh(null); // the next page, shown where the user was
			settle();
			assertEquals(12, list.getFirstVisiblePosition());
			pulls.onPullDownToRefresh(null);
			settle();
			// Header views come before the first data row, so the top need's position equals the
			// header count.
			assertEquals(list.getHeaderViewsCount(), list.getFirstVisiblePosition()); // the first need at the top
		}
	}

	/**
	 * A pull-down that the server refuses must clear the list's refreshing state.
	 */
	@Test
	public void fabricNeedsPullEndsWhenTheServerRefuses() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		answer(NEEDS, r -> needs("纱卡"));
		MyFabricActivity mine = start(MyFabricActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) loaded(mine.getWindow().getDecorView(), R.id.orderviewlist);
		answer(NEEDS, r -> { throw new StandInServer.Refusal("失败"); });
		pull.setRefreshing(); // as a pull releases: refreshing, then the screen's listener
		mine.onPullDownToRefresh(pull);
		settle();
		assertFalse(pull.isRefreshing());
	}

	/**
	 * The buyer asks for a quote on pushed fabric with a remark; the supplier sees the remark,
	 * agrees, and on reopening the quote its action bar is hidden.
	 */
	@Test
	public void buyersQuoteOnPushedFabricsIsAgreedBySupplier() throws Exception {
		askQuote("15", "不含税价");

		login("gys", R.id.rb_login_b1);
		QuotationDetailsActivity detail = tapRow(start(MyOfferActivity.class), "锦衣服装有限公司", QuotationDetailsActivity.class);
		rowWith(detail, R.id.bjxq_lv, "备注:不含税价");
		assertEquals("同意报价", text(detail, R.id.tv_ty));
		click(detail, R.id.tv_ty);
		waitUntil(detail::isFinishing);
		assertEquals("已同意", lastToast());

		// Reopening with the same intent reloads the quote after the agreement.
		QuotationDetailsActivity closed = start(QuotationDetailsActivity.class, detail.getIntent());
		rowWith(closed, R.id.bjxq_lv, "第1次报价");
		assertEquals(View.GONE, closed.findViewById(R.id.ll_bom).getVisibility());
	}

	/**
	 * The supplier bargains at 18 per unit on 20 units plus 20 freight, which the buyer sees as 18
	 * × 20 + 20 = 380; ordering then fills the seeded address and lists a ￥380 order.
	 */
	@Test
	public void supplierBargainsAndTheBuyerOrdersTheQuote() throws Exception {
		askQuote("15", "");

		login("gys", R.id.rb_login_b1);
		QuotationDetailsActivity detail = tapRow(start(MyOfferActivity.class), "锦衣服装有限公司", QuotationDetailsActivity.class);
		rowWith(detail, R.id.bjxq_lv, "第1次报价");
		click(detail, R.id.tv_yj);
		BargainActivity bargain = open(BargainActivity.class);
		bargain.findViewById(R.id.radio_yf).performClick();
		assertEquals("你不能选择月付", lastToast()); // 锦衣 is an ordinary customer of 华纺
		// The price is typed into the first list row the screen shows, since the screen reads
		// values from that view.
		type(shownRow(bargain, R.id.bj_lv), R.id.edt_jg, "18");
		type(bargain, R.id.edt_yf, "20");
		type(bargain, R.id.edt_bz, "含运费");
		click(bargain, R.id.tv_bj);
		waitUntil(bargain::isFinishing);
		assertEquals("议价成功", lastToast());

		login("fzcg", R.id.rb_login_b2);
		QuotationDetailsActivity seen = start(QuotationDetailsActivity.class, detail.getIntent());
		assertEquals("380", text(rowWith(seen, R.id.bjxq_lv, "第2次报价"), R.id.tv_money));
		click(seen, R.id.tv_ty);
		OfferIngActivity order = open(OfferIngActivity.class);
		assertEquals(ADDRESS, text(order, R.id.tv_shdz));
		click(order, R.id.tv_bj);
		waitUntil(order::isFinishing);
		assertEquals("下单成功", lastToast());
		rowWith(start(OrderActivity.class), android.R.id.list, "￥380"); // the buyer's orders
	}

	/**
	 * When the offer allows monthly payment and has no saved payType, the bargain screen
	 * preselects monthly payment and sends it, and accepts a decimal quantity.
	 */
	@Test
	public void bargainSendsTheMonthlyPaymentItShowsAndDecimalQuantities() throws Exception {
		askQuote("15", "");
		List<Map<String, Object>> offers = server.table("offers");
		Map<String, Object> offer = offers.get(offers.size() - 1);
		// The test edits the server's offer row directly, so the next detail load reflects these
		// values.
		offer.put("canMonthPay", "1"); // a core customer
		offer.remove("payType"); // none saved yet

		login("gys", R.id.rb_login_b1);
		QuotationDetailsActivity detail = tapRow(start(MyOfferActivity.class), "锦衣服装有限公司", QuotationDetailsActivity.class);
		rowWith(detail, R.id.bjxq_lv, "第1次报价");
		click(detail, R.id.tv_yj);
		BargainActivity bargain = open(BargainActivity.class);
		assertTrue(((RadioButton) bargain.findViewById(R.id.radio_yf)).isChecked());
		type(shownRow(bargain, R.id.bj_lv), R.id.edt_sl, "2.5");
		click(bargain, R.id.tv_bj);
		waitUntil(bargain::isFinishing);
		// Sending the preselected option must store payType "2" on the same offer row.
		assertEquals("2", offer.get("payType"));
	}

	/**
	 * A quote detail whose records key is missing, and one whose records list is empty, both keep
	 * the button bar hidden.
	 */
	@Test
	public void aQuoteWithNoRecordsOffersNoButtons() throws Exception {
		login("gys", R.id.rb_login_b1);
		Intent quote = new Intent(RuntimeEnvironment.getApplication(), QuotationDetailsActivity.class).putExtra("offerid", "1");
		answer("/mobi/offer/getOfferDetail", r -> StandInServer.row("address", "", "canMonthPay", "0", "payType", "1"));
		QuotationDetailsActivity missing = start(QuotationDetailsActivity.class, quote);
		settle();
		assertEquals(View.GONE, missing.findViewById(R.id.ll_bom).getVisibility());
		answer("/mobi/offer/getOfferDetail", r -> StandInServer.row("address", "", "canMonthPay", "0", "payType", "1", "records", List.of()));
		QuotationDetailsActivity empty = start(QuotationDetailsActivity.class, quote);
		settle();
		assertEquals(View.GONE, empty.findViewById(R.id.ll_bom).getVisibility());
	}

	/**
	 * Ordering 20 of the fabric pushed at 15 must give the supplier an order of 20 × 15 = ￥300.
	 */
	@Test
	public void buyerOrdersPushedFabrics() throws Exception {
		OfferIngActivity order = offerIng(R.id.tv_xd);
		click(order, R.id.tv_shdz);
		pickAddress(order, ADDRESS);
		type(order, R.id.edt_bz, "急用针织汗布");
		click(order, R.id.tv_bj);
		waitUntil(order::isFinishing);
		assertEquals("下单成功", lastToast());
		login("gys", R.id.rb_login_b1);
		rowWith(start(OrderActivity.class), android.R.id.list, "￥300"); // the supplier's orders: 20 at the pushed 15
	}

	/**
	 * The same decimal quantity must go through both the quote button and the order button of the
	 * push screen, each ending with its own success toast.
	 */
	@Test
	public void aQuantityWithDecimalsIsQuotedAndOrdered() throws Exception {
		for (int button : new int[] { R.id.tv_bj, R.id.tv_xd }) {
			OfferIngActivity screen = offerIng(button);
			type(shownRow(screen, R.id.bj_lv), R.id.edt_sl, "2.5");
			click(screen, R.id.tv_shdz);
			pickAddress(screen, ADDRESS);
			click(screen, R.id.tv_bj);
			waitUntil(screen::isFinishing);
			// tv_bj leads to a quote and tv_xd to an order, so each run expects its own toast.
			assertEquals(button == R.id.tv_bj ? "报价成功" : "下单成功", lastToast());
		}
	}

	/** Fabric needs as the need lists give them, each of one item with that name. */
	private static List<Map<String, Object>> needs(String... names) {
		// Each need's id is one more than the count so far, giving ids "1" to the number of names.
		List<Map<String, Object>> needs = new ArrayList<>();
		for (String name : names) {
			needs.add(StandInServer.row("id", String.valueOf(needs.size() + 1), "statement", "1", "offerCount", "0",
					"items", Arrays.asList(StandInServer.row("name", name))));
		}
		return needs;
	}

	/** A supplier manager (gyszj, root 9, who opens on the "I need" hub) publishes an equipment need with an image, then asks for its records. */
	private static void equipmentNeed(String name, String desc) throws Exception {
		// gyszj opens on the needs hub, so the equipment form is reached from that home screen.
		HomeActivity home = home("gyszj", R.id.rb_login_b1);
		click(home, R.id.rl_round_right_top);
		NeedEquipmentActivity need = open(NeedEquipmentActivity.class);
		type(need, R.id.edt_name, name);
		type(need, R.id.et_desc, desc);
		click(need, R.id.img_anf);
		pickImage(need);
		click(need, R.id.tv_aab_add);
		waitUntil(need::isFinishing);
		// After the form finishes, the title's right action is clicked to go to the need records.
		clickTitleRight(need, R.id.view_title);
	}

	/** fzcg applies for a fabric library (NeedFabricLibActivity, no supplier named) with one item: 40 of it in the unit at that position. */
	private void requirement(String name, int unit) throws Exception {
		login("fzcg", R.id.rb_login_b2);
		NeedFabricLibActivity apply = start(NeedFabricLibActivity.class);
		Spinner units = (Spinner) apply.findViewById(R.id.spinner01);
		// The unit index is only meaningful once the spinner holds all three units, so selection
		// waits for them.
		waitUntil(() -> units.getCount() == 3);
		units.setSelection(unit);
		type(apply, R.id.et_name, name);
		// Price 30 and quantity 40 are fixed, so quotes on these needs are multiplied by 40.
		type(apply, R.id.et_price, "30");
		type(apply, R.id.et_number, "40");
		click(apply, R.id.img_anf);
		pickImage(apply);
		click(apply, R.id.tv_aab_add);
		waitUntil(apply::isFinishing);
	}

	/** fzcg opens the seeded push 802 (针织汗布 at 15, 麻棉帆布 at 28), selects 针织汗布 and taps quote (tv_bj) or order (tv_xd): 20 of it. */
	private OfferIngActivity offerIng(int button) throws Exception {
		login("fzcg", R.id.rb_login_b2);
		MyPushDetailActivity push = start(MyPushDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPushDetailActivity.class).putExtra("push_id", "802"));
		GridView grid = (GridView) push.findViewById(R.id.gridviewlist);
		// Push 802 is seeded with two fabrics.
		waitUntil(() -> grid.getCount() == 2);
		// The grid is long-clicked before the tap, and the tap on item 0 then selects the first
		// fabric.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.performItemClick(null, 0, 0);
		click(push, button);
		OfferIngActivity screen = open(OfferIngActivity.class);
		// Quantity 20 is typed into the first shown row; callers change it or the price
		// afterwards.
		type(shownRow(screen, R.id.bj_lv), R.id.edt_sl, "20");
		return screen;
	}

	/** The buyer asks for a quote on the pushed fabric at the price. */
	private void askQuote(String price, String remark) throws Exception {
		OfferIngActivity quote = offerIng(R.id.tv_bj);
		// The address is picked before submitting; the seeded address is the one chosen.
		click(quote, R.id.tv_shdz);
		pickAddress(quote, ADDRESS);
		type(shownRow(quote, R.id.bj_lv), R.id.edt_jg, price);
		type(quote, R.id.edt_bz, remark);
		click(quote, R.id.tv_bj);
		waitUntil(quote::isFinishing);
		assertEquals("报价成功", lastToast());
	}

	/** The supplier opens the price boxes, prices the item and submits. */
	private void quote(OfferDetailActivity detail, String price) throws Exception {
		// The price boxes are opened through the title's right action and read from et_hod_price.
		waitUntil(() -> text(detail, R.id.tv_bom_oi_total).startsWith("报价次数：")); // loaded; the layout already reads 报价
		assertEquals("报价", ((TitleView) detail.findViewById(R.id.view_od_tit)).getTv_tit_right_info().getText().toString());
		clickTitleRight(detail, R.id.view_od_tit);
		type(detail, R.id.et_hod_price, price);
		click(detail, R.id.tv_hod_sub);
		// A submitted first quote shows as the first record in the list.
		rowWith(detail, R.id.list_aod, "第1次报价");
	}

	/** The buyer's view of a supplier's offer on requirement 1, as the stand-in's detail route answers it; once its buttons show. */
	private static OfferDetailActivity needDetail() throws Exception {
		OfferDetailActivity need = start(OfferDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
				.putExtra("pageType", 2).putExtra("orgId", "101").putExtra("requireId", "1"));
		// Callers use the detail only after its button bar shows, which needs the loaded reply.
		waitUntil(() -> need.findViewById(R.id.ll_bom).getVisibility() == View.VISIBLE);
		return need;
	}

	/** Waits for a list row showing the text, taps it and opens the screen it starts. */
	private static <T extends Activity> T tapRow(Activity screen, String text, Class<T> next) throws Exception {
		return tapRow(screen, android.R.id.list, text, next);
	}

	/**
	 * Same as the three-argument form, for lists other than android.R.id.list.
	 */
	private static <T extends Activity> T tapRow(Activity screen, int listId, String text, Class<T> next) throws Exception {
		ListView list = list(screen, listId);
		waitUntil(() -> rowOf(list, text) >= 0);
		// The row index is looked up again after the wait, since the list may have changed while
		// waiting.
		tap(list, rowOf(list, text));
		return open(next);
	}

	/** Waits until a row of the list shows the text; gives that row as the list's adapter draws it. */
	private static View rowWith(Activity screen, int listId, String text) throws Exception {
		ListView list = list(screen, listId);
		waitUntil(() -> rowOf(list, text) >= 0);
		// row gives the view the adapter draws for that position, not necessarily a view on
		// screen.
		return row(list, rowOf(list, text));
	}

	/** The first row as the list shows it (the screens read what is typed there). */
	private static View shownRow(Activity screen, int listId) throws Exception {
		ListView list = list(screen, listId);
		waitUntil(() -> list.getChildCount() > 0);
		// getChildAt(0) is the first view on screen, the one the screen reads typed values back
		// from; the wait ensures it exists.
		return list.getChildAt(0);
	}
}
