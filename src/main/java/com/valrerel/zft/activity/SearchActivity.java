/*
 * Search hub that reads a keyword from one text box and routes each tapped entry to a specific
 * search screen, passing the keyword and a type code. The user's role in AppContext.roleType picks
 * the layout and decides what the second organisation entry searches for.
 */
package com.valrerel.zft.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.update.SearchFabricShowActivity;
import com.valrerel.zft.app.AppContext;

public class SearchActivity extends BaseActivity implements OnClickListener {
	private EditText edt_searchall;

	@Override
	protected void createActivity() {

		// Role 3 gets a separate school-styled layout; both layouts must contain every id looked
		// up below.
		if (AppContext.roleType == 3) {
			setContentView(R.layout.activity_search_school_layout);
		} else {
			setContentView(R.layout.activity_search_layout);
		}
		findViewById(R.id.tv_back).setOnClickListener(this);
		init();

	}

	private void init() {

		// For role 2 the second org entry searches schools, and for any other role brand clothing;
		// onClick repeats the same role check to choose pager_type.
		if (AppContext.roleType == 2) {
			((TextView) findViewById(R.id.tv_s_org2)).setText("搜院校");

		} else {
			((TextView) findViewById(R.id.tv_s_org2)).setText("搜品牌服装");

		}

		findViewById(R.id.tv_s_org).setOnClickListener(this);
		findViewById(R.id.tv_s_org2).setOnClickListener(this);
		findViewById(R.id.tv_s_fabric).setOnClickListener(this);
		findViewById(R.id.tv_equi).setOnClickListener(this);
		findViewById(R.id.tv_hr).setOnClickListener(this);
		findViewById(R.id.tv_hr_g).setOnClickListener(this);

		edt_searchall = (EditText) findViewById(R.id.edt_searchall);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// SearchOrgActivity picks its list from pager_type: "1" for this entry, "3" for schools
		// and "2" for brand clothing below.
		case R.id.tv_s_org:

			startActivity(new Intent(SearchActivity.this, SearchOrgActivity.class)
					.putExtra("pager_type", "1").putExtra("keyword",
							edt_searchall.getText().toString()));

			break;
		case R.id.tv_s_org2:
			if (AppContext.roleType == 2) {
				startActivity(new Intent(SearchActivity.this, SearchOrgActivity.class)
						.putExtra("pager_type", "3").putExtra("keyword",
								edt_searchall.getText().toString()));
			} else {
				startActivity(new Intent(SearchActivity.this, SearchOrgActivity.class)
						.putExtra("pager_type", "2").putExtra("keyword",
								edt_searchall.getText().toString()));
			}

			break;
		case R.id.tv_s_fabric:
			Intent fabricIntent = new Intent(SearchActivity.this, SearchFabricShowActivity.class);
			// Unlike the other entries, the fabric search starts with an empty keyword, not the
			// text typed here.
			fabricIntent.putExtra("keyword", "");
			startActivity(fabricIntent);
			break;
		case R.id.tv_equi:
			startActivity(new Intent(SearchActivity.this, SearchEquipmentActivity.class)
					.putExtra("keyword", edt_searchall.getText().toString()));

			break;

		case R.id.tv_hr:
			Intent hrIntent = new Intent(SearchActivity.this, SearchHRListActivity.class);
			// Both HR entries open the same list screen; type 0 here and type 1 for the group
			// entry below select which list it shows.
			hrIntent.putExtra("type", 0);
			hrIntent.putExtra("keyword", edt_searchall.getText().toString());
			startActivity(hrIntent);
			break;

		case R.id.tv_hr_g:
			Intent hrGroupIntent = new Intent(SearchActivity.this, SearchHRListActivity.class);
			hrGroupIntent.putExtra("type", 1);
			hrGroupIntent.putExtra("keyword", edt_searchall.getText().toString());
			startActivity(hrGroupIntent);
			break;

		default:
			break;
		}

	}
}
