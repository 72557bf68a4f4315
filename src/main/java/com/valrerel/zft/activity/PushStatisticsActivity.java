/*
 * Lists push records page by page for a date range and an optional staff member, in a list that
 * loads more on pull-up and restarts on pull-down. The two date views, the staff picker, both pull
 * gestures and the retry button all lead into clean and loadData, which posts request code 0.
 * onResponse then appends each returned page to beans, the rows the adapter displays. The staff
 * list is fetched with request code 2, cached in users and shown in a dialog. start, end,
 * selectUserId and pageNo are shared state read by every request, so they must be set before
 * loadData runs.
 */
package com.valrerel.zft.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.PushStatisticsAdapter;
import com.valrerel.zft.adapter.update.GetStaffAdapter;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.update.PushListDto;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;
import com.valrerel.zft.view.LoadViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PushStatisticsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, HttpResponseInterface {

	/**
	 * xtime shows the start date, dtime the end date and yewujingli the chosen staff member's
	 * name; the first two open the date picker.
	 */
	private TextView xtime, dtime, yewujingli;

	/**
	 * 用来显示数据的listview
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	/**
	 * adapter
	 */
	private PushStatisticsAdapter pushStatisticsAdapter;

	/**
	 * beans is only cleared and appended to, never reassigned, and each change is followed by
	 * notifyDataSetChanged on the adapter built over it.
	 */
	private List<PushListDto> beans = new ArrayList<PushListDto>();
	/**
	 * 第几页
	 */
	private int pageNo = 1;
	/**
	 * 是否刷新
	 */
	private boolean refresh = false;
	/**
	 * 每页的数量
	 */
	private int pageSize = 10;

	/**
	 * 子界面点击进入的提示界面
	 */
	private LoadViewHelper helper;
	/**
	 * Stays empty until a staff member is picked in the dialog and is sent as selectId; start and
	 * end hold unpadded year-month-day text joined by hyphens and are set to today in initView.
	 */
	private String selectUserId = "";
	private String start = "";
	private String end = "";
	/**
	 * Each entry has key, the id sent as selectId, and value, the name shown; it is filled from
	 * request 2 and reused on later taps.
	 */
	private List<Map<String, String>> users = new ArrayList<Map<String, String>>();

	@Override
	protected void createActivity() {
		// initView must run before the helper is built, because the helper wraps the list view
		// that initView looks up; the first request then covers today to today.
		setContentView(R.layout.activity_pushstatistics);
		initView();
		helper = new LoadViewHelper(this.mPullRefreshListView);
		helper.showLoading(getString(R.string.loadview_ing));
		loadData();
	}

	private void loadData() {
		// The logged-in user's id is read from shared storage on every request and sent as userId.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		params.put("userId", loginModel.getId() + "");
		params.put("selectId", selectUserId + "");
		// The dates are compared by parsed value, so a day of 9 comes before a day of 10 even
		// though the text sorts the other way. When start is later than end, no request is sent and
		// the list is shown with its pull ended.
		if (!start.equals("") && !end.equals("") && DateToMillionSeconds(start)>DateToMillionSeconds(end)) {
			showToast("开始时间不能大于结束时间");
			helper.restore();
			mPullRefreshListView.onRefreshComplete();
		} else {
			params.put("start", start + "");
			params.put("end", end + "");
			HttpTool.HttpPost(0, this, "http://api.example/mobi/push/getFabPushList",
					params, this,
					new TypeToken<BaseResult<List<PushListDto>>>() {
					}.getType());
		}
	}

	/**
	 * Parses year-month-day text to epoch milliseconds in the default time zone; parsing accepts
	 * one-digit months and days, so the unpadded strings built in this class parse, and an
	 * unparsable string yields 0.
	 */
	public Long DateToMillionSeconds(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Long millionSeconds = 0L;
		try {
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} // 毫秒
		return millionSeconds;
	}

	public void loadstaffList() {
		// The staff list is requested only while the cache is empty; once it is filled, taps open
		// the dialog directly, otherwise the response to request 2 opens it.
		if (users.size() > 0) {
			showPopupWindow();
		} else {
			LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
					"loginModel", "", this);
			RequestParams params = new RequestParams();
			params.put("userId", loginModel.getId() + "");
			HttpTool.HttpPost(2, this, "http://api.example/mobi/dis/getStaffList",
					params, this,
					new TypeToken<BaseResult<List<Map<String, String>>>>() {
					}.getType());
		}
	}

	private void initView() {
		xtime = (TextView) findViewById(R.id.pushstatistic_xsj);
		dtime = (TextView) findViewById(R.id.pushstatistic_dsj);
		yewujingli = (TextView) findViewById(R.id.pushstatistic_ywjl);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pushstatistic_lv);

		xtime.setOnClickListener(clickListener);
		dtime.setOnClickListener(clickListener);

		// This one calendar seeds both date texts and later opens the picker at whichever date was
		// chosen last, start or end.
		calendar = Calendar.getInstance();

		// Calendar months are zero-based, so one is added: index 0 is shown as 1. The views use
		// slashes while the request values use hyphens.
		xtime.setText(calendar.get(Calendar.YEAR) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		dtime.setText(calendar.get(Calendar.YEAR) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.DAY_OF_MONTH));

		start = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		end = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		mListView = mPullRefreshListView.getRefreshableView();
		// 上拉下拉监听
		mPullRefreshListView.setOnRefreshListener(this);
		// Both pull directions are enabled; the labels set below go only to the bottom indicator,
		// the one used for loading more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getResources().getString(R.string.pull_up_load));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(R.string.pull_loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
		// 去除黑色上下阴影
		mPullRefreshListView
				.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// ListView
		mListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		pushStatisticsAdapter = new PushStatisticsAdapter(beans, this);
		mListView.setAdapter(pushStatisticsAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PushStatisticsActivity.this,
						PushDetailActivity.class);
				// position counts the header row the pull-to-refresh list adds, so one is
				// subtracted to reach the adapter row; the push id is passed to the detail screen
				// as text.
				intent.putExtra("push_id", ((PushListDto) pushStatisticsAdapter
						.getItem(position - 1)).getPushId().toString());
				startActivity(intent);
			}
		});

		yewujingli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadstaffList();
			}
		});
	}

	public void showPopupWindow() {
		View dialogview = getLayoutInflater()
				.inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);

		final GetStaffAdapter getStaffAdapter = new GetStaffAdapter(users, this);
		lv_group.setAdapter(getStaffAdapter);
		CustomDialog.Builder builder = new CustomDialog.Builder(this)
				.setCancelable(true).setContentView(dialogview);
		// With eight or more staff the dialog is limited to half height; fewer rows keep their
		// natural size.
		if (users.size() >= 8) {
			builder.setHalfHeight(true);
		}
		final CustomDialog dialog = builder.create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row makes its key the filter and shows its value, then the dialog
				// closes and the list restarts at page one.
				Map<String, String> map = (Map<String, String>) getStaffAdapter
						.getItem(position);
				yewujingli.setText(map.get("value"));
				selectUserId = map.get("key");
				dialog.dismiss();
				clean();
				loadData();
			}
		});
		dialog.show();
	}

	public void clean() {
		// Resets paging to the first page and sets refresh, so that onResponse clears beans again
		// before appending the new page.
		pageNo = 1;
		refresh = true;
		beans.clear();
		pushStatisticsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		clean();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next page without clearing; after two pull-ups pageNo is 3, the third page
		// of 10 rows.
		pageNo++;
		loadData();
	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		BaseResult<List<PushListDto>> result0;
		BaseResult<List<Map<String, String>>> result2;
		switch (requsetCode) {
		// 获取推送.资料列表
		case 0: {
			if (resultStatus) {
				result0 = (BaseResult<List<PushListDto>>) result;
				if (result0.isOk()) {
					helper.restore();

					// A refresh response replaces the list; otherwise an empty page that arrives
					// while rows are already listed only raises the no-more toast.
					if (refresh) {
						beans.clear();
					} else {
						if (beans.size() > 0 && result0.getResult().size() <= 0) {
							showToast("没有更多数据了哦");
						}
					}
					// The empty view appears only when nothing is listed and the page is empty as
					// well, as with a first page of zero rows.
					if (beans.size() == 0 && result0.getResult().size() == 0) {
						helper.showEmpty(getString(R.string.loadview_no_data),
								getString(R.string.re_loading),
								tryloadOnClickListener);
					}
					refresh = false;
					beans.addAll(result0.getResult());
					pushStatisticsAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				} 
			} else {
				mPullRefreshListView.onRefreshComplete();
				showToast("很抱歉，出错了哦~，请稍后再试!");
				helper.showError(getString(R.string.load_fail),
						getString(R.string.re_loading), tryloadOnClickListener);
			}
			break;
		}
		// A null or empty staff list leaves the cache as it is; otherwise the cache is refilled
		// and the dialog opened.
		case 2: {
			result2 = (BaseResult<List<Map<String, String>>>) result;
			if (result2.isOk()) {
				if (result2.getResult() == null
						|| result2.getResult().size() <= 0) {
					showToast("您没有可以查询的人");
				} else {
					users.clear();
					users.addAll(result2.getResult());
					showPopupWindow();
				}
			} else {
				showToast("获取失败");
			}
			break;
		}
		default:
			break;
		}
	}

	// 显示日期
	private Calendar calendar;

	/**
	 * Id of the date view that opened the picker, so that onDateSet knows whether to change start
	 * or end.
	 */
	private int setDateId;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 显示时间
			setDateId = v.getId();
			DatePickerDialog dp = new DatePickerDialog(
					PushStatisticsActivity.this, DateSet,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dp.show();
		}
	};

	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The picker reports the month zero-based, so one is added again; str goes into the
			// request and showstr into the view, both without leading zeros.
			String str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			String showstr = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
			// 更新日期
			switch (setDateId) {
			case R.id.pushstatistic_xsj:
				xtime.setText(showstr);
				start = str;
				// Each date change restarts from page one with the new range, and loadData refuses
				// the request when start is later than end.
				clean();
				loadData();
				break;
			case R.id.pushstatistic_dsj:
				dtime.setText(showstr);
				end = str;
				clean();
				loadData();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry from the error or empty view: shows the loading view and reloads from page
			// one.
			clean();
			beans.clear();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	public void onFailure() {
		// A transport failure ends the pull animation and shows the error view with a retry
		// button.
		mPullRefreshListView.onRefreshComplete();
		helper.showError(getString(R.string.load_fail),
				getString(R.string.re_loading), tryloadOnClickListener);
	}
}
