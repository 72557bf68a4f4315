/*
 * Lists customers with a checkbox each and writes check changes straight into the selection flags
 * of one of two lists held by PushActivity, chosen by type. Binding sets each box from the row's
 * isSelect value. The listener attached when a row is inflated then copies user toggles back into
 * the chosen list.
 */
package com.valrerel.zft.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.activity.PushActivity;
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class CustomerSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CusListDto> data;
	private PushActivity mContext;
	/**
	 * Selects which PushActivity list the checkbox listener updates: 1 for getBeans1, 2 for
	 * getBeans2. Any other value leaves both lists untouched.
	 */
	private int type=1;
	public CustomerSelectAdapter(List<CusListDto> data, PushActivity c,int type) {
		this.mContext = c;
		this.data = data;
		this.type=type;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_select, null);

			viewHolder = new ViewHolder();
			viewHolder.cb_tit = (CheckBox) convertView.findViewById(R.id.cb_tit);
			viewHolder.cb_tit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
					// 行被复用，下标取当前绑定的 tag
					int index = (Integer) buttonView.getTag();
					// Each branch writes only when the stored flag differs from the new check
					// state.
					if(flag){
						if(type==1){
							if(!mContext.getBeans1().get(index).isSelect()){
								mContext.getBeans1().get(index).setSelect(true);
							}
						}
						if(type==2){
							if(!mContext.getBeans2().get(index).isSelect()){
								mContext.getBeans2().get(index).setSelect(true);
							}
						}
					}else{
						if(type==1){
						if(mContext.getBeans1().get(index).isSelect()){
							mContext.getBeans1().get(index).setSelect(false);
						}
						}
						if(type==2){
							if(mContext.getBeans2().get(index).isSelect()){
								mContext.getBeans2().get(index).setSelect(false);
							}
						}
					}
				}
			});
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CusListDto item = data.get(position);
		// The tag must be set before setChecked, because setChecked on a recycled row can fire the
		// listener, which reads this tag as its index. Setting it afterwards would update the
		// previous row's entry.
		viewHolder.cb_tit.setTag(position);
		
		if(item.isSelect()){
			viewHolder.cb_tit.setChecked(true);
		}else{
			viewHolder.cb_tit.setChecked(false);
		}

		if (!StringUtils.isEmpty(item.getName())) {
			viewHolder.tv_name.setText(item.getName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		CheckBox cb_tit;
	}
}
