/*
 * Fills a list of key/value string maps into single text cells and highlights some of them. Each
 * cell starts as black text on white. A key equal to either of the two click entries turns the
 * background mediumvioletred. A key found in the id set chosen by catType (1 to 4) turns the cell
 * to main_color with white text, which overrides the click colour. setCatType and setClick only
 * take effect the next time getView runs. The four id sets are the caller's own objects, so
 * changes the caller makes to them show when the cells are redrawn.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCatAdapter extends BaseAdapter {

	Activity context;
	List<Map<String, String>> list;
	Set<Long> catIds1;
	Set<Long> catIds2;
	Set<Long> catIds3;
	Set<Long> catIds4;
	int catType;
	/**
	 * getView reads click[0] and click[1], so this array must hold at least two entries.
	 */
	int[] click;

	public void setClick(int[] click) {
		this.click = click;
	}

	public void setCatType(int catType) {
		this.catType = catType;
	}

	public GetCatAdapter(List<Map<String, String>> list, Activity context, Set<Long> catIds1, Set<Long> catIds2, Set<Long> catIds3,
			Set<Long> catIds4, int catType, int[] click) {
		super();
		this.list = list;
		this.catIds1 = catIds1;
		this.catIds2 = catIds2;
		this.catIds3 = catIds3;
		this.catIds4 = catIds4;
		this.catType = catType;
		this.context = context;
		this.click = click;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.iv_one, null);
		}
		Map<String, String> map = (Map<String, String>) getItem(position);
		TextView tv = (TextView) convertView.findViewById(R.id.showtext);
		// The colours are reset on every bind, because a recycled cell may still carry the
		// highlight of the entry it showed before.
		tv.setTextColor(context.getResources().getColor(R.color.black));
		tv.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Keys are compared as strings; for example, key "12" matches when click[0] is 12. Every
		// map must have a "key" entry, because a missing key returns null and calling equals on
		// null throws.
		if (map.get("key").equals("" + click[0]) || map.get("key").equals("" + click[1])) {
			tv.setBackgroundColor(context.getResources().getColor(R.color.mediumvioletred));
		}
		// For catType 1 to 4 the key must parse as a long; "12" becomes 12L, and a non-numeric key
		// throws NumberFormatException. Any other catType skips the id-set highlight.
		if (catType == 1) {
			if (catIds1.contains(Long.parseLong(map.get("key")))) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				tv.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		if (catType == 2) {
			if (catIds2.contains(Long.parseLong(map.get("key")))) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				tv.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		if (catType == 3) {
			if (catIds3.contains(Long.parseLong(map.get("key")))) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				tv.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		if (catType == 4) {
			if (catIds4.contains(Long.parseLong(map.get("key")))) {
				tv.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				tv.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		tv.setText(map.get("value"));
		// The entry's key is stored as the view tag, so code that holds only the view can recover
		// which entry it shows.
		tv.setTag(map.get("key"));
		return convertView;
	}

}
