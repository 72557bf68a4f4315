/*
 * Loads fabric category lists from the server one category type at a time, then shows them as an
 * expandable group and child tree. loadData requests the type at typeIndex, and each successful
 * onResponse stores the result in the static childsAll under that type. It then either advances to
 * the next type or, after the last one, builds the tree in initData. Submitting the search box
 * opens the fabric list screen with the typed keyword and the ids in the static gcategory set.
 */
package com.valrerel.zft.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseActivity;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.FollowListViewAdapter;
import com.valrerel.zft.adapter.FollowListViewAdapter.TreeNode;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.Data;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.view.LoadViewHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchFabricActivity extends BaseActivity implements HttpResponseInterface, OnClickListener {
	private ExpandableListView expandableListView;
	/**
	 * Static, so the set outlives this screen and is shared with other classes; goDateil joins its
	 * contents into the "catIds" extra.
	 */
	public static Set<String> gcategory = new HashSet<String>();
	/**
	 * Keyed by the category type as a string; onResponse fills one entry per response and initData
	 * reads them.
	 */
	public static Map<String, List<KVDto>> childsAll = new HashMap<String, List<KVDto>>();// 获取节点元素的二维数组
	private FollowListViewAdapter treeViewAdapter;
	private Context context;
	private int typeIndex = 0;
	private EditText editText;
	private LoadViewHelper helper;
	private OnClickListener tryloadOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			clean();
			helper.showLoading(getString(R.string.loadview_ing));
			loadData();
		}
	};

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_search_fabric_layout);
		context = this;
		init();
		helper = new LoadViewHelper(expandableListView);
		helper.showLoading("正在加载");
		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms goDateil, so returning to this screen allows one more launch.
		this.count = 0;
	}

	private void init() {

		findViewById(R.id.iv_tit_back).setOnClickListener(this);
		if (AppContext.roleType == 3) {
			findViewById(R.id.ll_bar).setBackgroundColor(getResources().getColor(R.color.main_blue));
		}
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		editText = (EditText) findViewById(R.id.edt_content);

		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					goDateil();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Counts search submissions since the last onResume; only the first one starts the list
	 * screen, so repeated search actions don't open it several times.
	 */
	int count = 0;

	private void goDateil() {
		if (count == 0) {
			String ids = "";
			Intent intent = new Intent(SearchFabricActivity.this, SearchFabricListActivity.class);
			intent.putExtra("keyword", editText.getText().toString());
			// Joins ids with commas, then drops the trailing one: {"a","b"} becomes "a,b," and
			// then "a,b", while an empty set stays "". HashSet iteration gives no fixed order.
			for (String id : gcategory) {
				ids = ids + id + ",";

			}
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);

			}

			intent.putExtra("catIds", ids);
			startActivity(intent);
		}
		count++;
	}

	private void initData() {
		treeViewAdapter = new FollowListViewAdapter(SearchFabricActivity.this);
		List<Map<String, Object>> groups = new Data().initGroups();// 获取分组元素名的数组
		Map<String, List<KVDto>> childs = childsAll;// 获取节点元素的二维数组
		List<TreeNode> treeNode = treeViewAdapter.GetTreeNode();

		for (int i = 0; i < groups.size(); i++) {
			TreeNode node = new TreeNode();
			// Each group from Data.initGroups gives its name as the parent and looks up its
			// children in childsAll by the group's id, so group ids must match the category type
			// keys.
			node.parent = groups.get(i).get("name");
			node.childs = childs.get(groups.get(i).get("id").toString());

			treeNode.add(node);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);
		expandableListView.setAdapter(treeViewAdapter);

	}

	private void loadData() {

		RequestParams params = new RequestParams();
		params.put("catType", "" + Data.catTypes[typeIndex]);
		Type mType = new TypeToken<BaseResult<List<KVDto>>>() {
		}.getType();
		HttpTool.HttpPost(0, context, "http://api.example/mobi/fabric/getCat", params, this, mType);

	}

	/**
	 * Clears the loaded children and restarts from typeIndex 0, so a retry fetches every category
	 * again in order.
	 */
	public void clean() {
		childsAll.clear();
		// all categories are reloaded from the first one
		typeIndex = 0;

	}

	@Override
	public void onResponse(int requsetCode, boolean resultStatus, Object result) {
		helper.restore();
		switch (requsetCode) {
		case 0:
			BaseResult<List<KVDto>> baseResult = (BaseResult<List<KVDto>>) result;
			if (baseResult.isOk()) {

				// Stored under the type that was just requested; this holds because requests run
				// strictly one after another and typeIndex only changes here and in clean.
				childsAll.put("" + Data.catTypes[typeIndex], baseResult.getResult());

				// E.g. with three types, the responses at index 0 and 1 advance and request the
				// next type, and the one at index 2 builds the tree.
				if (typeIndex >= 0 && typeIndex < Data.catTypes.length - 1) {
					typeIndex++;
					loadData();
					break;
				}
				if (typeIndex == (Data.catTypes.length - 1)) {
					initData();
					break;
				}

			} else {
				// A failed category halts the chain; the retry goes through clean and starts again
				// from the first type.
				helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
			}
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
		disMiss();
		helper.showError(getString(R.string.load_fail), getString(R.string.re_loading), tryloadOnClickListener);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_tit_back:
			finish();
			break;
		default:
			break;
		}

	}

}
