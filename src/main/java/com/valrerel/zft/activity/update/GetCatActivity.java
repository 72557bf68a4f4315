/*
 * Lets the user drill through up to four levels of fabric categories, tick leaf categories, and
 * return a search keyword with the ticked ids to the calling activity. createActivity builds the
 * views, shows the incoming keyword and calls loadDate. loadDate serves a category list from the
 * hcmap cache or posts a request; onResponse caches and persists the list, then passes it to
 * setDate. setDate fills the list for the current level and clears the deeper ones, or toggles a
 * leaf id when the list is empty. All three adapters share the four id sets and the click array,
 * so a change shows in every list.
 */
package com.valrerel.zft.activity.update;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.OneTextAdapter;
import com.valrerel.zft.adapter.update.GetCatAdapter;
import com.valrerel.zft.utils.SharedUtil;
import com.valrerel.zft.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCatActivity extends BaseActivity implements HttpResponseInterface,
		OnClickListener {
	private Gson gson;// json转换
	private TextView tv_yjfl, tv_gysy;
	private EditText edt_gjz;
	private ImageView img_search, img_back;
	private LinearLayout ll_yjfl;
	private ListView lv_ejfl, lv_sjfl, lv_sijfl;
	private GetCatAdapter ejfladapter, sijfladapter, sjfladapter;
	private List<Map<String, String>> ejflbean, sijflbean, sjflbean;
	/**
	 * Decides which list setDate fills: 1 fills the second-level list, 2 the third, 3 the fourth.
	 * A fourth-level tap sets 4, which matches no fill branch, so it only affects the leaf toggle.
	 */
	private int fljb = 1;// 返回的面料分类级别
	/**
	 * Parent id sent as "pid" and used in the cache key; 0 means the top of the current category
	 * type.
	 */
	private int flkey = 0;// 分类id
	@SuppressWarnings("rawtypes")
	private List yjfllist;// 一级分类
	/**
	 * Keyed by "catType,flkey", e.g. "2,15" for type 2 under parent 15. It is loaded from and
	 * saved to shared storage under "getcat", so lists survive restarts.
	 */
	private Map<String, List<Map<String, String>>> hcmap;// 分类id 面料信息
	/**
	 * Ticked leaf ids, one set per catType 1 to 4. The adapters hold these same set objects, so
	 * toggles here show up without handing anything over.
	 */
	private Set<Long> catIds1, catIds2, catIds3, catIds4;
	/**
	 * click[0] holds the id last tapped in the second-level list and click[1] the one in the
	 * third. An entry resets to 0 when that id is unticked as a leaf.
	 */
	private int[] click = new int[2];
	private int catType = 1;// 分类标签 默认：按面料分类
	/**
	 * 1 for 公有 and 0 for 私有, sent back as the "type" extra.
	 */
	private int GYSY = 1;// 共用私用：默认：共有
	private String keyword = "";// 关键字

	@Override
	protected void createActivity() {
		setContentView(R.layout.act_getcat);
		init();
		// The keyword is read before loadDate so the field shows the caller's text while
		// categories load.
		keyword = getIntent().getStringExtra("keyword");
		edt_gjz.setText(keyword);
		loadDate();
	}

	// 实例化组件
	private void init() {
		catIds1 = new HashSet<Long>();
		catIds2 = new HashSet<Long>();
		catIds3 = new HashSet<Long>();
		catIds4 = new HashSet<Long>();
		ejflbean = new ArrayList<Map<String, String>>();// 初始化面料分类
		sjflbean = new ArrayList<Map<String, String>>();
		sijflbean = new ArrayList<Map<String, String>>();
		yjfllist = new ArrayList();// 初始化一级分类显示数据
		hcmap = (Map<String, List<Map<String, String>>>) SharedUtil
				.getSharedPObject("getcat", "", this);
		// Falls back to an empty map when nothing was stored, so the put in onResponse always has
		// a target.
		if (hcmap == null) {
			hcmap = new HashMap<String, List<Map<String, String>>>();
		}
		gson = new Gson();
		tv_yjfl = (TextView) this.findViewById(R.id.tv_yjfl);
		tv_gysy = (TextView) this.findViewById(R.id.tv_gysy);
		edt_gjz = (EditText) this.findViewById(R.id.edt_gjz);
		edt_gjz.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置放大镜搜索
		edt_gjz.setInputType(InputType.TYPE_CLASS_TEXT);// 设置输入类型为文本
		img_search = (ImageView) this.findViewById(R.id.img_search);
		img_back = (ImageView) this.findViewById(R.id.img_back);
		ll_yjfl = (LinearLayout) this.findViewById(R.id.ll_yjfl);
		lv_ejfl = (ListView) this.findViewById(R.id.lv_ejfl);
		// Each adapter gets the same sets, catType and click array, so one selection state drives
		// all three lists.
		ejfladapter = new GetCatAdapter(ejflbean, this, catIds1, catIds2,
				catIds3, catIds4, catType, click);
		lv_ejfl.setAdapter(ejfladapter);
		lv_ejfl.setOnItemClickListener(flitemclick);
		lv_sjfl = (ListView) this.findViewById(R.id.lv_sjfl);
		sjfladapter = new GetCatAdapter(sjflbean, this, catIds1, catIds2,
				catIds3, catIds4, catType, click);
		lv_sjfl.setAdapter(sjfladapter);
		lv_sjfl.setOnItemClickListener(flitemclick);
		lv_sijfl = (ListView) this.findViewById(R.id.lv_sijfl);
		sijfladapter = new GetCatAdapter(sijflbean, this, catIds1, catIds2,
				catIds3, catIds4, catType, click);
		lv_sijfl.setAdapter(sijfladapter);
		lv_sijfl.setOnItemClickListener(flitemclick);
		// The keyboard's search key takes the current text and runs search. Returning false leaves
		// the default handling in place.
		edt_gjz.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = v.getText().toString();
					search();
				}
				return false;
			}
		});
		tv_gysy.setOnClickListener(this);
		tv_yjfl.setOnClickListener(this);
		img_search.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	/**
	 * Only a non-empty keyword sets the result and closes the screen; with an empty field nothing
	 * happens. Each set is sent as a JSON array string, e.g. {3, 7} becomes "[3,7]" in whatever
	 * order the HashSet iterates.
	 */
	public void search() {
		keyword = edt_gjz.getText().toString();
		Intent intent = new Intent(this, SearchFabricShowActivity.class);
		if (!TextUtils.isEmpty(keyword)) {
			intent.putExtra("keyword", keyword);
			intent.putExtra("catIds1", gson.toJson(catIds1));
			intent.putExtra("catIds2", gson.toJson(catIds2));
			intent.putExtra("catIds3", gson.toJson(catIds3));
			intent.putExtra("catIds4", gson.toJson(catIds4));
			intent.putExtra("type", GYSY + "");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * Reuses yjfllist for the public/private choice. The label text of the picked row decides
	 * GYSY.
	 */
	private void showDialog2() {
		yjfllist.clear();
		yjfllist.add("公有");
		yjfllist.add("私有");
		View dialogview;
		dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter = new OneTextAdapter(yjfllist,
				this);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog = new CustomDialog.Builder(this)
				.setContentView(dialogview).setNocontentnoPadding(true)
				.setCancelable(true).create();
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_gysy.setText(onetextadapter.getItem((int) id).toString());
				if (onetextadapter.getItem((int) id).toString().equals("公有")) {
					GYSY = 1;
				} else if (onetextadapter.getItem((int) id).toString()
						.equals("私有")) {
					GYSY = 0;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 显示一级分类弹出框
	public void showDialog() {
		yjfllist.clear();
		yjfllist.add("面料分类");
		yjfllist.add("面料成分");
		yjfllist.add("其他分类");
		yjfllist.add("自定义分类");
		View dialogview;
		dialogview = getLayoutInflater().inflate(R.layout.group_list, null);
		ListView lv_group = (ListView) dialogview.findViewById(R.id.lvGroup);
		final OneTextAdapter onetextadapter = new OneTextAdapter(yjfllist,
				this);
		lv_group.setAdapter(onetextadapter);
		final CustomDialog dialog = new CustomDialog.Builder(this)
				.setContentView(dialogview).setCancelable(true).create();
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_yjfl.setText(onetextadapter.getItem((int) id).toString());
				if (onetextadapter.getItem((int) id).toString().equals("面料分类")) {
					catType = 1;
				} else if (onetextadapter.getItem((int) id).toString()
						.equals("面料成分")) {
					catType = 2;
				} else if (onetextadapter.getItem((int) id).toString()
						.equals("其他分类")) {
					catType = 3;
				} else if (onetextadapter.getItem((int) id).toString()
						.equals("自定义分类")) {
					catType = 4;
				}
				ejfladapter.setCatType(catType);
				sjfladapter.setCatType(catType);
				sijfladapter.setCatType(catType);
				fljb = 1;
				dialog.dismiss();
				flkey = 0;// 重置
				loadDate();
			}
		});
		dialog.show();
	}

	// 按分类加载面料数据
	private void loadDate() {
		if (hcmap != null
				&& hcmap.get(catType + "," + flkey) != null) {
			setDate(hcmap.get(catType + "," + flkey));
		} else {
			show("加载中");
			RequestParams params = new RequestParams();
			params.put("catType", catType);
			params.put("pid", flkey);
			params.put("orgId", "");
			HttpTool.HttpPost(0, this, "http://api.example/mobi/fabric/getCat",
					params, this,
					new TypeToken<BaseResult<List<Map<String, String>>>>() {
					}.getType());
		}
	}

	/**
	 * Only request code 0 is handled. The loading indicator is dismissed first, whatever the
	 * outcome.
	 */
	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		disMiss();
		switch (requsetCode) {
		case 0:
			if (resultStatus) {
				BaseResult<List<Map<String, String>>> result0 = (BaseResult<List<Map<String, String>>>) result;
				if (result0.isOk()) {
					Log.e("获取面料分类", String.valueOf(result0.getResult()));
					// The list is stored under the current catType and flkey, then the whole map
					// is written back so later visits skip the request.
					hcmap.put(catType + "," + flkey, result0.getResult());
					SharedUtil.setSharedPObject("getcat", hcmap, this);
					setDate(result0.getResult());
				} else {
					showError("加载失败", jzsb);
				}
			} else {
				showError("加载失败", jzsb);
			}
			break;
		}
	}

	/**
	 * Handler given to showError; its body does nothing.
	 */
	View.OnClickListener jzsb = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};// 加载失败

	// 动态设置面料分类
	public void setDate(List<Map<String, String>> result) {
		// An empty or null list means the tapped item has no children, so it is treated as a leaf
		// and its id is toggled in the set for the current type. Example: type 1, flkey 15 and
		// catIds1 empty adds 15. A second tap fails to add, removes 15, and resets any click entry
		// equal to 15.
		if (result == null || result.size() <= 0) {
			result = new ArrayList<Map<String, String>>();
			// The key is widened to long so add and remove box it to Long and match the Set<Long>
			// entries.
			long key = Long.parseLong(String.valueOf(flkey));
			switch (catType) {
			case 1:
				if (!catIds1.add(key)) {
					catIds1.remove(key);
					if (key == click[1])
						click[1] = 0;
					if (key == click[0])
						click[0] = 0;
				}
				break;
			case 2:
				if (!catIds2.add(key)) {
					catIds2.remove(key);
					if (key == click[1])
						click[1] = 0;
					if (key == click[0])
						click[0] = 0;
				}
				break;
			case 3:
				if (!catIds3.add(key)) {
					catIds3.remove(key);
					if (key == click[1])
						click[1] = 0;
					if (key == click[0])
						click[0] = 0;
				}
				break;
			case 4:
				if (!catIds4.add(key)) {
					catIds4.remove(key);
					if (key == click[1])
						click[1] = 0;
					if (key == click[0])
						click[0] = 0;
				}
				break;
			}
			// All three lists refresh so tick marks change wherever the id appears.
			ejfladapter.notifyDataSetChanged();
			sjfladapter.notifyDataSetChanged();
			sijfladapter.notifyDataSetChanged();
		}
		// After a leaf toggle, result is an empty list, so the level after the tapped one is
		// cleared.
		if (fljb == 1) {// 初始化二级分类
			ejflbean.clear();
			ejflbean.addAll(result);
			ejfladapter.notifyDataSetChanged();
			sjflbean.clear();
			sjfladapter.notifyDataSetChanged();
			sijflbean.clear();
			sijfladapter.notifyDataSetChanged();
		} else if (fljb == 2) {// 初始化三级分类
			sjflbean.clear();
			sjflbean.addAll(result);
			sjfladapter.notifyDataSetChanged();
			sijflbean.clear();
			sijfladapter.notifyDataSetChanged();
		} else if (fljb == 3) {// 初始化四级分类
			sijflbean.clear();
			sijflbean.addAll(result);
			sijfladapter.notifyDataSetChanged();
		}
		// The fourth list only takes space when it has rows.
		if (sijflbean.size() <= 0)
			lv_sijfl.setVisibility(View.GONE);
		else
			lv_sijfl.setVisibility(View.VISIBLE);
	}

	// 异步加载调用fail方法
	@Override
	public void onFailure() {
		showError("加载失败", jzsb);
	}

	/**
	 * A tap moves one level deeper, takes the row's "key" as the new parent id and reloads. A key
	 * that is not a numeric string throws in parseInt. Second- and third-level taps record the id
	 * in click and refresh their list so the tapped row can be marked.
	 */
	AdapterView.OnItemClickListener flitemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.lv_ejfl:
				fljb = 2;
				flkey = Integer.parseInt((String) ((Map) ejfladapter.getItem(position)).get("key"));
				click[0] = flkey;
				ejfladapter.notifyDataSetChanged();
				break;
			case R.id.lv_sjfl:
				fljb = 3;
				flkey = Integer.parseInt((String) ((Map) sjfladapter.getItem(position)).get("key"));
				click[1] = flkey;
				sjfladapter.notifyDataSetChanged();
				break;
			case R.id.lv_sijfl:
				fljb = 4;
				flkey = Integer.parseInt((String) ((Map) sijfladapter.getItem(position)).get("key"));
				break;
			}
			loadDate();
		}
	};

	/**
	 * Routes the header controls: the category-type picker, search, the public/private picker and
	 * back. Back finishes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yjfl:
			showDialog();
			break;
		case R.id.img_search:
			search();
			break;
		case R.id.tv_gysy:
			showDialog2();
			break;
		case R.id.img_back:
			this.finish();
			break;
		}
	}
}
