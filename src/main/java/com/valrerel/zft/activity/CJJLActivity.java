/*
 * Shows the deal records passed in the launching intent under the serializable extra "list", drawn
 * by BuyDataAdapter.
 */
package com.valrerel.zft.activity;

import android.widget.ListView;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.adapter.update.BuyDataAdapter;
import com.valrerel.zft.model.DealListDto;

import java.util.List;

/**
 * 成交记录：面料详情传入的交易记录列表
 */
public class CJJLActivity extends BaseActivity {
	private ListView listView;
	// 成交记录
	private List<DealListDto> deals;

	@SuppressWarnings("unchecked")
	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_cjjl);
		listView = (ListView) findViewById(R.id.lv_cjjl);
		// This is an unchecked cast, so the sender must put a List of DealListDto under the key
		// "list".
		deals = (List<DealListDto>) getIntent().getSerializableExtra("list");
		listView.setAdapter(new BuyDataAdapter(deals, this));
	}
}
