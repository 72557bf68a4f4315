/*
 * Runs customer, organisation, equipment, resume and search flows with the seeded accounts of all
 * three roles, against JobTest's StandInServer. Tests switch accounts midway with home(...) to see
 * one user's action from another user's screens. They read lists through the helpers at the
 * bottom, which return nothing while a loading or empty view replaces a list. Server routes are
 * overridden with answer, hold or a Refusal to force refused, failed, empty or late replies. Pulls
 * are triggered by calling the refresh listeners directly, not by gestures.
 */
package com.valrerel.zft.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddEquipmentActivity;
import com.valrerel.zft.activity.CustcaRecordActivity;
import com.valrerel.zft.activity.CustomerActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.HrDetailActivity;
import com.valrerel.zft.activity.OrgDetailActivity;
import com.valrerel.zft.activity.SEquipmentDetailActivity;
import com.valrerel.zft.activity.SearchActivity;
import com.valrerel.zft.activity.SearchEquipmentActivity;
import com.valrerel.zft.activity.SearchHRListActivity;
import com.valrerel.zft.activity.SearchMyOrgActivity;
import com.valrerel.zft.activity.SearchOrgActivity;
import com.valrerel.zft.activity.SearchRoActivity;
import com.valrerel.zft.activity.SearchSupplierActivity;
import com.valrerel.zft.activity.UpdateTextInfoActivity;
import com.valrerel.zft.activity.update.MyResumeActivity;
import com.valrerel.zft.activity.update.ReceivedResumeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Jobs E33–E38: customers, organisations, equipment and people. */
public class CustomerJobsTest extends JobTest {

	@Test
	public void aCompanyAppliesToASchoolWhichAgreesAndBothListEachOther() throws Exception {
		HomeActivity home = home("fzqy", R.id.rb_login_b2);
		click(home, R.id.imv_search);
		// open returns the activity the previous click started, so each step continues on the
		// newly opened screen.
		SearchActivity search = open(SearchActivity.class);
		type(search, R.id.edt_searchall, "明德");
		click(search, R.id.tv_s_org2);
		SearchOrgActivity found = open(SearchOrgActivity.class);
		// The keyword search must list only the one matching school before it is opened.
		waitUntil(() -> shown(found, R.id.view_list, R.id.tv_tit).equals(List.of("明德中学")));
		tap(list(found, R.id.view_list), 0);
		OrgDetailActivity org = open(OrgDetailActivity.class);
		waitUntil(() -> text(org, R.id.tv_zyyw).equals("主营业务:中学教育"));
		click(org, R.id.tv_tit_right_info);
		choose(1); // 核心客户
		waitUntil(() -> "已发送请求".equals(lastToast()));

		// Switching to the school's account shows the pending application in its record list.
		home = home("xx", R.id.rb_login_b3);
		check(home, R.id.bom_m4);
		click(home, R.id.ly_khsqjl);
		CustcaRecordActivity applications = open(CustcaRecordActivity.class);
		waitUntil(() -> shown(applications, R.id.cuscarecord_list, R.id.tv_lic).equals(List.of("锦衣服装有限公司")));
		click(row(list(applications, R.id.cuscarecord_list), 0), R.id.tv_agreen);
		choose(0); // 普通客户
		// Agreeing must both toast and remove the application from the record list.
		waitUntil(() -> "已同意".equals(lastToast()) && shown(applications, R.id.cuscarecord_list, R.id.tv_lic).isEmpty());
		CustomerActivity schools = myCustomers(home);
		waitUntil(() -> shown(schools, R.id.customer_list, R.id.tv_name).equals(List.of("锦衣服装有限公司")));

		home = home("fzqy", R.id.rb_login_b2);
		CustomerActivity mine = myCustomers(home);
		waitUntil(() -> shown(mine, R.id.customer_list, R.id.tv_name).equals(List.of("华纺面料有限公司")));
		// On the company side the first tab lists its supplier, and tab b1 then shows the school,
		// so both sides list each other.
		check(mine, R.id.rb_offer_b1);
		waitUntil(() -> shown(mine, R.id.customer_list, R.id.tv_name).equals(List.of("明德中学")));
	}

	@Test
	public void customerListsEndTheirRefreshWhenTheServerRefusesOrIsDown() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		CustomerActivity customers = myCustomers(home);
		waitUntil(() -> shown(customers, R.id.customer_list, R.id.tv_name).size() > 0);
		// A one-row customer list lets the applications screen load something before the failing
		// route is installed.
		answer("/mobi/cus/cusList", r -> List.of(StandInServer.row("customerId", "102", "ocId", "1", "name", "锦衣服装有限公司", "logo", "")));
		CustcaRecordActivity applications = start(CustcaRecordActivity.class);
		waitUntil(() -> shown(applications, R.id.cuscarecord_list, R.id.tv_lic).size() > 0);
		// The applications (type 2) are refused; for the customers the server is down.
		answer("/mobi/cus/cusList", r -> {
			if ("2".equals(r.get("type"))) {
				throw new StandInServer.Refusal("失败");
			}
			return new StandInServer.Page("down");
		});
		PullToRefreshListView pulled = customers.findViewById(R.id.customer_list);
		PullToRefreshListView pulledToo = applications.findViewById(R.id.cuscarecord_list);
		// setRefreshing(false) puts each list into the refreshing state without scrolling, so the
		// test can see the refusal or failure end it.
		pulled.setRefreshing(false);
		customers.onPullDownToRefresh(pulled);
		pulledToo.setRefreshing(false);
		applications.onPullUpToRefresh(pulledToo);
		// Both lists leave the hierarchy once their error views show, and the progress dialog must
		// also be closed.
		waitUntil(() -> customers.findViewById(R.id.customer_list) == null && applications.findViewById(R.id.cuscarecord_list) == null);
		assertFalse(pulled.isRefreshing());
		assertFalse(pulledToo.isRefreshing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pullingDownMyCustomersTellsTheListItIsEmptiedAtOnce() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		CustomerActivity customers = myCustomers(home);
		waitUntil(() -> shown(customers, R.id.customer_list, R.id.tv_name).size() > 0);
		ListView list = list(customers, R.id.customer_list);
		// A null view is passed, so the handler must not depend on the pulled view.
		customers.onPullDownToRefresh(null);
		assertEquals(list.getAdapter().getCount(), list.getCount()); // or ListView throws on its next layout
	}

	@Test
	public void theOrganisationPageShowsItsFabricsAndStockAndRefusesItselfAndStudentsAsCustomers() throws Exception {
		home("gys", R.id.rb_login_b1);
		OrgDetailActivity own = start(OrgDetailActivity.class, orgPage("101", "华纺面料有限公司"));
		waitUntil(() -> text(own, R.id.tv_zyyw).equals("主营业务:棉麻面料"));
		check(own, R.id.rb_info_b1);
		// Tab b1 shows the organisation's fabrics and tab b3 must show only stock, without the
		// fabric rows.
		waitUntil(() -> gridShows(own).contains("精梳纯棉府绸"));
		check(own, R.id.rb_info_b3);
		waitUntil(() -> gridShows(own).contains("库存涤纶坯布") && !gridShows(own).contains("精梳纯棉府绸"));
		// Adding one's own organisation is refused locally with a toast, as is any add from a
		// student account.
		click(own, R.id.tv_tit_right_info);
		assertEquals("不能添加自己为客户", lastToast());

		home("xxyf", R.id.rb_login_b3);
		OrgDetailActivity other = start(OrgDetailActivity.class, orgPage("102", "锦衣服装有限公司"));
		click(other, R.id.tv_tit_right_info);
		assertEquals("学生不能添加客户", lastToast());
	}

	@Test
	public void theOrganisationPageOutlivesARefusedDetailAndRetriesAFailedOne() throws Exception {
		home("gys", R.id.rb_login_b1);
		answer("/mobi/cus/getOrgDetail", r -> {
			throw new StandInServer.Refusal("没有找到企业");
		});
		OrgDetailActivity refused = start(OrgDetailActivity.class, orgPage("102", "锦衣服装有限公司"));
		// settle lets the refused detail reply arrive before tabs are switched.
		settle();
		check(refused, R.id.rb_info_b1);
		settle();
		check(refused, R.id.rb_info_b2); // draws the detail it has: no organisation type
		assertFalse(refused.isFinishing());

		int[] asked = {0};
		// The first request answers as down and every later one with a detail, so asked[0] goes 0,
		// 1. The reload button must therefore send a fresh request that succeeds.
		answer("/mobi/cus/getOrgDetail", r -> asked[0]++ == 0 ? new StandInServer.Page("down") : StandInServer.row("mainBusiness", "服装加工", "orgType", "2"));
		OrgDetailActivity failed = start(OrgDetailActivity.class, orgPage("102", "锦衣服装有限公司"));
		settle();
		click(failed, R.id.loadview_btn);
		waitUntil(() -> text(failed, R.id.tv_zyyw).equals("主营业务:服装加工"));
	}

	@Test
	public void theOrganisationGridRetriesARefusedPageAndDropsTheReplyOfATabLeft() throws Exception {
		home("gys", R.id.rb_login_b1);
		OrgDetailActivity org = start(OrgDetailActivity.class, orgPage("101", "华纺面料有限公司"));
		waitUntil(() -> text(org, R.id.tv_zyyw).equals("主营业务:棉麻面料"));
		// Every fabric list reply is held until the future completes, so the fabric tab's reply
		// lands after the stock tab's and must not replace it.
		CompletableFuture<Void> held = hold("/mobi/fabric/getFabricList", r -> true);
		check(org, R.id.rb_info_b1); // its reply is held until the stock tab has its own
		check(org, R.id.rb_info_b3);
		waitUntil(() -> gridShows(org).contains("库存涤纶坯布"));
		held.complete(null);
		settle();
		// The late fabric reply was dropped, so the stock tab still shows only stock.
		assertFalse(gridShows(org).contains("精梳纯棉府绸"));

		// Counting requests proves the pull and the reload button each sent one: 2 in all.
		int[] asked = {0};
		answer("/mobi/fabric/getActuals", r -> {
			asked[0]++;
			throw new StandInServer.Refusal("服务器忙");
		});
		org.onPullDownToRefresh(null);
		settle();
		click(org, R.id.loadview_btn);
		settle();
		assertEquals(2, asked[0]);
	}

	@Test
	public void theBossAssignsACustomerToStaff() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		CustomerActivity customers = myCustomers(home);
		waitUntil(() -> shown(customers, R.id.customer_list, R.id.tv_name).contains("锦衣服装有限公司"));
		ListView listed = list(customers, R.id.customer_list);
		// rowOf gives the data index; the long-click position adds the header count, as a ListView
		// with a pull-to-refresh header expects.
		int at = rowOf(listed, R.id.tv_name, "锦衣服装有限公司");
		listed.getOnItemLongClickListener().onItemLongClick(listed, null, at + listed.getHeaderViewsCount(), at);
		Dialog assign = ShadowDialog.getLatestDialog();
		TextView staff = (TextView) assign.findViewById(R.id.jl);
		staff.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvGroup) != null);
		// choose(0) takes the first staff entry from the group list dialog, and the staff field
		// then shows that name.
		choose(0);
		assertEquals("李业务", staff.getText().toString());
		click(assign, R.id.custom_dialog_positive);
		waitUntil(() -> "分配成功".equals(lastToast()));

		home = home("gysyw", R.id.rb_login_b1);
		CustomerActivity assigned = myCustomers(home);
		waitUntil(() -> shown(assigned, R.id.customer_list, R.id.tv_name).equals(List.of("锦衣服装有限公司")));
		// The assigned customer row now records the staff account's id, and that account lists
		// only this customer.
		assertEquals("2", server.find("customers", "ocId", "1").get("staffId"));
	}

	@Test
	public void aStudentPushesTheResumeAndTheCompanyReadsIt() throws Exception {
		HomeActivity home = home("xxyf", R.id.rb_login_b3);
		CustomerActivity customers = myCustomers(home);
		assertEquals("供应商", ((RadioButton) customers.findViewById(R.id.rb_offer_b1)).getText().toString());
		// The test waits for the first tab's progress dialog to close before switching tabs.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first tab has loaded
		check(customers, R.id.rb_offer_b1);
		waitUntil(() -> shown(customers, R.id.customer_list, R.id.tv_name).equals(List.of("华纺面料有限公司")));
		ListView suppliers = list(customers, R.id.customer_list);
		// Long-pressing the first data row, the position just after the headers, offers to push
		// the resume; confirming sends it.
		suppliers.getOnItemLongClickListener().onItemLongClick(suppliers, null, suppliers.getHeaderViewsCount(), 0);
		click(ShadowDialog.getLatestDialog(), R.id.custom_dialog_positive);
		waitUntil(() -> "推送成功".equals(lastToast()));

		home = home("gys", R.id.rb_login_b1);
		check(home, R.id.bom_m4);
		click(home, R.id.ly_sddjl);
		ReceivedResumeActivity received = open(ReceivedResumeActivity.class);
		waitUntil(() -> shown(received, R.id.view_list, R.id.tv_tit).size() == 1);
		tap(list(received, R.id.view_list), 0);
		HrDetailActivity person = open(HrDetailActivity.class);
		String url = shadowOf((WebView) person.findViewById(R.id.webview)).getLastLoadedUrl();
		// The person page loads a web view whose URL ends in the student's user id, 6.
		assertTrue(url, url.endsWith("userId=6"));
	}

	@Test
	public void aStudentEditsTheResumeWithAvatarAndIsFoundBySearch() throws Exception {
		// nanoTime makes the specialty unique, so the later search can only find this run's
		// resume.
		String specialty = "纺织工程" + System.nanoTime();
		HomeActivity home = home("xxyf", R.id.rb_login_b3);
		check(home, R.id.bom_m4);
		click(home, R.id.ly_jl);
		MyResumeActivity resume = open(MyResumeActivity.class);
		waitUntil(() -> text(resume, R.id.tv_sex).equals("男"));
		click(resume, R.id.ly_post);
		UpdateTextInfoActivity edit = open(UpdateTextInfoActivity.class);
		type(edit, R.id.et_info, specialty);
		click(edit, R.id.tv_tit_right_info);
		// The editor's result is delivered back to the resume screen by the test.
		shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(),
				shadowOf(edit).getResultIntent());
		click(resume, R.id.ll_sex);
		choose(1); // 女
		click(resume, R.id.iv_user_img);
		pickImage(resume);
		click(resume, R.id.tv_tit_right_info);
		waitUntil(() -> resume.isFinishing());
		Map<String, Object> saved = server.find("talents", "userId", "6");
		assertEquals("女", saved.get("sex"));
		assertTrue(String.valueOf(saved.get("logo")).startsWith("http://image.example/upload/"));

		home = home("gys", R.id.rb_login_b1);
		click(home, R.id.imv_search);
		SearchRoActivity hub = open(SearchRoActivity.class);
		type(hub, R.id.edt_searchall, specialty);
		click(hub, R.id.tv_hr);
		SearchHRListActivity people = open(SearchHRListActivity.class);
		// The search row shows the specialty with its prefix, which proves the saved resume can be
		// searched.
		waitUntil(() -> shown(people, R.id.view_list, R.id.tv_price).equals(List.of("专业：" + specialty)));
	}

	@Test
	public void anExpertSavesOnlyTheSexAndAPhotoTaken() throws Exception {
		login("xxzj", R.id.rb_login_b3);
		MyResumeActivity resume = start(MyResumeActivity.class);
		waitUntil(() -> !text(resume, R.id.tv_sex).isEmpty());
		// The seeded sex is read and then flipped, so the test works whichever value it holds.
		boolean man = text(resume, R.id.tv_sex).equals("男");
		click(resume, R.id.ll_sex);
		choose(man ? 1 : 0);
		assertTrue(resume.findViewById(R.id.tv_tit_right_info).isShown());
		// The camera (request 2) writes temp.jpg and answers with no Intent; Robolectric cannot start it.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		int uploads = server.uploads.size();
		// Request code 2 with a null intent stands for the camera's reply; the screen then reads
		// temp.jpg and uploads it.
		shadowOf(resume).callOnActivityResult(2, Activity.RESULT_OK, null);
		// The test waits for a new upload and for the progress dialog to close before saving.
		waitUntil(() -> server.uploads.size() > uploads && !ShadowDialog.getLatestDialog().isShowing());
		click(resume, R.id.tv_tit_right_info);
		waitUntil(resume::isFinishing);
		Map<String, Object> saved = server.find("talents", "userId", "15");
		assertEquals(man ? "女" : "男", saved.get("sex"));
		assertTrue(String.valueOf(saved.get("logo")).startsWith("http://image.example/upload/"));
	}

	@Test
	public void aSchoolPublishesEquipmentWithAnImageAndFindsIt() throws Exception {
		String name = "织布机" + System.nanoTime();
		Intent signedIn = login("xx", R.id.rb_login_b3);
		// Keeping the login intent lets home be reopened for the same account without logging in
		// again.
		HomeActivity home = home(signedIn);
		check(home, R.id.bom_m3);
		click(resources(home), R.id.iv_tit_right_btn);
		AddEquipmentActivity add = open(AddEquipmentActivity.class);
		type(add, R.id.et_name, name);
		type(add, R.id.et_price, "1200");
		type(add, R.id.et_person, "孙老师");
		type(add, R.id.et_phone, "13900000009");
		AdapterView<?> grid = add.findViewById(R.id.gridview_ab);
		grid.performItemClick(null, 0, 0);
		pickImage(add);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		click(add, R.id.tv_aab_add);
		waitUntil(() -> add.isFinishing());

		home = home(signedIn); // the tab loads when the app opens again
		ListView equipment = list(resources(home), R.id.view_list);
		// The reopened tab must list the new equipment by its unique name.
		waitUntil(() -> texts(equipment, R.id.tv_tit).contains(name));

		click(home, R.id.imv_search);
		SearchActivity search = open(SearchActivity.class);
		type(search, R.id.edt_searchall, name);
		click(search, R.id.tv_equi);
		SearchEquipmentActivity found = open(SearchEquipmentActivity.class);
		waitUntil(() -> shown(found, R.id.view_list, R.id.tv_tit).equals(List.of(name)));
		tap(list(found, R.id.view_list), 0);
		SEquipmentDetailActivity detail = open(SEquipmentDetailActivity.class);
		// The detail page must show the name, phone and contact typed into the form.
		waitUntil(() -> text(detail, R.id.myneed_tv_title).equals(name));
		assertEquals("13900000009", text(detail, R.id.tv_phone));
		assertEquals("孙老师", text(detail, R.id.tv_name));
	}

	@Test
	public void equipmentWithAPriceThatIsNotANumberIsRefused() throws Exception {
		login("xx", R.id.rb_login_b3);
		AddEquipmentActivity add = start(AddEquipmentActivity.class);
		type(add, R.id.et_name, "织布机");
		// A lone dot is not a valid price; the form refuses it locally and leaves no dialog
		// showing.
		type(add, R.id.et_price, ".");
		type(add, R.id.et_person, "孙老师");
		type(add, R.id.et_phone, "13900000009");
		click(add, R.id.tv_aab_add);
		assertEquals("请输入正确的价格", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEquipmentPageTheServerSendsNoDetailsForOffersAReload() throws Exception {
		login("xx", R.id.rb_login_b3);
		// A null reply gives a page with no details, and the screen must show its no-data load
		// view.
		answer("/mobi/equipment/getDetail", r -> null);
		SEquipmentDetailActivity detail = start(SEquipmentDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SEquipmentDetailActivity.class).putExtra("equipId", "1"));
		waitUntil(() -> detail.findViewById(R.id.loadview_msg) != null
				&& text(detail, R.id.loadview_msg).equals(detail.getString(R.string.loadview_no_data)));
	}

	@Test
	public void recycledSearchRowsShowNothingOfTheRowTheyShowedBefore() throws Exception {
		// The second row carries only an id, so drawing it into the first row's view must clear
		// every text and hide the label.
		answer("/mobi/equipment/getList", r -> List.of(StandInServer.row("id", "1", "name", "织布机", "desc", "九成新", "price", "1200",
				"createTime", "2018-07-01", "status", "1"), StandInServer.row("id", "2")));
		answer("/mobi/cus/searchOrg", r -> List.of(StandInServer.row("orgId", "1", "name", "明德中学", "orgType", "1", "phone", "13800000005"),
				StandInServer.row("orgId", "2", "name", "华纺面料有限公司", "orgType", "2")));
		login("xx", R.id.rb_login_b3);
		ListView equipment = list(start(SearchEquipmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchEquipmentActivity.class).putExtra("keyword", "")), R.id.view_list);
		waitUntil(() -> count(equipment) == 2);
		// Row 0's view is passed as the convertView for position 1 to force recycling.
		View bare = adapter(equipment).getView(1, row(equipment, 0), equipment);
		assertEquals(List.of("", "", "", ""), List.of(text(bare, R.id.tv_tit), text(bare, R.id.tv_content), text(bare, R.id.tv_price), text(bare, R.id.tv_time)));
		assertEquals(View.GONE, bare.findViewById(R.id.tv_lable).getVisibility());
		ListView orgs = list(start(SearchOrgActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchOrgActivity.class)
				.putExtra("pager_type", "2").putExtra("keyword", "")), R.id.view_list);
		waitUntil(() -> count(orgs) == 2);
		View noMajor = adapter(orgs).getView(1, row(orgs, 0), orgs); // a service provider without a major after an employer's phone
		assertEquals(List.of("", ""), List.of(text(noMajor, R.id.tv_t), text(noMajor, R.id.tv_con)));
	}

	@Test
	public void theResourcesTabListsPeopleAndOpensAPersonsPage() throws Exception {
		HomeActivity home = home("xx", R.id.rb_login_b3);
		check(home, R.id.bom_m3);
		View tab = resources(home);
		// rb_e2 switches the resources tab to its people list.
		tab.findViewById(R.id.rb_e2).performClick();
		ListView people = list(tab, R.id.view_list_hr);
		waitUntil(() -> texts(people, R.id.tv_tit).size() > 0);
		tab.findViewById(R.id.rb_b2).performClick(); // the experts
		waitUntil(() -> texts(people, R.id.tv_tit).equals(List.of("朱专家")));
		tap(people, 0);
		HrDetailActivity person = open(HrDetailActivity.class);
		String url = shadowOf((WebView) person.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("userId=15"));
	}

	@Test
	public void theResourcesTabKeepsItsEquipmentWhenARefreshFailsAndNoMoreIsFound() throws Exception {
		// loom answers page 1 with one row and every later page with none. After the failed
		// refresh, a pull up must find nothing new and keep the one row.
		StandInServer.Route loom = r -> "1".equals(r.get("pageNo")) ? List.of(StandInServer.row("id", "1", "name", "织布机")) : List.of();
		answer("/mobi/equipment/getList", loom);
		HomeActivity home = home("xx", R.id.rb_login_b3);
		check(home, R.id.bom_m3);
		PullToRefreshListView pull = (PullToRefreshListView) loaded(resources(home), R.id.view_list);
		waitUntil(() -> count(pull.getRefreshableView()) == 1);
		answer("/mobi/equipment/getList", r -> new StandInServer.Page("down"));
		pulls(pull).onPullDownToRefresh(pull);
		settle();
		answer("/mobi/equipment/getList", loom);
		pulls(pull).onPullUpToRefresh(pull);
		settle();
		// The row from the first load survives both the failed refresh and the empty pull up.
		assertEquals(1, count(pull.getRefreshableView()));
	}

	@Test
	public void theResourcesTabRefreshesOnlyTheListPulled() throws Exception {
		answer("/mobi/equipment/getList", r -> List.of(StandInServer.row("id", "1", "name", "织布机")));
		HomeActivity home = home("xx", R.id.rb_login_b3);
		check(home, R.id.bom_m3);
		View tab = resources(home);
		PullToRefreshListView equipment = (PullToRefreshListView) loaded(tab, R.id.view_list);
		tab.findViewById(R.id.rb_e2).performClick();
		PullToRefreshListView people = (PullToRefreshListView) loaded(tab, R.id.view_list_hr);
		waitUntil(() -> count(people.getRefreshableView()) == 1);
		// The equipment list is answered empty and held, so its reply lands after the people
		// reply.
		answer("/mobi/equipment/getList", r -> List.of());
		CompletableFuture<Void> held = hold("/mobi/equipment/getList", r -> true); // the equipment reply lands after the people's
		pulls(equipment).onPullDownToRefresh(equipment);
		pulls(people).onPullUpToRefresh(people);
		// Either the no-more toast or an emptied people list shows that the people pull was
		// answered.
		waitUntil(() -> "没有更多数据了哦".equals(lastToast()) || count(people.getRefreshableView()) == 0);
		held.complete(null);
		settle();
		// The people list keeps its row, and the late equipment reply empties only the equipment
		// list.
		assertEquals(List.of("周同学"), texts(people.getRefreshableView(), R.id.tv_tit));
		assertEquals(0, count(equipment.getRefreshableView()));
	}

	@Test
	public void searchingMyCustomersFindsOnlyLinkedOrganisations() throws Exception {
		HomeActivity home = home("gys", R.id.rb_login_b1);
		CustomerActivity customers = myCustomers(home);
		click(customers, R.id.iv_tit_right_btn);
		SearchMyOrgActivity search = open(SearchMyOrgActivity.class);
		// Only the two linked organisations are listed; the keyword narrows them to one, whose
		// orgId 102 goes to the next screen.
		waitUntil(() -> shown(search, R.id.view_list, R.id.tv_tit).size() == 2);
		search(search, "锦衣");
		waitUntil(() -> shown(search, R.id.view_list, R.id.tv_tit).equals(List.of("锦衣服装有限公司")));
		tap(list(search, R.id.view_list), 0);
		assertEquals("102", shadowOf(search).getNextStartedActivity().getStringExtra("orgId"));
	}

	@Test
	public void theSupplierSearchScreenListsEachTab() throws Exception {
		login("gys", R.id.rb_login_b1);
		SearchSupplierActivity screen = start(SearchSupplierActivity.class);
		check(screen, R.id.rb_offer_b2);
		// Tab b2 lists both customers, and tab b1 has none, so it shows the no-data text.
		waitUntil(() -> shown(screen, R.id.customer_list, R.id.tv_name).equals(List.of("锦衣服装有限公司", "明德中学")));
		check(screen, R.id.rb_offer_b1);
		waitUntil(() -> screen.findViewById(R.id.loadview_msg) != null
				&& text(screen, R.id.loadview_msg).equals(screen.getString(R.string.loadview_no_data)));
	}

	@Test
	public void theSupplierSearchScreenOpensOnItsFirstTabAndSearchesTheKeyword() throws Exception {
		login("gys", R.id.rb_login_b1);
		List<String> sent = new CopyOnWriteArrayList<>();
		answer("/mobi/cus/cusList", r -> {
			// Each request is logged as type:keyword with an absent keyword as empty, so the list
			// records the first tab's load on open and then the search.
			sent.add(r.get("type") + ":" + (r.has("keyword") ? r.get("keyword") : ""));
			return List.of();
		});
		SearchSupplierActivity screen = start(SearchSupplierActivity.class);
		// The screen opens with the first tab checked and requests its list at once.
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_offer_b1)).isChecked());
		waitUntil(() -> sent.equals(List.of("1:")));
		EditText box = screen.findViewById(R.id.et_content);
		shadowOf(screen).setCurrentFocus(box);
		box.setText("锦衣");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> sent.equals(List.of("1:", "1:锦衣")));
	}

	@Test
	public void searchListsEndAPullTheServerRefusesOrFails() throws Exception {
		login("gys", R.id.rb_login_b1);
		SearchHRListActivity people = start(SearchHRListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchHRListActivity.class).putExtra("type", 0));
		waitUntil(() -> shown(people, R.id.view_list, R.id.tv_price).size() == 1);
		pullsEndWhenRefused(people, "/mobi/hr/getHRList");
		SearchMyOrgActivity customers = start(SearchMyOrgActivity.class);
		waitUntil(() -> shown(customers, R.id.view_list, R.id.tv_tit).size() == 2);
		pullsEndWhenRefused(customers, "/mobi/cus/searchOrg");
		SearchEquipmentActivity equipment = start(SearchEquipmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchEquipmentActivity.class));
		// This equipment search has no keyword extra; settle lets its first load finish before the
		// refusal check.
		settle();
		pullsEndWhenRefused(equipment, "/mobi/equipment/getList");
		SearchSupplierActivity suppliers = start(SearchSupplierActivity.class);
		check(suppliers, R.id.rb_offer_b2);
		waitUntil(() -> shown(suppliers, R.id.customer_list, R.id.tv_name).size() == 2);
		pullsEndWhenRefused(suppliers, "/mobi/cus/cusList");
	}

	/** Each role's rows of the "my" menu open a screen that starts (E38); settings is the last row and logs out. */
	@Test
	public void everyRowOfTheMyMenuOpensItsScreenForEachRole() throws Exception {
		// ly_ddhdml (到货面料, root 14) is left out: Fragment_My.onClick names no screen for it.
		int[] rows = { R.id.ly_customer, R.id.ly_khsqjl, R.id.ly_jl, R.id.ly_wdxq, R.id.ly_sc_wdmlxq, R.id.ly_sc_wsddxq, R.id.ly_wdbj,
				R.id.ly_wdts, R.id.ly_tstj, R.id.ly_wdsc, R.id.ly_wdxh, R.id.ly_myorder, R.id.ly_zhdd, R.id.ly_nbdy, R.id.ly_wdcg,
				R.id.ly_wdcgcgy, R.id.ly_cgqd, R.id.ly_cgtj, R.id.ly_wdxs, R.id.ly_sbxq, R.id.ly_zpxq, R.id.ly_zjxq, R.id.ly_zijinxq,
				R.id.ly_sddjl, R.id.ly_jlts, R.id.ly_set };
		// The seeded account of each roleTypeRoot branch of Fragment_My (roots 5, 19, 7, 8, 9, 10, 12, 20, 13, 22, 14, 15, 16,
		// 28, 17, 18) and the rows it shows.
		String[] accounts = { "gys", "gysjl", "gysyw", "gyszy", "gyszj", "fzqy", "fzyf", "fzcg", "fzsj", "fzhtk", "fzly", "fzgd", "xx",
				"xxsy", "xxzj", "xxyf" };
		// counts[a] is how many rows account a must show; for example, index 0 requires gys to
		// show 11 visible rows.
		int[] counts = { 11, 9, 8, 3, 8, 6, 10, 10, 10, 9, 7, 8, 11, 2, 4, 4 };
		// The array is indexed by the user's type from the server row, so type 1 picks
		// rb_login_b1; index 0 is never used.
		int[] radio = { 0, R.id.rb_login_b1, R.id.rb_login_b2, R.id.rb_login_b3 };
		for (int a = 0; a < accounts.length; a++) {
			String name = accounts[a];
			HomeActivity home = home(name, radio[Integer.parseInt((String) server.find("users", "loginName", name).get("type"))]);
			// screen keeps the last activity opened so the loop can log out from it afterwards.
			Activity screen = null;
			int shown = 0;
			for (int id : rows) {
				View row = home.findViewById(id);
				// Only visible rows are clicked, and each must start an activity that stays open.
				if (row.getVisibility() == View.VISIBLE) {
					String what = name + " " + home.getResources().getResourceEntryName(id);
					assertTrue(what, row.performClick());
					Intent next = shadowOf(home).getNextStartedActivity();
					assertNotNull(what + " opens nothing", next);
					screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
					assertFalse(what, screen.isFinishing());
					shown++;
				}
			}
			// The message names the account so a wrong row count points to its branch.
			assertEquals(name, counts[a], shown);
			// tv_exit on the last screen opened logs out before the next account signs in.
			click(screen, R.id.tv_exit);
		}
	}

	// --- helpers -------------------------------------------------------------------------------

	private static Intent orgPage(String orgId, String name) {
		// Builds the intent for an organisation page with the orgId and name extras the page
		// reads.
		return new Intent(RuntimeEnvironment.getApplication(), OrgDetailActivity.class).putExtra("orgId", orgId).putExtra("name", name);
	}

	/** The texts a list on screen shows (none while a loading or empty view stands in its place). */
	private static List<String> shown(Activity activity, int listId, int textId) throws Exception {
		return activity.findViewById(listId) == null ? List.of() : texts(list(activity, listId), textId);
	}

	/** Opens 我的客户 from the home screen's "my" tab. */
	private static CustomerActivity myCustomers(HomeActivity home) {
		check(home, R.id.bom_m4);
		click(home, R.id.ly_customer);
		return open(CustomerActivity.class);
	}

	/** The fabric names in the organisation page's grid while the grid is on screen. */
	private static List<String> gridShows(OrgDetailActivity org) {
		// getRefreshableView gives the GridView inside the pull-to-refresh wrapper. Nothing is
		// read while it is off screen, so a hidden grid yields an empty list.
		GridView grid = ((PullToRefreshGridView) org.findViewById(R.id.view_list)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = 0; grid.isShown() && i < count(grid); i++) {
			out.add(text(row(grid, i), R.id.tv_fabric_name));
		}
		return out;
	}

	/** The text a view with that id shows in each row of the list. */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// count and row come from JobTest and cover the adapter's data rows.
		for (int i = 0; i < count(list); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	/** What a pull-to-refresh list calls when pulled down or up. */
	@SuppressWarnings("rawtypes")
	private static PullToRefreshBase.OnRefreshListener2 pulls(PullToRefreshListView list) {
		// The listener is read by reflection from the view's private field, so tests can call
		// onPullDownToRefresh or onPullUpToRefresh directly.
		return getField(list, "mOnRefreshListener2");
	}

	/** The resources tab's view (Fragment_Resoures) inside the home screen. */	/** The resources tab's view (Fragment_Resoures) inside the home screen. */
	private static View resources(HomeActivity home) {
		View v = home.findViewById(R.id.rg_equm);
		// The loop climbs from the tab's radio group to the direct child of the activity content
		// frame, which is the fragment's root view.
		while (((View) v.getParent()).getId() != R.id.content) {
			v = (View) v.getParent();
		}
		return v;
	}
}
