/*
 * Lists fabrics from the server in a pull-to-refresh grid and lets the user tick some of them. A
 * dialog then asks a price for each ticked fabric, and the activity posts the id:price pairs for
 * the customer org and requirement given in the launching intent. Three POSTs share one callback,
 * onResponse, which tells them apart by request code: 0 fetches a page of fabrics, 1 fetches the
 * categories for the drop-down filter, and 2 sends the push. Page, sort order, fabric type and
 * category live in fields that loadData reads on every call, so each filter change sets a field,
 * calls clean, then calls loadData. A page reply is appended to beans, which backs the grid
 * adapter, unless clean marked it as a fresh first page.
 */
package com.valrerel.zft.activity.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddFabricActivity;
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.activity.KindOfToneActivity;
import com.valrerel.zft.activity.SearchOhterFabricActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.adapter.SetPriceAdapter;
import com.valrerel.zft.adapter.StringItemAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.event.AddFabricEvent;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class FabricPushActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, HttpResponseInterface,
		AdapterView.OnItemClickListener {

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;

	private RelativeLayout view_tit;
	private TextView tv_tit_right_info;
	private LinearLayout ll_bom;
	private TextView tv_del, tv_push;

	private ImageView iv_tit_add, iv_tit_search, iv_tit_type, iv_tit_type_,
			iv_tit_fbric_sao;
	private RadioGroup rg_fabric_menu;

	/** 当前页数 */
	private int pageNo = 1;
	/** 每页显示的条数 */
	private int pageSize = 8;
	/**
	 * Sort code sent as orderBy; the radio handler maps rb_b1 to 1, rb_b2 to 3 and rb_b3 to 2.
	 */
	private int orderBy = 1;

	/**
	 * Set by clean and cleared once a page reply is applied; while it is set, the reply replaces
	 * beans instead of being appended.
	 */
	private boolean refresh = false;

	private FabricAdapter fabricAdapter;

	/**
	 * Passed to FabricAdapter; each item's select flag marks a fabric chosen for the push.
	 */
	private List<FabricListDto> beans = new ArrayList<FabricListDto>();
	/**
	 * True while a grid tap toggles selection rather than opening the detail screen; init sets it
	 * true and only hideSelect clears it.
	 */
	private boolean isShowSelect;

	/**
	 * Requirement id from the intent extra "id", sent as requireId in push.
	 */
	private String Id;

	private RadioGroup rg_fabirc2;
	/**
	 * Fabric type sent with each list request; the second radio group switches it between 1 and 2,
	 * and the search button maps 3 and 4 to its own extra.
	 */
	private int type = 1;
	/**
	 * Customer org id from the extra "orgid", sent as customerIds.
	 */
	private String orgId;
	private ListView typeListview;
	private PopupWindow popupWindow;
	/**
	 * Last category reply, kept so that a drop-down position can be mapped back to its key.
	 */
	private BaseResult<List<KVDto>> result1;
	/**
	 * Category key filter; it is null while the first drop-down entry is picked.
	 */
	private String selfType = null;
	private StringItemAdapter adapter;

	@Override
	protected void createActivity() {
		setContentView(R.layout.fragment_fabric);
		// 获取需求单ID
		Id = getIntent().getStringExtra("id");
		orgId = getIntent().getStringExtra("orgid");

		// init must run before initLoadViewHelper, because the grid that helper receives is only
		// looked up in init. Both requests go out together, and every reply calls showSuccess.
		init();
		initLoadViewHelper(mPullRefreshGridView);

		showLoading();
		loadData();
		loadType();
	}

	/**
	 * 初始化控件及监听
	 */
	private void init() {
		findViewById(R.id.iv_erweima).setVisibility(View.GONE);
		view_tit = (RelativeLayout) findViewById(R.id.view_tit);
		view_tit.setVisibility(View.VISIBLE);
		tv_tit_right_info = (TextView) findViewById(R.id.tv_tit_right);
		tv_tit_right_info.setOnClickListener(this);
		ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_push = (TextView) findViewById(R.id.tv_push);
		tv_del.setOnClickListener(this);
		tv_push.setOnClickListener(this);
		iv_tit_type = (ImageView) findViewById(R.id.iv_tit_type);
		iv_tit_type_ = (ImageView) findViewById(R.id.iv_tit_type_);
		iv_tit_type_.setVisibility(View.GONE);
		iv_tit_search = (ImageView) findViewById(R.id.iv_tit_search);
		iv_tit_search.setVisibility(View.GONE);
		iv_tit_add = (ImageView) findViewById(R.id.iv_tit_add);
		iv_tit_add.setVisibility(View.GONE);
		// This list gets its adapter only when the category reply (code 1) arrives, so until then
		// the popup opened from iv_tit_type shows nothing.
		typeListview = new ListView(this);
		iv_tit_type.setOnClickListener(typeListItemClickListener);

		rg_fabric_menu = (RadioGroup) findViewById(R.id.rg_fabric_menu);
		rg_fabric_menu.setOnCheckedChangeListener(this);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridviewlist);
		mGridView = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setOnRefreshListener(this); // 监听刷新
		// Mode BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
		// next page; only the pull-up labels are customized.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getResources().getString(R.string.pull_up_load));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getResources().getString(R.string.release_load_more));
		mPullRefreshGridView
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mGridView
				.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		fabricAdapter = new FabricAdapter(this, beans);
		mGridView.setAdapter(fabricAdapter);
		mGridView.setOnItemClickListener(this);
		// Selection mode is on from the start, with the title action and bottom bar visible;
		// tapping tv_tit_right later calls hideSelect.
		fabricAdapter.showSeclect();
		isShowSelect = true;
		tv_tit_right_info.setVisibility(View.VISIBLE);
		ll_bom.setVisibility(View.VISIBLE);
		rg_fabirc2 = (RadioGroup) findViewById(R.id.rg_fabric_menu2);
		// Only role 1 can switch between fabric types 1 and 2; role 2 hides the switch and keeps
		// the default type 1.
		if (AppContext.roleType == 1) {
			type = 1;
			rg_fabirc2.setVisibility(View.VISIBLE);
			rg_fabirc2
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup radioGroup,
											  int checkedId) {
							switch (checkedId) {
								case R.id.rb_b2_1:

									type = 1;
									clean();
									showLoading();
									loadData();
									break;
								case R.id.rb_b2_2:
									type = 2;
									clean();
									showLoading();
									loadData();
									break;
								default:
									break;
							}
						}
					});

		} else if (AppContext.roleType == 2) {
			rg_fabirc2.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载面料
	 */
	private void loadData() {
		// Login data is read from shared storage on each request and its id goes in as userId;
		// page, size, type, category and sort are taken from the fields at call time.
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize + "");
		params.put("pageNo", pageNo + "");
		params.put("userId", loginModel.getId() + "");
		params.put("type", type + "");
		params.put("selfType", selfType);
		params.put("orderBy", orderBy + "");
		HttpTool.HttpPost(0,
				this,
				"http://api.example/mobi/fabric/getFabricList",
				params,
				this,
				new TypeToken<BaseResult<List<FabricListDto>>>() {
				}.getType());
	}

	/**
	 * 加载面料类型
	 */
	private void loadType() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", this);
		RequestParams params = new RequestParams();
		// Request code 1; asks for the top-level (pid 0) categories of catType 4 for the user's
		// org.
		params.put("catType", "4");
		params.put("pid", "0");
		params.put("orgId", loginModel.getOrgId());
		HttpTool.HttpPost(1, this, "http://api.example/mobi/fabric/getCat",
				params, this, new TypeToken<BaseResult<List<KVDto>>>() {
				}.getType());
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_push:
				// A first check of the selection: each selected id is appended, followed by a
				// comma unless it is the bean at the last index. The string only decides whether
				// anything is picked; the dialog then rebuilds fabrics as id:price pairs.
				fabrics = "";
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).isSelect()) {
						if (i == beans.size() - 1) {
							fabrics += beans.get(i).getId();
						} else {
							fabrics += beans.get(i).getId() + ",";
						}
					}
				}
				if (StringUtils.isEmpty(fabrics)) {
					showToast("请选择面料");
				} else {
					showDialog();
				}

				break;
			case R.id.iv_tit_search:
			case R.id.iv_tit_fbric_search:
			case R.id.iv_tit_right_search:
				Intent intent = new Intent(this, SearchOhterFabricActivity.class);
				// Types 3 and 4 pass a "type" extra of "0" and "2"; any other type starts the
				// search with no extra.
				if(type == 3){
					intent.putExtra("type", "0");
				}
				if(type == 4){
					intent.putExtra("type", "2");
				}
				startActivity(intent);
				break;
			case R.id.iv_tit_add:
			case R.id.iv_tit_right_add:
				Intent intent1 = new Intent(this, AddFabricActivity.class);
				startActivity(intent1);
				break;
			case R.id.tv_tit_right:
				hideSelect();
				break;
			case R.id.iv_tit_fbric_sao:
				Intent intent2 = new Intent(this, KindOfToneActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_del:
				showToast("暂不能删除面料");
				break;
			default:
				break;
		}

	}

	SetPriceAdapter setPriceAdapter;
	private List<Map<String, String>> setprice;

	// Dialog

	public void showDialog() {
		// Image loading in the grid is turned off while the dialog is up; it is turned back on
		// only when the push reply reports failure.
		fabricAdapter.setLoadImage(false);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View dview = getLayoutInflater().inflate(R.layout.view_list, null);
		final ListView listView = (ListView) dview.findViewById(R.id.show_lv);
		// One row per selected fabric, in grid order, holding its name, first price and id.
		// Example: a fabric priced "12,15" appears with price "12".
		setprice = new ArrayList<Map<String, String>>();
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isSelect()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", beans.get(i).getName());
				// 有多个价格时取第一个
				if (beans.get(i).getPrice().contains(",")) {
					String[] prices = beans.get(i).getPrice().split(",");
					map.put("price", prices[0]);
				} else {
					map.put("price", beans.get(i).getPrice());
				}
				map.put("id", beans.get(i).getId());
				setprice.add(map);
			}
		}
		setPriceAdapter = new SetPriceAdapter(setprice, this);

		listView.setAdapter(setPriceAdapter);
		
		builder.setPNButtonNoMargins(true);
		builder.setContentView(dview)
				.setPositiveButton(R.string.button_ok,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Prices are read back from the row views on screen, and each
								// fabric id from the tag on the price view; a row scrolled out
								// of view gives its price and id from setprice. Example result:
								// "7:12,9:30".
								fabrics = "";
								for (int i = 0; i < setprice.size(); i++) {
									View row = listView.getChildAt(i
											- listView.getFirstVisiblePosition());
									String jg = row == null ? setprice.get(i).get("price")
											: ((TextView) row.findViewById(R.id.tv_price))
													.getText().toString();
									String id = setprice.get(i).get("id");
									// An empty or "0" price stops the whole push with a toast, and
									// nothing is sent.
									if (jg.equals("") || jg.equals("0")
											|| jg == null) {
										showToast("价格不能为0");
										return;
									}

									if (i == setprice.size() - 1) {
										fabrics += id + ":" + jg;
									} else {
										fabrics += id + ":" + jg + ",";
									}
								}
								if (StringUtils.isEmpty(fabrics)) {
									showToast("请填写价格");
								} else {
									push();
								}
							}

						});
		builder.create().show();
	}

	/**
	 * 推送面料
	 */
	private void push() {
		// Request code 2; fabrics here holds the id:price pairs built by the dialog's OK button.
		show("正在发送");
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", this);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("fabrics", fabrics);
		params.put("customerIds", orgId);
		params.put("remark", "");
		params.put("requireId", Id);
		HttpTool.HttpPost(2, this, "http://api.example/mobi/push/push",
				params, this, new TypeToken<BaseResult<String>>() {
				}.getType());
	}

	/**
	 * Unticks every fabric and leaves selection mode, hiding the title action and the bottom bar;
	 * after this a grid tap opens the fabric details.
	 */
	private void hideSelect() {
		for (FabricListDto fabricListDto : beans) {
			fabricListDto.setSelect(false);
		}
		fabricAdapter.hideSeclect();
		isShowSelect = false;
		tv_tit_right_info.setVisibility(View.GONE);
		ll_bom.setVisibility(View.GONE);
	}

	/**
	 * 调用此方法时前面不需要清空beans
	 */
	public void clean() {

		// Resets to the first page without touching beans; the next page reply clears beans
		// because refresh is set. Example: with three pages loaded, clean followed by loadData
		// asks for pageNo 1, and the reply replaces all 24 items.
		pageNo = 1;
		refresh = true;
	}

	/**
	 * RadioGroup点击事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// showLoading runs for every checked change, including ids that the switch below does not
		// handle.
		showLoading();
		switch (id) {
			case R.id.rb_b1:
				clean();
				orderBy = 1;
				loadData();

				break;

			case R.id.rb_b2:
				clean();
				orderBy = 3;

				loadData();
				break;
			case R.id.rb_b3:
				clean();
				orderBy = 2;

				loadData();
				break;
			default:
				break;
		}
	}

	// 监听消息触发
	@Subscriber
	public void addFabricEvent(AddFabricEvent event) {
		// Reloads from page 1 whenever an AddFabricEvent is posted on the event bus.
		clean();
		loadData();
	}

	// 刷新列表
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		clean();
		loadData();

	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		// The next page keeps refresh false, so its items are appended; an empty page with items
		// already shown gives the "no more data" toast.
		pageNo++;
		loadData();

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {

		// Every reply, whatever its code, ends the loading state and closes the category popup.
		showSuccess();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		switch (requsetCode) {
			case 0:
				if (resultStatus) {
					BaseResult<List<FabricListDto>> result0 = (BaseResult<List<FabricListDto>>) result;
					if (result0.isOk()) {
						if (refresh) {

							beans.clear();
						} else {
							if (beans.size() > 0
									&& result0.getResult().size() <= 0) {
								showToast("没有更多数据了哦");
							}
						}
						// An empty first page with nothing loaded shows the empty view with the
						// retry listener.
						if (beans.size() == 0 && result0.getResult().size() == 0)
							showEmpty(tryloadOnClickListener);
						refresh = false;
						beans.addAll(result0.getResult());
						fabricAdapter.notifyDataSetChanged();
						// Stops the pull indicator started from either direction.
						mPullRefreshGridView.onRefreshComplete();
					}
				} else {
					showToast("很抱歉，出错了哦~，请稍后再试!");
					showError(null, tryloadOnClickListener);
				}
				break;
			case 1:
				// A refused reply or one without a list leaves the type list as it was.
				if (!resultStatus || ((BaseResult<List<KVDto>>) result).getResult() == null) {
					break;
				}
				result1 = (BaseResult<List<KVDto>>) result;
				// Index 0 is the "all" entry, so entry i maps to category i-1. Example: 3
				// categories give 4 entries, and tapping position 2 picks the key of category 1.
				String[] typeStrings = new String[result1.getResult().size() + 1];
				typeStrings[0] = "全部";
				if (typeStrings.length > 1) {
					for (int i = 1; i < typeStrings.length; i++) {
						typeStrings[i] = result1.getResult().get(i - 1)
								.getValue();
					}
				}
				adapter = new StringItemAdapter(typeStrings, this);
				typeListview.setAdapter(adapter);
				typeListview.setOnItemClickListener(typeOnItemClickListener);
				break;

			case 2:
				BaseResult<List<String>> result2 = (BaseResult<List<String>>) result;
				if (result2.isOk()) {
					showToast("发送成功");
					// On success the activity closes; on failure image loading resumes so the grid
					// is usable again.
					finish();
				} else {
					showToast("发送失败");
					fabricAdapter.setLoadImage(true);
					showSuccess();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onFailure() {
		showError(null, tryloadOnClickListener);

	}

	// 类型列表点击事件
	private View.OnClickListener typeListItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The popup is built on the first tap, 150 dp wide and dropped below the tapped view
			// at offset 10,10; later taps toggle it.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(FabricPushActivity.this);
				popupWindow.setContentView(typeListview);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setWidth(ScreenUtil.dip2px(
						FabricPushActivity.this, 150.0F));
				popupWindow.setBackgroundDrawable(new ColorDrawable(
						getResources().getColor(R.color.white)));
				popupWindow.setOutsideTouchable(true);
				// Being focusable, with outside touches enabled, lets a tap outside the popup
				// close it.
				popupWindow.setFocusable(true);
				popupWindow.showAsDropDown(view, 10, 10);
			} else {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(view, 10, 10);
				}
			}
		}
	};
	// 类型item点击事件
	private AdapterView.OnItemClickListener typeOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Position 0 clears the category filter; other positions need result1, and when it is
			// null the filter stays as it was before the reload.
			if (pos == 0) {
				selfType = null;
			} else if (result1 != null) {
				selfType = result1.getResult().get(pos - 1).getKey();
			}
			clean();
			showLoading();
			loadData();
		}
	};
	private String fabrics = "";

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Retry handler given to the empty and error views; it reloads from page 1.
	 */
	private View.OnClickListener tryloadOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			clean();
			showLoading();
			loadData();

		}

	};

	private int unitPriceRadioId = R.id.radiobtn_danjia;
	private int itemid = 0;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
							long arg3) {
		// In selection mode a tap flips the item's select flag and redraws the grid; otherwise it
		// opens the fabric detail with the item's id and type.
		if (isShowSelect) {
			if (beans.get(postion).isSelect()) {
				beans.get(postion).setSelect(false);
			} else {
				beans.get(postion).setSelect(true);

			}
			fabricAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, FabricDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fabricId", beans.get(postion).getId());
			bundle.putString("type", beans.get(postion).getType());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
