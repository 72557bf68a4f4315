/*
 * Builds supplier-selection rows with CustomerSelectAdapter and keeps the checked state in its own
 * CusListDto list. After the parent builds each row, one shared listener is attached that writes
 * every check change back to the item at the checkbox's tag index.
 */
package com.valrerel.zft.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.GetCusActivity;
import com.valrerel.zft.model.CusListDto;

import java.util.List;

/**
 * 选择供应商列表：与 CustomerSelectAdapter 同一行（list_item_select）。
 * GetCusActivity 持有自己的列表，不是 PushActivity 的 beans1/beans2，所以父类以 type 0
 * 构造（父类的勾选监听对 type 0 不做任何事），勾选改由本类直接写回本列表的条目。
 */
public class CusSelectAdapter extends CustomerSelectAdapter {

	/**
	 * This is the same list given to the parent; it is kept here because the listener writes
	 * selection flags into its items.
	 */
	private List<CusListDto> data;

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
			// 行被复用，下标取当前绑定的 tag
			int index = (Integer) buttonView.getTag();
			data.get(index).setSelect(flag);
		}
	};

	public CusSelectAdapter(List<CusListDto> data, GetCusActivity c) {
		super(data, c, 0);
		this.data = data;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Must run after super.getView so this listener replaces whatever listener the parent put
		// on cb_tit.
		View view = super.getView(position, convertView, parent);
		((CheckBox) view.findViewById(R.id.cb_tit)).setOnCheckedChangeListener(checkedListener);
		return view;
	}
}
