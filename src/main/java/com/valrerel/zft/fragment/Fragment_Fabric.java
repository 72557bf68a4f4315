/*
 * Shows the user's fabrics as a paged, pull-to-refresh grid with a title bar that depends on
 * AppContext.roleType, a category popup, sort tabs and a multi-select mode for pushing fabrics or
 * assigning one fabric to a staff member. Every request goes through HttpTool.HttpPost with a
 * request code (0 list, 1 categories, 2 staff, 3 assignment), and each reply returns to
 * onResponse, which branches on that code. The fields pageNo, refresh, type, selfType and orderBy
 * are the list request's state, and beans backs the grid adapter. Any filter or sort change calls
 * clean() before loadData() so the reply replaces the list instead of extending it.
 * onActivityCreated must run first, because it sets context and builds the views that every later
 * handler uses.
 */
package com.valrerel.zft.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.valrerel.frame.BaseFragment;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddFabricActivity;
import com.valrerel.zft.activity.FabricDetailActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.KindOfToneActivity;
import com.valrerel.zft.activity.PushActivity;
import com.valrerel.zft.activity.SearchOhterFabricActivity;
import com.valrerel.zft.adapter.FabricAdapter;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.adapter.SetPriceAdapter;
import com.valrerel.zft.adapter.StringItemAdapter;
import com.valrerel.zft.adapter.update.GetStaffAdapter;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.constant.AppConst;
import com.valrerel.zft.event.AddFabricEvent;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.utils.ScreenUtil;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.utils.StringUtils;
import com.valrerel.zft.utils.UIHelper;
import com.valrerel.zft.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the listener for its own clicks, sort tabs, pulls, long presses, item taps and HTTP
 * replies, so one instance holds all the screen state.
 */
public class Fragment_Fabric extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener2<GridView>,HttpResponseInterface,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	private View view;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private HomeActivity context;
	private PopupWindow popupWindow;
	private RadioGroup rg_fabirc,rg_fabirc2;
	private ListView typeListview;
	private RadioGroup rg_fabric_menu;
	private ImageView iv_tit_search,iv_tit_add,iv_tit_type,iv_tit_type_;
	private TextView tv_tit_right_info,tv_del,tv_push;
	private ImageView iv_tit_fbric_sao,iv_erweima;
	private RelativeLayout view_tit,view_tit_r;
	/**
	 * Paging state: pageNo starts at 1 and grows by one per pull-up, and each request asks for
	 * pageSize items.
	 */
	private int pageNo=1;
	private int pageSize=8;
	/**
	 * Sent unchanged as the sort key; the sort tabs set it to 1, 3 or 2.
	 */
	private int orderBy=1;
	/**
	 * When true, the next successful list reply clears beans before adding; the reply then resets
	 * it to false.
	 */
	private boolean refresh=false;
	private List<FabricListDto> beans=new ArrayList<FabricListDto>();//面料集合
	/**
	 * List kind sent to the server; the tab groups set it to 1–4, and role 1 starts at 1 because
	 * init overrides this default.
	 */
	private int type=3;
	/**
	 * Category key of the chosen popup entry; null stands for the leading all entry.
	 */
	private String selfType=null;
	private FabricAdapter fabricAdapter;
	/**
	 * Latest category reply; popup position p maps to entry p-1 because position 0 is the all
	 * entry.
	 */
	private BaseResult<List<KVDto>> typeResult;
	private StringItemAdapter adapter;
	private LinearLayout ll_bom;
	/**
	 * While true, tapping a grid item toggles its selection instead of opening its detail.
	 */
	private boolean isShowSelect;
	/**
	 * Comma-joined fabric string rebuilt by the push button and by the price dialog.
	 */
	private String fabrics="";
	SetPriceAdapter setPriceAdapter;
	/**
	 * Rows of the price dialog, each a map with name, price and id keys, in the same order as the
	 * selected beans.
	 */
	private List<Map<String, String>> setprice;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if(AppContext.roleType!=3)
		{
			view = inflater.inflate(R.layout.fragment_fabric, container, false);
		}
		else{
			view = inflater.inflate(R.layout.fragment_fabric_school, container, false);
		}
		return view;
	}
	/**
	 * Finds and wires the views once per view: role-specific title buttons first, then the parts
	 * every role shares (category icons, tab groups, grid).
	 */
	private void init()
	{
		view_tit=(RelativeLayout) view.findViewById(R.id.view_tit);
		view_tit_r=(RelativeLayout) view.findViewById(R.id.view_tit_r);
		if(AppContext.roleType==1)
		{
			view_tit.setVisibility(View.VISIBLE);
			iv_tit_search=(ImageView) view.findViewById(R.id.iv_tit_search);
			iv_tit_search.setColorFilter(context.getResources().getColor(R.color.main_color));
			iv_tit_search.setOnClickListener(this);
			iv_tit_add=(ImageView) view.findViewById(R.id.iv_tit_add);
			iv_tit_add.setOnClickListener(this);
			
			tv_tit_right_info=(TextView) view.findViewById(R.id.tv_tit_right);
			tv_tit_right_info.setOnClickListener(this);
			// The bottom bar and right-side text are looked up only for role 1; selection mode
			// shows and hides them.
			ll_bom=(LinearLayout) view.findViewById(R.id.ll_bom);
			tv_del=(TextView) view.findViewById(R.id.tv_del);
			tv_push=(TextView) view.findViewById(R.id.tv_push);
			tv_del.setOnClickListener(this);
			tv_push.setOnClickListener(this);
		}
		if(AppContext.roleType==2)
		{
			view_tit_r.setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_tit_fbric_search).setOnClickListener(this);
			iv_tit_fbric_sao=(ImageView) view.findViewById(R.id.iv_tit_fbric_sao);
			iv_tit_fbric_sao.setColorFilter(context.getResources().getColor(R.color.white));
			iv_tit_fbric_sao.setOnClickListener(this);
		}
		if(AppContext.roleType==3)
		{
			view_tit_r.setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_tit_right_add).setOnClickListener(this);
			view.findViewById(R.id.iv_tit_right_search).setOnClickListener(this);
			iv_tit_fbric_sao=(ImageView) view.findViewById(R.id.iv_tit_fbric_sao);
			iv_tit_fbric_sao.setColorFilter(context.getResources().getColor(R.color.white));
			iv_tit_fbric_sao.setOnClickListener(this);
			
		}
		iv_tit_type=(ImageView) view.findViewById(R.id.iv_tit_type);
		iv_tit_type_=(ImageView) view.findViewById(R.id.iv_tit_type_);
		iv_tit_type_.setColorFilter(getResources().getColor(R.color.main_color));
		if(AppContext.roleType==1)
		{
			iv_erweima=(ImageView) view.findViewById(R.id.iv_erweima);
			iv_erweima.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context,KindOfToneActivity.class));
				}
			});
		}
		// Created empty; it gets its adapter and item listener only when the category reply (code
		// 1) arrives, and the popup displays it.
		typeListview=new ListView(context);
		
		iv_tit_type_.setOnClickListener(typeListItemClickListener);
		iv_tit_type.setOnClickListener(typeListItemClickListener);
		
		rg_fabirc=(RadioGroup) view.findViewById(R.id.rg_fabirc);
		// Switches between list kinds 3 and 4, tells the activity the new kind, and reloads from
		// page 1.
		rg_fabirc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.rb_fabirc1:
					type=3;
					context.setType(type);
					clean();
					context.showLoading();
					loadData();
					break;
				case R.id.rb_fabirc2:
					type=4;
					context.setType(type);
					clean();
					context.showLoading();
					loadData();
					UIHelper.ToastMessage(context, "推送面料有效期90天，请及时收藏自己喜欢的面料");
					break;
				default:
					break;
				}
			}
		});
		rg_fabirc2=(RadioGroup) view.findViewById(R.id.rg_fabric_menu2);
		// Role 1 starts on kind 1 and uses a second tab group for kinds 1 and 2; this runs before
		// the first loadData, so the first request already uses kind 1.
		if(AppContext.roleType==1)
		{
			type=1;
			rg_fabirc2.setVisibility(View.VISIBLE);
			rg_fabirc2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					switch (checkedId) {
					case R.id.rb_b2_1:
						type=1;
						context.setType(type);
						clean();
						context.showLoading();
						loadData();
						break;
					case R.id.rb_b2_2:
						type=2;
						context.setType(type);
						clean();
						context.showLoading();
						loadData();
						break;
					default:
						break;
					}
				}
			});
		}else if (AppContext.roleType==2) {
			rg_fabirc2.setVisibility(View.GONE);
		}
		
		rg_fabric_menu=(RadioGroup) view.findViewById(R.id.rg_fabric_menu);
		rg_fabric_menu.setOnCheckedChangeListener(this);
		
		mPullRefreshGridView=(PullToRefreshGridView) view.findViewById(R.id.gridviewlist);
		mGridView = mPullRefreshGridView.getRefreshableView();
		//设置拉动监听器  
        mPullRefreshGridView.setOnRefreshListener(this);  
        // BOTH lets a pull down reload from page 1 and a pull up fetch the next page; the labels
        // below apply only to the bottom loading layout.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getResources().getString(R.string.pull_loading));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
        mPullRefreshGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
        fabricAdapter=new FabricAdapter(context,beans);
        mGridView.setAdapter(fabricAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: context must be set before init uses it, and the grid must exist before
		// the load helper is bound to it.
		context=(HomeActivity) getActivity();
		// Registration lets addFabricEvent receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		context.setAddType(1);
		init();
		context.initLoadViewHelper(mPullRefreshGridView);
		context.showLoading();
		// The list and categories load in parallel; their replies come back separately under codes
		// 0 and 1.
		loadData();
        loadType();
	}
	/**
	 * 加载面料列表数据
	 */
	private void loadData()
	{
		LoginModel loginModel=(LoginModel) SharedUtil.getSharedPObject("loginModel", "",context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId()+"");
		params.put("pageSize", pageSize+"");
		params.put("pageNo", pageNo+"");
		params.put("type", type+"");
		params.put("selfType", selfType);
		params.put("orderBy", orderBy+"");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/fabric/getFabricList", params, this, new TypeToken<BaseResult<List<FabricListDto>>>(){}.getType());
	}
	/**
	 * 加载面料类型
	 */
	private void loadType()
	{
		LoginModel loginModel=(LoginModel) SharedUtil.getSharedPObject("loginModel", "",context);
		RequestParams params = new RequestParams();
		params.put("catType", "4");
		params.put("pid", "0");
		params.put("orgId", loginModel.getOrgId());
		HttpTool.HttpPost(1, context, "http://api.example/mobi/fabric/getCat", params, this, new TypeToken<BaseResult<List<KVDto>>>(){}.getType());
	}
	/**
	 * Asks for the staff who can be given a fabric; the reply (code 2) opens the staff picker.
	 */
	public void loadstaffList(){
		LoginModel loginModel=(LoginModel) SharedUtil.getSharedPObject("loginModel", "",context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId()+"");
		HttpTool.HttpPost(2, context, "http://api.example/mobi/dis/getStaffList", params, this, new TypeToken<BaseResult<List<Map<String,String>>>>(){}.getType());
	}
	/**
	 * Sends the assignment using the fields userId (from the staff picker) and itemid (from the
	 * long-press dialog). Type 0 sends maxmoney as a single price; type 1 sends "min,max", so a
	 * 10–20 range becomes "10,20". Reply code is 3.
	 */
	public void disFabric(int type,String maxmoney,String minmoney){
		RequestParams params = new RequestParams();
		params.put("userId", userId+"");
		params.put("type", type+"");
		params.put("fabricId", itemid+"");
		if(type==0){
			params.put("price", maxmoney+"");
		}else{
			params.put("price", minmoney+","+maxmoney);
		}
		HttpTool.HttpPost(3, context, "http://api.example/mobi/dis/disFabric", params, this, new TypeToken<BaseResult<String>>(){}.getType());
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_push:
			// Built here only to check that something is selected; showDialog rebuilds fabrics
			// from the price rows.
			fabrics="";
			for(int i=0;i<beans.size();i++)
			{
				if(beans.get(i).isSelect())
				{
					if(i==beans.size()-1)
					{
						fabrics+=beans.get(i).getId();
					}
					else
					{
						fabrics+=beans.get(i).getId()+",";
					}
				}
			}
			if(StringUtils.isEmpty(fabrics))
			{
				context.showToast("请选择面料");
			}
			else
			{
				showDialog();
			}
			break;
		case R.id.iv_tit_search:
		case R.id.iv_tit_fbric_search:
		case R.id.iv_tit_right_search:
			Intent intent=new Intent(context,SearchOhterFabricActivity.class);
			// The search screen gets "0" for kind 3 and "2" for kind 4; other kinds start it with
			// no type extra.
			if(type==3)
			{
				intent.putExtra("type", "0");
			}
			if(type==4)
			{
				intent.putExtra("type", "2");
			}
			context.startActivity(intent);
			break;
		case R.id.iv_tit_add:
		case R.id.iv_tit_right_add:
			context.startActivity(new Intent(context,AddFabricActivity.class));
			break;
		case R.id.tv_tit_right:
			hideSelect();
			break;
		case R.id.iv_tit_fbric_sao:
			startActivity(new Intent(context,KindOfToneActivity.class));
			break;
		case R.id.tv_del:
			context.showToast("暂不能删除面料");
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a price dialog listing each selected fabric so a price can be set per fabric before
	 * pushing.
	 */
	public void showDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View dview = getActivity().getLayoutInflater().inflate(R.layout.view_list, null);
		final ListView listView=(ListView) dview.findViewById(R.id.show_lv);
		setprice=new ArrayList<Map<String, String>>();
		for(int i=0;i<beans.size();i++){
			if(beans.get(i).isSelect())
			{
				Map<String, String> map=new HashMap<String, String>();
				map.put("name", beans.get(i).getName());
				// A stored range shows only its first part, so a price of "12,30" is shown as
				// "12".
				if(beans.get(i).getPrice().contains(",")){
					map.put("price", beans.get(i).getPrice().split(",")[0]);
				}else{
					map.put("price", beans.get(i).getPrice());
				}
				
				map.put("id", beans.get(i).getId());
				setprice.add(map);
			}
		}
		setPriceAdapter=new SetPriceAdapter(setprice, context);
		listView.setAdapter(setPriceAdapter);
		builder.setPNButtonNoMargins(true);
		builder.setCancelable(true);
		// On OK, reads each row's price, builds "id:price" pairs and opens the push screen with
		// them.
		builder.setContentView(dview).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fabrics="";
				for(int i=0;i<setprice.size();i++){
					// A row scrolled off screen has no view; its fabric keeps the price it was given.
					View row=listView.getChildAt(i-listView.getFirstVisiblePosition());
					String jg=row==null?setprice.get(i).get("price"):((TextView)row.findViewById(R.id.tv_price)).getText().toString();
					String id=setprice.get(i).get("id");
					// An empty or negative price is sent as 0, so ids 7 and 9 with prices "15" and
					// "" give "7:15,9:0".
					if(jg.equals("")||Double.parseDouble(jg)<0)
	            	{
	            		jg="0";
	            	}
					if(i==(setprice.size()-1)){
						fabrics+=id+":"+jg;
					}else{
						fabrics+=id+":"+jg+",";
					}
				}
				// fabrics is empty only when no rows exist, because every row adds at least
				// "id:0".
				if(StringUtils.isEmpty(fabrics))
				{
					context.showToast("请填写价格");
				}
				else
				{
					Intent intent = new Intent(context,PushActivity.class);
					intent.putExtra("fabrics", fabrics);
					// Clears the selection before leaving, so returning to the grid shows normal
					// mode.
					hideSelect();
					context.startActivity(intent);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Leaves selection mode: unselects every bean, hides the adapter's checkboxes, and hides the
	 * right text and bottom bar.
	 */
	private void hideSelect()
	{
		for (FabricListDto fabricListDto : beans) {
			fabricListDto.setSelect(false);
		}
		fabricAdapter.hideSeclect();
		isShowSelect=false;
		tv_tit_right_info.setVisibility(View.GONE);
		ll_bom.setVisibility(View.GONE);
	}
	/**
	 * 菜单点击事件
	 */
	private View.OnClickListener typeListItemClickListener=new View.OnClickListener() {
		// Builds the popup around typeListview on the first tap; later taps toggle it. onResponse
		// also closes it whenever any reply arrives.
		public void onClick(View view) {
            if (popupWindow == null) {  
                popupWindow = new PopupWindow(context);  

                popupWindow.setContentView(typeListview);  
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
                popupWindow.setWidth(ScreenUtil.dip2px(context, 150));  
                popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));  
                popupWindow.setOutsideTouchable(true);  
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
	/**分类列表点击事件*/
	private AdapterView.OnItemClickListener typeOnItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Position 0 clears the category; another position takes the key at pos-1, and if no
			// category reply has arrived the previous selfType stays.
			if(pos==0)
			{
				selfType=null;
			}
			else
			{
				if(typeResult!=null)
				{
					selfType=typeResult.getResult().get(pos-1).getKey();
				}
			}
			// Every choice, even the same one, reloads from page 1.
			clean();
			context.showLoading();
			loadData();
		}
	};
	/**
	 * 清空分页页码并标识为刷新
	 */
	public void clean()
	{
		this.pageNo=1;
		this.refresh=true;
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Shows loading before the switch, even for ids outside the three sort tabs.
		context.showLoading();
		switch (id) {
		case R.id.rb_b1:
			clean();
			this.orderBy=1;
			loadData();
			break;
		case R.id.rb_b2:
			clean();
			this.orderBy=3;
			loadData();
			break;
		case R.id.rb_b3:
			clean();;
			// The third tab maps to sort key 2 and the second tab to 3.
			this.orderBy=2;
			loadData();
			break;

		default:
			break;
		}
	}
	@Subscriber//订阅  
    public void addFabricEvent(AddFabricEvent event)
	{
		clean();
		loadData();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		clean();
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Asks for the next page; refresh stays false, so the reply is appended to beans.
		pageNo++;
		loadData();
	}
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		// Every reply, whatever its code, first ends the loading state and closes the category
		// popup.
		context.showSuccess();
		if(popupWindow!=null)
		popupWindow.dismiss();
		switch (requsetCode) {
		case 0:
			if(resultStatus)
			{
				@SuppressWarnings("unchecked")
				BaseResult<List<FabricListDto>> result0=(BaseResult<List<FabricListDto>>)result;
				if(result0.isOk())
				{
					// A refresh clears the old list. Otherwise an empty later page means the end:
					// with 8 items shown and page 2 returning none, a toast appears and the grid
					// is unchanged.
					if(refresh==true)
					{
						beans.clear();
					}
					else
					{
						if(beans.size()>0 && result0.getResult().size()<=0)
						{
							context.showToast("没有更多数据了哦");
						}
					}
					// Empty state only when both the current list and the reply are empty; its
					// retry reloads page 1.
					if(beans.size()==0 && result0.getResult().size()==0)
					{
						context.showEmpty(tryloadOnClickListener);
					}
					refresh=false;
					beans.addAll(result0.getResult());
					fabricAdapter.notifyDataSetChanged();;
					mPullRefreshGridView.onRefreshComplete();
				}
			}
			else
			{
				context.showToast("很抱歉，出错了哦~，请稍后再试!");
				context.showError(null, tryloadOnClickListener);
				mPullRefreshGridView.onRefreshComplete();
			}
			break;
		case 1:
			// A refused reply or one without a list leaves the categories as they were.
			if(!resultStatus||((BaseResult<List<KVDto>>)result).getResult()==null)
			{
				break;
			}
			typeResult=(BaseResult<List<KVDto>>)result;
			// One slot longer than the reply so slot 0 holds the all entry; 3 categories give 4
			// entries.
			String[] typeStrings = new String[typeResult.getResult().size()+1];
			typeStrings[0]="全部";
			if(typeStrings.length>1)
			{
				for (int i = 1; i < typeStrings.length; i++) {
					typeStrings[i]=typeResult.getResult().get(i-1).getValue();
				}
			}
			adapter=new StringItemAdapter(typeStrings, context);
			typeListview.setAdapter(adapter);
			typeListview.setOnItemClickListener(typeOnItemClickListener);
			break;
		case 2:
			@SuppressWarnings("unchecked")
			BaseResult<List<Map<String,String>>> result2=(BaseResult<List<Map<String,String>>>)result;
			// Opens the staff picker only when the list is non-empty; otherwise it shows a toast.
			if(result2.isOk()){
				if(result2.getResult()!=null&&result2.getResult().size()>0){
					showPopupWindow(result2.getResult());
				}else{
					showToast("您没有可以分配的人");
				}
			}else{
				showToast("获取失败");
			}
			break;
		case 3:
			@SuppressWarnings("unchecked")
			BaseResult<String> result3=(BaseResult<String>)result;
			if(result3.isOk()){
				showToast("分配成功");
			}else{
				showToast("分配失败");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Retry action for the empty and error states; reloads from page 1 with loading shown.
	 */
	private View.OnClickListener tryloadOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clean();
			context.showLoading();
			loadData();
		}
	};
	@Override
	public void onFailure() {
		context.showError(null, tryloadOnClickListener);
		mPullRefreshGridView.onRefreshComplete();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 弹出选择面料dialog
	 */
	private void showDialog2(final int fabricId){
		List<String> list=new ArrayList<String>();
		list.add("分配面料");
		list.add("推送面料");
		View dialogview = context.getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group=(ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter=new OneTextAdapter(list, context);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog=new CustomDialog.Builder(context)
			.setContentView(dialogview)
			.setNocontentnoPadding(true)
			.setCancelable(true)
			.create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are matched by their label text, so these strings must match the ones
				// added to the list above.
				if(onetextadapter.getItem((int)id).toString().equals("分配面料")){
					itemid=fabricId;
					userId="";
					showdialog();
				}else if(onetextadapter.getItem((int)id).toString().equals("推送面料")){
					fabricAdapter.showSeclect();
					isShowSelect=true;
					tv_tit_right_info.setVisibility(View.VISIBLE);
					ll_bom.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// Supplier boss and manager roles enter selection mode directly on kind 1 and get the
		// action dialog on other kinds; other role-1 users always enter selection mode. Returning
		// true stops the press from also counting as a tap.
		if(AppContext.roleTypeRoot==AppConst.SupplierBoss ||AppContext.roleTypeRoot==AppConst.SupplierManager){
			FabricListDto fabricListDto=(FabricListDto) fabricAdapter.getItem(pos);
			if(type==1){
				fabricAdapter.showSeclect();
				isShowSelect=true;
				tv_tit_right_info.setVisibility(View.VISIBLE);
				ll_bom.setVisibility(View.VISIBLE);
			}else{
				showDialog2(Integer.parseInt(fabricListDto.getId()));
			}
			return true;
		}else if(AppContext.roleType==1)
		{
			fabricAdapter.showSeclect();
			isShowSelect=true;
			tv_tit_right_info.setVisibility(View.VISIBLE);
			ll_bom.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	/**
	 * Text view tapped in the assignment dialog; set before loadstaffList so the picker can write
	 * the chosen name into it.
	 */
	TextView popupreturnview;
	/**
	 * 弹出选择dialog
	 */
	public void showPopupWindow(List list){
		View dialogview = context.getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group=(ListView) dialogview.findViewById(R.id.lvGroup);
		final GetStaffAdapter getStaffAdapter=new GetStaffAdapter(list, context);
		lv_group.setAdapter(getStaffAdapter);
		CustomDialog.Builder builder = new CustomDialog.Builder(context)
		.setNocontentnoPadding(true)
		.setCancelable(true)
		.setContentView(dialogview);
		if(list.size()>=8){
			builder.setHalfHeight(true);
		}
		final CustomDialog dialog=builder
		.create();
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map=(Map<String, String>) getStaffAdapter.getItem(position);
				popupreturnview.setText(map.get("value"));
				userId=map.get("key");
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private String userId="";
	/**
	 * Checked id of the price-mode radio group, starting at single price; it is a field, so it
	 * keeps its value from one assignment dialog to the next.
	 */
	private int djorqj=R.id.radiobtn_danjia;
	private int itemid=0;
	/**
	 * Assignment dialog: the staff name opens the picker, the radio group switches between the
	 * single-price and range inputs, and OK checks the input before calling disFabric.
	 */
	public void showdialog(){
		View mlfp = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_mlfp, null);
		final TextView jl=(TextView) mlfp.findViewById(R.id.jl);
		final EditText dj=(EditText) mlfp.findViewById(R.id.edt_danjia);
		final EditText qjx=(EditText) mlfp.findViewById(R.id.edt_qjx);
		final EditText qjd=(EditText) mlfp.findViewById(R.id.edt_qjd);
		final RadioGroup group=(RadioGroup) mlfp.findViewById(R.id.radiogroup_jgsz);
		final LinearLayout qujian=(LinearLayout)mlfp.findViewById(R.id.ly_qujian);
		final LinearLayout danjia=(LinearLayout)mlfp.findViewById(R.id.ly_danjia);
		jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupreturnview=(TextView) v;
				loadstaffList();
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				djorqj=checkedId;
				switch (checkedId) {
				case R.id.radiobtn_danjia:
					qujian.setVisibility(View.GONE);
					danjia.setVisibility(View.VISIBLE);
					break;
				case R.id.radiobtn_qujian:
					qujian.setVisibility(View.VISIBLE);
					danjia.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		final CustomDialog dialog=new CustomDialog.Builder(getActivity())
			.setContentView(mlfp)
			.setPositiveButtonNotDismiss(true)
			.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (djorqj) {
					case R.id.radiobtn_danjia:
						if(dj.getText().toString().equals("")){
							showToast("请输入价格");
							return;
						}else{
							if(Integer.parseInt(dj.getText().toString())<0){
								showToast("价格不能小于0");
								return;
							}else{
								disFabric(0,dj.getText().toString(),"");
							}
						}
						break;
					case R.id.radiobtn_qujian:
						if(qjd.getText().toString().equals("")||qjx.getText().toString().equals("")){
							showToast("请输入价格");
							return;
						}else{
							// qjx is the lower bound and qjd the upper: min 20 with max 10 is
							// rejected, and min 10 with max 20 calls disFabric(1,"20","10").
							if(Integer.parseInt(qjx.getText().toString())<0||Integer.parseInt(qjd.getText().toString())<0){
								showToast("价格不能小于0");
								return;
							}else{
								if(Integer.parseInt(qjx.getText().toString())>Integer.parseInt(qjd.getText().toString())){
									showToast("请输入正确的区间");
									return;
								}else{
									disFabric(1,qjd.getText().toString(),qjx.getText().toString());
								}
							}
						}
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// In selection mode a tap flips the item's selection and redraws; otherwise it opens the
		// detail screen with the fabric's id and type.
		if(isShowSelect)
		{
			if(beans.get(postion).isSelect())
			{
				beans.get(postion).setSelect(false);
			}
			else
			{
				beans.get(postion).setSelect(true);
			}
			fabricAdapter.notifyDataSetChanged();
		}
		else
		{
			Intent intent=new Intent(context, FabricDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fabricId", beans.get(postion).getId());
			bundle.putString("type", beans.get(postion).getType());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

}
