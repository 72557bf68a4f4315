package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddFabricActivity;
import com.valrerel.zft.activity.CJJLActivity;
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.ImageBrowseActivity;
import com.valrerel.zft.activity.MyCollectionActivity;
import com.valrerel.zft.activity.OrgDetailActivity;
import com.valrerel.zft.activity.PushActivity;
import com.valrerel.zft.activity.SearchActivity;
import com.valrerel.zft.activity.SearchFabricActivity;
import com.valrerel.zft.activity.SearchFabricListActivity;
import com.valrerel.zft.activity.SearchOhterFabricActivity;
import com.valrerel.zft.activity.UpdateFabricActivity;
import com.valrerel.zft.activity.update.GetCatActivity;
import com.valrerel.zft.activity.update.MyReadyStockActivity;
import com.valrerel.zft.activity.update.ReadyStockDetailActivity;
import com.valrerel.zft.activity.update.SearchFabricShowActivity;
import com.valrerel.zft.fragment.Fragment_Fabric;
import com.valrerel.zft.model.FabricListDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Jobs B9–B19: fabrics (B20, the fabric-library application, is a requirement: RequireJobsTest). */
public class FabricJobsTest extends JobTest {

	/**
	 * The supplier's first page holds eight fabrics, so after a pull up the check is only for more
	 * than eight. Picking category position 2 narrows the grid to two fabrics, and the
	 * newest-first sort reverses their order. Position 0 is then the school-uniform blend, which
	 * ties the sort to the detail intent's fabricId "204" and type "2".
	 */
	@Test
	public void fabricTabListsPagesFiltersSortsAndOpensAFabric() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		Fragment_Fabric tab = fabricTab(home);
		GridView grid = grid(tab.getView());
		waitUntil(() -> names(grid).size() == 8);
		tab.onPullUpToRefresh(null);
		waitUntil(() -> names(grid).size() > 8);
		click(tab.getView(), R.id.iv_tit_type);
		// The category list opens in a popup window, not inside the fragment's layout, so its
		// ListView is reached through the application shadow's latest popup.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitUntil(() -> types.getCount() == 3);
		types.performItemClick(null, 2, 2); // 校服面料
		waitUntil(() -> names(grid).equals(Arrays.asList("亚麻平纹现货", "棉涤混纺校服料")));
		((RadioButton) tab.getView().findViewById(R.id.rb_b3)).performClick(); // newest first
		waitUntil(() -> names(grid).equals(Arrays.asList("棉涤混纺校服料", "亚麻平纹现货")));
		grid.performItemClick(null, 0, 0);
		Intent detail = started(FabricDetailActivity.class);
		assertEquals("204", detail.getStringExtra("fabricId"));
		assertEquals("2", detail.getStringExtra("type"));
	}

	/**
	 * A failed category load must not block the fabric grid: a refusal, and then a null reply,
	 * each still give the eight-fabric first page. A fresh home screen is built for the second
	 * case so the tab loads the categories again under the new reply.
	 */
	@Test
	public void fabricTabOpensWhenTheCategoryListIsRefusedOrEmpty() throws Exception {
		answer("/mobi/fabric/getCat", r -> { throw new StandInServer.Refusal("失败"); });
		GridView grid = grid(fabricTab(home("gys", R.id.rb_login_b1)).getView());
		waitUntil(() -> names(grid).size() == 8);
		answer("/mobi/fabric/getCat", r -> null);
		GridView again = grid(fabricTab(home("gys", R.id.rb_login_b1)).getView());
		waitUntil(() -> names(again).size() == 8);
	}

	@Test
	public void fabricTabEndsItsRefreshWhenTheServerRefusesOrFails() throws Exception {
		// One thrown Refusal and one Page("down") reply let the same steps run against both kinds
		// of failure.
		StandInServer.Route[] replies = { r -> { throw new StandInServer.Refusal("失败"); }, r -> new StandInServer.Page("down") };
		for (StandInServer.Route reply : replies) {
			Fragment_Fabric tab = fabricTab(home("gys", R.id.rb_login_b1));
			PullToRefreshGridView fabrics = (PullToRefreshGridView) loaded(tab.getView(), R.id.gridviewlist);
			// The override goes in only after the tab has loaded, so only the refresh meets the
			// failure.
			answer("/mobi/fabric/getFabricList", reply);
			// setRefreshing puts the widget into the refreshing state that a real pull would,
			// before onPullDownToRefresh is called directly; the assertion then checks that the
			// failure path takes it out again.
			fabrics.setRefreshing();
			tab.onPullDownToRefresh(fabrics);
			settle();
			assertFalse(fabrics.isRefreshing());
			settleRequests(); // the real list again
		}
	}

	/**
	 * A long press followed by a click picks the fabric for pushing, and the price dialog then
	 * holds exactly one row. The pushed fabric must also reach the garment company's tab at the
	 * pushed price.
	 */
	@Test
	public void pushChosenFabricsWithPricesToCustomers() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		GridView grid = grid(fabricTab(home).getView());
		waitUntil(() -> names(grid).contains("精梳纯棉府绸"));
		// The position is looked up by name, so the test does not depend on where the seeded
		// fabric falls in the grid.
		int pos = names(grid).indexOf("精梳纯棉府绸"); // a price with decimals: 28.5
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
		grid.performItemClick(null, pos, pos);
		click(fabricTab(home).getView(), R.id.tv_push);
		Dialog prices = ShadowDialog.getLatestDialog();
		waitUntil(() -> ((ListView) prices.findViewById(R.id.show_lv)).getChildCount() == 1);
		click(prices, R.id.custom_dialog_positive);
		Intent next = started(PushActivity.class);
		// The extra joins the id and the price with a colon, and the decimal price 28.5 must pass
		// through without rounding.
		assertEquals("201:28.5", next.getStringExtra("fabrics"));

		// Robolectric records started activities without creating them, so the captured intent is
		// replayed into a real PushActivity.
		PushActivity push = start(PushActivity.class, next);
		ListView companies = (ListView) push.findViewById(R.id.v_list1);
		waitUntil(() -> companies.getCount() > 0);
		((CheckBox) push.findViewById(R.id.cb_tit_1)).setChecked(true); // all garment companies
		click(push, R.id.tv_push);
		waitUntil(() -> push.isFinishing());
		assertEquals("发送成功", lastToast());

		// Logging in as "fzqy" on the tab's rb_fabirc2 option shows the pushed fabric with 28.5 as
		// its price.
		View garmentTab = fabricTab(home("fzqy", R.id.rb_login_b2)).getView();
		GridView recommended = grid(garmentTab);
		((RadioButton) garmentTab.findViewById(R.id.rb_fabirc2)).performClick();
		waitUntil(() -> names(recommended).contains("精梳纯棉府绸"));
		assertEquals("28.5", item(recommended, "精梳纯棉府绸").getPrice());
	}

	/**
	 * The price dialog's ListView only builds child views for rows on screen, so its child count
	 * falls short of the number chosen. The intent must still name every chosen fabric, which is
	 * counted by splitting the extra on commas.
	 */
	@Test
	public void pushTakesEveryChosenFabricThoughThePriceListScrolls() throws Exception {
		Fragment_Fabric tab = fabricTab(home("gys", R.id.rb_login_b1));
		GridView grid = grid(tab.getView());
		waitUntil(() -> names(grid).size() == 8);
		tab.onPullUpToRefresh(null);
		waitUntil(() -> names(grid).size() > 8);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Each loaded position is clicked once, after the pull up has added the second page.
		for (int i = 0; i < names(grid).size(); i++) {
			grid.performItemClick(null, i, i);
		}
		click(tab.getView(), R.id.tv_push);
		Dialog prices = ShadowDialog.getLatestDialog();
		ListView list = (ListView) prices.findViewById(R.id.show_lv);
		waitUntil(() -> list.getChildCount() > 0);
		assertTrue(list.getChildCount() < names(grid).size()); // the last rows are below the screen
		click(prices, R.id.custom_dialog_positive);
		assertEquals(names(grid).size(), started(PushActivity.class).getStringExtra("fabrics").split(",").length);
	}

	/**
	 * The fabric is assigned through the long-press menu, with a staff member picked in a second
	 * dialog. Logging in as "gysyw" on the same tab option then shows only that fabric, at the
	 * price typed into the assign dialog rather than its listed price.
	 */
	@Test
	public void assignAFabricToStaff() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		View tab = fabricTab(home).getView();
		GridView grid = grid(tab);
		((RadioButton) tab.findViewById(R.id.rb_b2_2)).performClick();
		waitUntil(() -> names(grid).contains("棉涤混纺校服料"));
		int pos = names(grid).indexOf("棉涤混纺校服料");
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
		choose(0); // 分配面料
		Dialog assign = ShadowDialog.getLatestDialog();
		click(assign, R.id.jl);
		// The staff picker opens as a new dialog, so the wait is for the latest dialog to change.
		// The assign dialog stays referenced for the reads and the click that follow.
		waitUntil(() -> ShadowDialog.getLatestDialog() != assign);
		ListView staff = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup);
		// Rows of the staff list are maps, and the name shown sits under the "value" key.
		assertEquals("李业务", ((Map<?, ?>) staff.getItemAtPosition(0)).get("value"));
		staff.performItemClick(null, 0, 0);
		assertEquals("李业务", ((TextView) assign.findViewById(R.id.jl)).getText().toString());
		((EditText) assign.findViewById(R.id.edt_danjia)).setText("20");
		click(assign, R.id.custom_dialog_positive);
		waitUntil(() -> "分配成功".equals(lastToast()));

		View staffTab = fabricTab(home("gysyw", R.id.rb_login_b1)).getView();
		GridView assigned = grid(staffTab);
		((RadioButton) staffTab.findViewById(R.id.rb_b2_2)).performClick();
		waitUntil(() -> names(assigned).equals(Arrays.asList("棉涤混纺校服料")));
		assertEquals("20", item(assigned, "棉涤混纺校服料").getPrice());
	}

	@Test
	public void fabricDetailShowsTheFabricImagesAndOrg() throws Exception {
		FabricDetailActivity detail = detailFromSearch("fzcg", "精梳纯棉府绸");
		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("精梳纯棉府绸"));
		// The price text is the price, a space, and the unit.
		assertEquals("28.5 米", text(detail, R.id.tv_fabric_price));
		click(detail, R.id.tv_detail_btn);
		Intent images = started(ImageBrowseActivity.class);
		// The image browser receives the fabric's two images as a string array extra.
		assertEquals(2, images.getStringArrayExtra("images").length);
		click(detail, R.id.ll_menu_item_org);
		Intent org = started(OrgDetailActivity.class);
		assertEquals("101", org.getStringExtra("orgId"));
	}

	/**
	 * A null reply to the detail request counts as a failed load, and the load view's message
	 * shows the load_fail string.
	 */
	@Test
	public void fabricDetailAnsweredWithoutTheFabricShowsTheLoadError() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		answer("/mobi/fabric/getFabricDetail", r -> null);
		FabricDetailActivity detail = start(FabricDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FabricDetailActivity.class).putExtra("fabricId", "201").putExtra("type", "2"));
		waitUntil(() -> text(detail, R.id.loadview_msg).equals(detail.getString(R.string.load_fail)));
	}

	/**
	 * The supplier opens its own fabric from the tab, and the deal records screen lists the buyer
	 * of a seeded order.
	 */
	@Test
	public void supplierSeesTheDealRecordsOfItsFabric() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		GridView grid = grid(fabricTab(home).getView());
		waitUntil(() -> names(grid).contains("精梳纯棉府绸"));
		// Only the position identifies the fabric; the id argument is passed as 0.
		grid.performItemClick(null, names(grid).indexOf("精梳纯棉府绸"), 0);
		FabricDetailActivity detail = open(FabricDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("精梳纯棉府绸"));
		click(detail, R.id.ly_transaction_record);
		CJJLActivity deals = open(CJJLActivity.class);
		ListView list = (ListView) deals.findViewById(R.id.lv_cjjl);
		// The row is found by its time text rather than by position, so the check holds whatever
		// order the records arrive in.
		assertEquals("锦衣服装有限公司", text(row(list, rowOf(list, "2018-06-01 09:30:00")), R.id.tv_name)); // seeded order 501

	}

	/**
	 * Turning the favourite on makes the fabric the only entry in my favourites. Turning it off
	 * from there leaves a freshly started favourites screen empty, with the no-data message and
	 * zero items.
	 */
	@Test
	public void favouriteOnListsItInMyFavouritesAndOffRemovesIt() throws Exception {
		FabricDetailActivity detail = detailFromSearch("fzcg", "精梳纯棉府绸");
		// The favourite button is clicked only once it is visible, since it stays hidden until the
		// detail has loaded.
		waitUntil(() -> detail.findViewById(R.id.iv_tit_right_btn).getVisibility() == View.VISIBLE);
		click(detail, R.id.iv_tit_right_btn);
		waitUntil(() -> "收藏成功".equals(lastToast()));

		HomeActivity home = start(HomeActivity.class); // the app again, logged in
		((RadioButton) home.findViewById(R.id.bom_m4)).performClick();
		click(home, R.id.ly_wdsc);
		MyCollectionActivity favourites = open(MyCollectionActivity.class);
		GridView grid = grid(favourites.getWindow().getDecorView());
		waitUntil(() -> names(grid).equals(Arrays.asList("精梳纯棉府绸")));
		grid.performItemClick(null, 0, 0);
		FabricDetailActivity again = open(FabricDetailActivity.class);
		waitUntil(() -> again.findViewById(R.id.iv_tit_right_btn).getVisibility() == View.VISIBLE);
		click(again, R.id.iv_tit_right_btn);
		waitUntil(() -> "已取消收藏".equals(lastToast()));

		// A new MyCollectionActivity is started so the list loads again after the removal, instead
		// of reusing the earlier screen's grid.
		MyCollectionActivity after = start(MyCollectionActivity.class, new Intent(home, MyCollectionActivity.class));
		waitUntil(() -> after.getString(R.string.loadview_no_data).equals(text(after, R.id.loadview_msg)));
		assertEquals(0, grid(after.getWindow().getDecorView()).getCount());
	}

	/**
	 * The list route is overridden to a single row, so the grid starts with exactly one favourite.
	 */
	@Test
	public void myFavouritesPulledDownLetGoOfTheirRowsAtOnce() throws Exception {
		login("fzcg", R.id.rb_login_b2);
		answer("/mobi/fabric/getFabricList", r -> Arrays.asList(StandInServer.row("id", "201", "type", "1", "name", "精梳纯棉府绸")));
		MyCollectionActivity favourites = start(MyCollectionActivity.class);
		GridView grid = grid(favourites.getWindow().getDecorView());
		waitUntil(() -> grid.getCount() == 1);
		favourites.onPullDownToRefresh(null);
		// GridView keeps its own item count, which changes only when the adapter reports a change.
		// Equality right after the pull shows the activity notified the grid when it dropped the
		// rows.
		assertEquals(grid.getAdapter().getCount(), grid.getCount()); // no item left to tap before the reply lands
	}

	/**
	 * The edit changes the unit, name and price and adds an image. Both the detail still on screen
	 * and the tab's grid are then checked for the new values, so each must reload after the save.
	 */
	@Test
	public void editAFabricWithUnitAndImagesRefreshesItsDetailAndTheTab() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		GridView grid = grid(fabricTab(home).getView());
		waitUntil(() -> names(grid).contains("涤纶牛津布现货"));
		grid.performItemClick(null, names(grid).indexOf("涤纶牛津布现货"), 0);
		FabricDetailActivity detail = open(FabricDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("涤纶牛津布现货"));
		click(detail, R.id.tv_tit_right_info);
		UpdateFabricActivity edit = open(UpdateFabricActivity.class);
		Spinner unit = (Spinner) edit.findViewById(R.id.spinner01);
		// The unit spinner is filled asynchronously with three units, and the preselected one
		// comes from the saved fabric.
		waitUntil(() -> unit.getCount() == 3);
		assertEquals("米", unit.getSelectedItem());
		unit.setSelection(1); // 码
		type(edit, R.id.et_name, "防水牛津布（改）");
		type(edit, R.id.et_price, "19.5");
		GridView images = (GridView) edit.findViewById(R.id.gridview_ab);
		images.performItemClick(null, 1, 0); // the add tile after the fabric's one image
		pickImage(edit);
		// Before the pick the adapter holds the one image plus the add tile, 2 items; after the
		// pick it holds 3.
		waitUntil(() -> images.getAdapter().getCount() == 3);
		click(edit, R.id.tv_aab_add);
		waitUntil(() -> edit.isFinishing());

		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("防水牛津布（改）"));
		assertEquals("19.5 码", text(detail, R.id.tv_fabric_price));
		waitUntil(() -> names(grid).contains("防水牛津布（改）"));
		// The server's stored record for fabric 203 keeps two images in order, the fabric's
		// existing one first and the new one after it.
		List<?> kept = (List<?>) server.need("fabrics", "id", "203").get("images"); // the fabric's image and the new one
		assertEquals(2, kept.size());
		// The first kept image is matched by its full stored address, so the existing image must
		// survive the edit unchanged.
		assertEquals("http://image.example/upload/f203b.jpg", ((Map<?, ?>) kept.get(0)).get("image"));
	}

	/**
	 * Clearing the price and saving must switch the detail's price line to the negotiable text
	 * instead of a number.
	 */
	@Test
	public void editAFabricLeavingThePriceEmptyShowsItAsNegotiable() throws Exception {
		home("gys", R.id.rb_login_b1);
		FabricDetailActivity detail = start(FabricDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FabricDetailActivity.class).putExtra("fabricId", "203").putExtra("type", "1"));
		settle(); // every first reply of the detail is in, so none lands after the edit's reload
		click(detail, R.id.tv_tit_right_info);
		UpdateFabricActivity edit = open(UpdateFabricActivity.class);
		settle();
		// An empty string clears the price field.
		type(edit, R.id.et_price, "");
		click(edit, R.id.tv_aab_add);
		waitUntil(() -> edit.isFinishing());
		waitUntil(() -> text(detail, R.id.tv_fabric_price).equals("价格：面议"));
	}

	/**
	 * A save with only the name filled is refused with the required-field toast and leaves the
	 * screen open. Once the other fields and an image are filled, the new ready stock shows in my
	 * ready stock with an uploaded image.
	 */
	@Test
	public void publishReadyStockAndFindItInMyReadyStock() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		click(fabricTab(home).getView(), R.id.iv_tit_add);
		AddFabricActivity add = open(AddFabricActivity.class);
		type(add, R.id.et_name, "现货府绸B14");
		click(add, R.id.tv_aab_add);
		assertEquals("带*号为必填项", lastToast());
		assertFalse(add.isFinishing());
		type(add, R.id.et_people, "王供应");
		type(add, R.id.et_phone, "13800000001");
		type(add, R.id.et_price, "15");
		type(add, R.id.et_stock, "120");
		type(add, R.id.et_desc, "全棉府绸现货");
		((GridView) add.findViewById(R.id.gridview_ab)).performItemClick(null, 0, 0);
		pickImage(add);
		waitUntil(() -> ((GridView) add.findViewById(R.id.gridview_ab)).getAdapter().getCount() == 2);
		click(add, R.id.tv_aab_add);
		waitUntil(() -> add.isFinishing());

		((RadioButton) home.findViewById(R.id.bom_m4)).performClick();
		click(home, R.id.ly_wdxh);
		MyReadyStockActivity mine = open(MyReadyStockActivity.class);
		GridView grid = grid(mine.getWindow().getDecorView());
		waitUntil(() -> names(grid).contains("现货府绸B14"));
		// The listed image starts with the upload prefix, which shows that the picked image was
		// uploaded before the save.
		assertTrue(item(grid, "现货府绸B14").getImage().startsWith("http://image.example/upload/"));
	}

	@Test
	public void readyStockDetailAndDeletingIt() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		((RadioButton) home.findViewById(R.id.bom_m4)).performClick();
		click(home, R.id.ly_wdxh);
		// The list is built from the recorded intent through a controller that stays in hand, so
		// it can later be paused and resumed as if returning to it.
		ActivityController<MyReadyStockActivity> list = Robolectric.buildActivity(MyReadyStockActivity.class, started(MyReadyStockActivity.class)).setup();
		MyReadyStockActivity mine = list.get();
		GridView grid = grid(mine.getWindow().getDecorView());
		waitUntil(() -> names(grid).contains("库存亚麻坯布"));
		grid.performItemClick(null, names(grid).indexOf("库存亚麻坯布"), 0);
		ReadyStockDetailActivity detail = open(ReadyStockDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_fabric_name).equals("库存亚麻坯布"));
		// Unlike the fabric detail, the ready-stock price carries a currency sign and no unit.
		assertEquals("￥20", text(detail, R.id.tv_fabric_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tit_right_info).getVisibility());
		click(detail, R.id.tv_tit_right_info);
		// Deleting first asks for confirmation in a dialog, whose positive button is clicked.
		click(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive);
		waitUntil(() -> detail.isFinishing());
		assertEquals("删除成功", lastToast());
		list.pause().resume(); // back on the list
		waitUntil(() -> !names(grid).contains("库存亚麻坯布"));
	}

	/**
	 * A null reply for the ready-stock detail leaves the screen open instead of finishing it.
	 */
	@Test
	public void readyStockDetailWithNoResultStaysOpen() throws Exception {
		login("gys", R.id.rb_login_b1);
		answer("/mobi/fabric/getActualDetail", r -> null);
		ReadyStockDetailActivity detail = start(ReadyStockDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadyStockDetailActivity.class).putExtra("id", "1"));
		settle();
		assertFalse(detail.isFinishing());
	}

	/**
	 * The ready-stock list meets a failure page on its first load and on a pull down, and then a
	 * refusal on a pull up. The search screen meets a refusal on a pull down. Every case must end
	 * in no loading dialog and no refreshing widget.
	 */
	@Test
	public void fabricListsEndTheirLoadingWhenTheServerRefusesOrIsDown() throws Exception {
		login("gys", R.id.rb_login_b1);
		answer("/mobi/fabric/getActuals", r -> new StandInServer.Page("down"));
		MyReadyStockActivity stock = start(MyReadyStockActivity.class);
		settle();
		// After the first load meets the failure page, the latest dialog, the loading one, must no
		// longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
		// getField reads the private field by its name, so renaming that field breaks this test.
		PullToRefreshGridView stockGrid = getField(stock, "mPullRefreshGridView");
		stockGrid.setRefreshing();
		stock.onPullDownToRefresh(stockGrid);
		settle();
		assertFalse(stockGrid.isRefreshing());
		// The same route is switched to a refusal and the other pull direction is used, so both
		// kinds of failure are covered on the list.
		answer("/mobi/fabric/getActuals", r -> { throw new StandInServer.Refusal("失败"); });
		stockGrid.setRefreshing();
		stock.onPullUpToRefresh(stockGrid);
		settle();
		assertFalse(stockGrid.isRefreshing());

		// The override is set before the search screen starts, so its own first load already meets
		// the refusal.
		answer("/mobi/fabric/searchFabric", r -> { throw new StandInServer.Refusal("失败"); });
		SearchFabricShowActivity search = start(SearchFabricShowActivity.class);
		PullToRefreshGridView searchGrid = getField(search, "mPullRefreshGridView");
		searchGrid.setRefreshing();
		search.onPullDownToRefresh(searchGrid);
		settle();
		assertFalse(searchGrid.isRefreshing());
	}

	/**
	 * The keyword search narrows the list to the two fabrics whose names contain the keyword, in
	 * that order.
	 */
	@Test
	public void keywordSearchFromTheFabricTab() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		click(fabricTab(home).getView(), R.id.iv_tit_search);
		SearchOhterFabricActivity search = open(SearchOhterFabricActivity.class);
		search(search, "纯棉");
		SearchFabricListActivity list = open(SearchFabricListActivity.class);
		GridView grid = grid(list.getWindow().getDecorView());
		waitUntil(() -> names(grid).equals(Arrays.asList("精梳纯棉府绸", "纯棉斜纹卡其")));
	}

	@Test
	public void searchWithACategoryFilter() throws Exception {
		HomeActivity home = home("fzqy", R.id.rb_login_b2);
		click(home, R.id.imv_search);
		SearchActivity hub = open(SearchActivity.class);
		click(hub, R.id.tv_s_fabric);
		SearchFabricShowActivity show = open(SearchFabricShowActivity.class);
		GridView grid = grid(show.getWindow().getDecorView());
		waitUntil(() -> names(grid).contains("精梳纯棉府绸"));
		click(show, R.id.iv_tit_right_btn);
		Intent toCat = started(GetCatActivity.class);
		// started only returns the recorded intent, so the category picker is created from it; the
		// same intent is handed back with the result at the end.
		GetCatActivity cat = start(GetCatActivity.class, toCat);
		ListView level1 = (ListView) cat.findViewById(R.id.lv_ejfl), level2 = (ListView) cat.findViewById(R.id.lv_sjfl);
		waitUntil(() -> level1.getCount() == 2); // 面料分类 loaded first, so its reply cannot land after the choice
		click(cat, R.id.tv_yjfl);
		choose(1); // 面料成分
		waitUntil(() -> level1.getCount() == 3);
		level1.performItemClick(null, 0, 0); // 棉
		waitUntil(() -> level2.getCount() == 2);
		level2.performItemClick(null, 0, 0); // 纯棉, a leaf: chosen
		// Choosing a leaf closes the picker dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(cat, R.id.edt_gjz, "棉");
		click(cat, R.id.img_search);
		waitUntil(() -> cat.isFinishing());
		// The result is delivered by hand through the shadow, since Robolectric does not pass
		// results between activities on its own.
		shadowOf(show).receiveResult(toCat, Activity.RESULT_OK, shadowOf(cat).getResultIntent());
		// The filter keeps both cotton fabrics and drops the school-uniform blend.
		waitUntil(() -> names(grid).containsAll(Arrays.asList("精梳纯棉府绸", "纯棉斜纹卡其")) && !names(grid).contains("棉涤混纺校服料"));
	}

	/**
	 * Pulling down must empty the grid at once, before the new reply arrives.
	 */
	@Test
	public void aFabricSearchReloadEmptiesTheGridAtOnce() throws Exception {
		login("fzqy", R.id.rb_login_b2);
		SearchFabricShowActivity show = start(SearchFabricShowActivity.class);
		GridView grid = grid(show.getWindow().getDecorView());
		waitUntil(() -> grid.getCount() > 0);
		show.onPullDownToRefresh(null);
		assertEquals(0, grid.getCount()); // no old row is left to tap before the reply
	}

	@Test
	public void aCategoryAnsweredWithNoListIsALeaf() throws Exception {
		// The override answers the root request, pid "0", with one row and answers every deeper
		// request with null.
		answer("/mobi/fabric/getCat", r -> "0".equals(r.get("pid")) ? List.of(StandInServer.row("key", "11", "value", "棉")) : null);
		GetCatActivity cat = start(GetCatActivity.class);
		ListView level1 = (ListView) cat.findViewById(R.id.lv_ejfl);
		waitUntil(() -> level1.getCount() == 1);
		// With no child list, the clicked category is a leaf and is chosen outright instead of
		// opening a next level.
		level1.performItemClick(null, 0, 0);
		settle();
		type(cat, R.id.edt_gjz, "棉");
		click(cat, R.id.img_search);
		// The result extra lists the chosen key in brackets, here "[11]".
		assertEquals("[11]", shadowOf(cat).getResultIntent().getStringExtra("catIds1"));
	}

	@Test
	public void categoryTreeSearch() throws Exception {
		login("fzqy", R.id.rb_login_b2);
		// gcategory is static, so it outlives activity instances; clearing it keeps a value left
		// by an earlier test in the same JVM out of this one.
		SearchFabricActivity.gcategory.clear();
		SearchFabricActivity tree = start(SearchFabricActivity.class);
		ExpandableListView groups = (ExpandableListView) loaded(tree.getWindow().getDecorView(), R.id.expandableListView);
		waitUntil(() -> groups.getExpandableListAdapter() != null);
		// The category tree shows nine groups.
		assertEquals(9, groups.getExpandableListAdapter().getGroupCount());
		// The child view is built straight from the adapter rather than found among the list's
		// children, so no group needs expanding first.
		View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups); // 面料分类
		((GridView) child.findViewById(R.id.gv_child)).performItemClick(null, 0, 0); // 色织布
		search(tree, "棉");
		Intent next = started(SearchFabricListActivity.class);
		// The catIds extra carries the id of the chosen category.
		assertEquals("51", next.getStringExtra("catIds"));
		SearchFabricListActivity list = start(SearchFabricListActivity.class, next);
		GridView grid = grid(list.getWindow().getDecorView());
		waitUntil(() -> names(grid).equals(Arrays.asList("精梳纯棉府绸")));
	}

	/**
	 * The keyword search list meets a refusal on a pull down and a failure page on a pull up, and
	 * the widget must leave the refreshing state after each.
	 */
	@Test
	public void aFabricSearchEndsAPullTheServerRefusesOrFails() throws Exception {
		login("gys", R.id.rb_login_b1);
		SearchFabricListActivity list = start(SearchFabricListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchFabricListActivity.class).putExtra("keyword", "纯棉"));
		GridView grid = grid(list.getWindow().getDecorView());
		waitUntil(() -> names(grid).size() > 0);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.gridviewlist);
		answer("/mobi/fabric/searchFabric", r -> {
			throw new StandInServer.Refusal("失败");
		});
		pull.setRefreshing();
		list.onPullDownToRefresh(pull);
		assertEquals(grid.getAdapter().getCount(), grid.getCount()); // the grid was told its items went
		settle();
		assertFalse(pull.isRefreshing());
		// The second half switches the route to a failure page and pulls up, covering the other
		// failure kind and direction.
		answer("/mobi/fabric/searchFabric", r -> new StandInServer.Page("down"));
		pull.setRefreshing();
		list.onPullUpToRefresh(pull);
		settle();
		assertFalse(pull.isRefreshing());
	}

	// --- helpers ---

	/** The fabric tab, the second of the home screen's fragments. */
	private static Fragment_Fabric fabricTab(HomeActivity home) {
		// The private field is read by name through reflection, so renaming it breaks every test
		// that uses the tab.
		return (Fragment_Fabric) getField(home, "fragment2");
	}

	/** The fabric grid, once loaded. */
	private static GridView grid(View root) throws Exception {
		// getRefreshableView unwraps the plain GridView from its pull-to-refresh wrapper, and the
		// adapter is read from that GridView.
		return ((PullToRefreshGridView) loaded(root, R.id.gridviewlist)).getRefreshableView();
	}

	/**
	 * Names come from the adapter rather than from child views, so rows below the screen count
	 * too. Every item must be a FabricListDto, or the cast throws.
	 */
	private static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((FabricListDto) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static FabricListDto item(AdapterView<?> grid, String name) {
		// When two fabrics share a name, only the first one is returned.
		return (FabricListDto) grid.getAdapter().getItem(names(grid).indexOf(name));
	}

	/** Opens a fabric's detail as a garment company's user does: the search icon, fabric search, the fabric. */
	private static FabricDetailActivity detailFromSearch(String user, String fabric) throws Exception {
		// rb_login_b2 is the login option under which this path runs.
		HomeActivity home = home(user, R.id.rb_login_b2);
		click(home, R.id.imv_search);
		SearchActivity hub = open(SearchActivity.class);
		click(hub, R.id.tv_s_fabric);
		SearchFabricShowActivity show = open(SearchFabricShowActivity.class);
		GridView grid = grid(show.getWindow().getDecorView());
		waitUntil(() -> names(grid).contains(fabric));
		// Only the position identifies the fabric; the id argument is passed as 0.
		grid.performItemClick(null, names(grid).indexOf(fabric), 0);
		return open(FabricDetailActivity.class);
	}
}
