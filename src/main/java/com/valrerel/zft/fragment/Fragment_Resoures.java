/*
 * Loads equipment on start and loads the HR list only when its tab is first opened; each list has
 * its own load method that posts its current page. A pull-down, or a change of HR type, restarts a
 * list at page 1 with its refresh flag set. A pull-up advances that list's page so the reply is
 * appended. Replies and failures both dismiss the activity's loading message and stop the
 * indicators, and results update the adapters in place. Tapping a row opens its detail screen, and
 * the title button opens the add-equipment screen.
 */
package com.valrerel.zft.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseFragment;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.AddEquipmentActivity;
import com.valrerel.zft.activity.HomeActivity;
import com.valrerel.zft.activity.HrDetailActivity;
import com.valrerel.zft.activity.SEquipmentDetailActivity;
import com.valrerel.zft.adapter.SearchEquipmentAdapter;
import com.valrerel.zft.adapter.SearchHRlistAdapter;
import com.valrerel.zft.model.EquipListDto;
import com.valrerel.zft.model.LoginModel;
import com.valrerel.zft.model.TalentListDto;
import com.valrerel.zft.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Resource tab with two pull-to-refresh lists, equipment and HR, switched by rg_equm. Each list
 * keeps its own page counter and refresh flag. Both share one response handler, which tells them
 * apart by request code 0 or 1.
 */
public class Fragment_Resoures extends BaseFragment implements RadioGroup.OnCheckedChangeListener,HttpResponseInterface ,AdapterView.OnItemClickListener,View.OnClickListener{
	private HomeActivity context;
	private View view;
	private PullToRefreshListView mEuimPullRefreshListView,mHrPullRefreshListView;
	private SearchEquipmentAdapter searchEquipmentAdapter;
	private ListView mEuimListView,mHrListView;
	
	private SearchHRlistAdapter searchHRlistAdapter;
	
	/**
	 * Page counters, one per list. Both start at 1, a pull-down sets them back to 1 and a pull-up
	 * adds one, and both lists request pageSize rows.
	 */
	private int equmPageNo = 1;
	private int hrPageNo = 1;
	private int pageSize = 20;
	/**
	 * Set when a list is to be reloaded from page 1; that list's next response clears its rows.
	 * equmRefresh is for equipment, hrRefresh for HR.
	 */
	private boolean equmRefresh =false;
	private boolean hrRefresh =false;
	private List<EquipListDto> mEuimBeans = new ArrayList<EquipListDto>();
	private List<TalentListDto> mHrBeans = new ArrayList<TalentListDto>();
	private RadioGroup rg_equm;
	private LinearLayout rl_hr;
	private RadioGroup rg_hr;
	/**
	 * HR category sent as type: 0 for rb_b1 and 1 for rb_b2. The same value is passed to the HR
	 * detail screen.
	 */
	private int hrType = 0;
	private ImageView iv_tit_right_btn;
	private View.OnClickListener tryEquimOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retries equipment from page 1 with equmRefresh set, so the reply replaces the
			// current rows.
			equmPageNo=1;
			clean();
			loadEquimData();
		}
	};
	private View.OnClickListener tryHrOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Works like the equipment retry but for HR. It sets hrRefresh directly, because
			// clean() only touches the equipment flag.
			hrPageNo=1;
			hrRefresh = true;
			loadHrData();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_resoures, container, false);
		return view;
	}

	private void init() {
		rl_hr = (LinearLayout) view.findViewById(R.id.rl_hr);
		rg_equm = (RadioGroup) view.findViewById(R.id.rg_equm);
		rg_hr = (RadioGroup) view.findViewById(R.id.rg_hr);
		// This fragment's own onCheckedChanged handles the HR type buttons, while rg_equm gets a
		// separate anonymous listener further down.
		rg_hr.setOnCheckedChangeListener(this);
		
		iv_tit_right_btn = (ImageView) view.findViewById(R.id.iv_tit_right_btn);
		iv_tit_right_btn.setOnClickListener(this);
		
		mEuimPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.view_list);
		mEuimListView = mEuimPullRefreshListView.getRefreshableView();
		mEuimPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down sets page 1 and calls clean(), so the next code 0 reply clears
				// mEuimBeans before adding rows.
				equmPageNo=1;
				clean();
				loadEquimData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up requests the next page, for example moving from 1 to 2. Because
				// equmRefresh is false, the reply is appended.
				equmPageNo++;
				loadEquimData();
			}
		});
		mEuimPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载的Label文字
		mEuimPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mEuimPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.pull_loading));

		mEuimPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
		mEuimPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mEuimListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		mEuimListView.setOnItemClickListener(this);
		mEuimListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				
				Intent intent = new Intent(context,SEquipmentDetailActivity.class);
				// pos is shifted down by one to index mEuimBeans, so position 1 opens the first
				// bean.
				intent.putExtra("equipId", mEuimBeans.get(pos-1).getId());
				startActivity(intent);
			}
		});
		searchEquipmentAdapter = new SearchEquipmentAdapter(mEuimBeans, context);
		mEuimListView.setAdapter(searchEquipmentAdapter);
		
		
		mHrPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.view_list_hr);
		mHrListView = mHrPullRefreshListView.getRefreshableView();
		mHrPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				hrPageNo=1;
				hrRefresh = true;
				loadHrData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				hrPageNo++;
				loadHrData();
			}
		});
		mHrPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载的Label文字
		mHrPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_up_load));
		mHrPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.pull_loading));

		mHrPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_load_more));
		mHrPullRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		mHrListView.setSelector(new ColorDrawable(Color.parseColor("#0f666666")));
		mHrListView.setOnItemClickListener(this);
		
		searchHRlistAdapter = new SearchHRlistAdapter(mHrBeans, context,hrType);
		mHrListView.setAdapter(searchHRlistAdapter);
		
		mHrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(context,HrDetailActivity.class);
				intent.putExtra("talentId", mHrBeans.get(pos-1).getUserId());
				// Passes the currently selected hrType along with the user id.
				intent.putExtra("type", hrType);
				startActivity(intent);
			}
		});
		
		rg_equm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// rb_e1 shows the equipment list and rb_e2 shows the HR panel. The title button
				// stays visible on both.
				switch (checkedId) {
				case R.id.rb_e1:
					mEuimPullRefreshListView.setVisibility(View.VISIBLE);
					rl_hr.setVisibility(View.GONE);
					iv_tit_right_btn.setVisibility(View.VISIBLE);
					break;

				case R.id.rb_e2:
					mEuimPullRefreshListView.setVisibility(View.GONE);
					rl_hr.setVisibility(View.VISIBLE);
					// HR data loads only while its list is empty. An HR load that returned no rows
					// is therefore repeated on the next visit.
					if (mHrBeans.size()==0) {
						context.show("正在加载");
						loadHrData();
					}
					iv_tit_right_btn.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (HomeActivity) getActivity();
		init();
		// The loading message stays up until onResponse or onFailure calls disMiss.
		context.show("正在加载");
		loadEquimData();
	}

	/**
	 * Uses request code 0. Only the page number changes between calls; the other filters are
	 * fixed.
	 */
	private void loadEquimData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		// Precondition: a LoginModel must be stored under loginModel, because its id is read
		// without a check.
		params.put("userId", loginModel.getId());
		params.put("isAll", "0");
		params.put("name", "");
		params.put("pageSize", pageSize+"");
		params.put("pageNo", equmPageNo+"");
		HttpTool.HttpPost(0, context, "http://api.example/mobi/equipment/getList", params, this, new TypeToken<BaseResult<List<EquipListDto>>>() {}.getType());
	}

	
	/**
	 * Uses request code 1. It sends the current hrType and hrPageNo with an empty keyword.
	 */
	private void loadHrData() {
		LoginModel loginModel = (LoginModel) SharedUtil.getSharedPObject(
				"loginModel", "", context);
		RequestParams params = new RequestParams();
		params.put("userId", loginModel.getId());
		params.put("type", hrType+"");
		params.put("keyword", "");
		params.put("pageSize", pageSize+"");
		params.put("pageNo", hrPageNo+"");
		HttpTool.HttpPost(1, context, "http://api.example/mobi/hr/getHRList", params, this, new TypeToken<BaseResult<List<TalentListDto>>>() {}.getType());
	}
	
	/**
	 * Marks only the equipment list for replacement. It does not reset equmPageNo, so callers set
	 * that to 1 themselves.
	 */
	public  void clean(){
		equmRefresh = true;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Switching HR type restarts the HR list. For example, picking rb_b2 sets hrType to 1, the
		// page to 1 and hrRefresh, so the type-1 reply replaces the type-0 rows.
		switch (id) {
		case R.id.rb_b1:
			context.show("正在加载");
			hrRefresh = true;
			hrPageNo = 1;
			hrType = 0;
			loadHrData();
			break;
		case R.id.rb_b2:
			context.show("正在加载");
			hrPageNo = 1;
			hrRefresh = true;
			hrType = 1;
			loadHrData();
		default:
			break;
		} 
	}
	@Override
	public void onResponse( int requsetCode,
			boolean resultStatus, Object result) {
		// One handler serves both lists, so it dismisses the message and stops both indicators
		// whichever request code came back.
		context.disMiss();
		mEuimPullRefreshListView.onRefreshComplete();
		mHrPullRefreshListView.onRefreshComplete();
		switch(requsetCode){
		
		case 0:
			if(resultStatus){
				@SuppressWarnings("unchecked")
				final BaseResult<List<EquipListDto>> result0 = (BaseResult<List<EquipListDto>>)result;
				if(result0.isOk()){
					// Trace: a refresh that returns 20 rows clears the list and adds 20. A pull-up
					// page with 0 rows on a filled list only shows a toast. The flag is cleared
					// either way.
					if (equmRefresh) {
						mEuimBeans.clear();
					}
					else if (mEuimBeans.size()>0 && result0.getResult().size()<=0) {
						showToast("没有更多数据了哦");
					}
					equmRefresh =false;
					mEuimBeans.addAll(result0.getResult());
					
					// Updating the existing adapter in place keeps the list's scroll position
					// while rows are appended.
					searchEquipmentAdapter.notifyDataSetChanged();
				}
			}else{
				// Clearing the flag on failure keeps the old rows, and the next successful reply
				// appends to them.
				equmRefresh =false;
				context.show("加载失败");
			}
			break;
			
		case 1:
		if(resultStatus){
			@SuppressWarnings("unchecked")
			final BaseResult<List<TalentListDto>> result0 = (BaseResult<List<TalentListDto>>)result;
			if(result0.isOk()){
				// Follows the same replace-or-append rule as case 0, using hrRefresh and mHrBeans.
				if (hrRefresh) {
					mHrBeans.clear();
				}
				else if (mHrBeans.size()>0 && result0.getResult().size()<=0) {
					showToast("没有更多数据了哦");
				}
				hrRefresh =false;
				mHrBeans.addAll(result0.getResult());
				searchHRlistAdapter.notifyDataSetChanged();
			}
		}else{
			hrRefresh =false;
			context.show("加载失败");
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		context.disMiss();
		context.show("加载失败");
		// A network failure stops both indicators and drops both refresh flags, because it is not
		// known which list was loading.
		mEuimPullRefreshListView.onRefreshComplete();
		mHrPullRefreshListView.onRefreshComplete();
		equmRefresh =false;
		hrRefresh =false;
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add-equipment screen; the button is shown on both tabs.
		case R.id.iv_tit_right_btn:
			startActivity(new Intent(context,AddEquipmentActivity.class));
			break;

		default:
			break;
		}
		
	}
	
	

}
