/*
 * Shows equipment search results as rows with an image, name, status label, description, price and
 * creation time. getView inflates a row and caches its widgets in a ViewHolder only for new views,
 * then rebinds each widget from the EquipListDto at that position. The status label's look also
 * depends on the app-wide role type read from AppContext.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;
import com.valrerel.zft.model.EquipListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class SearchEquipmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<EquipListDto> data;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's list itself rather than a copy, and builds the inflater once from the
	 * given context.
	 */
	public SearchEquipmentAdapter(List<EquipListDto> data, Context c) {
		mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The row count follows the list size at the time of the call.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_s_equipment, null);
			
			viewHolder = new ViewHolder();
			viewHolder.iv_lic = (ImageView) convertView.findViewById(R.id.iv_lic);
			viewHolder.tv_tit = (TextView) convertView.findViewById(R.id.tv_tit);
			viewHolder.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		EquipListDto dto=data.get(position);
		// Each field is set only when its value is non-empty, and cleared otherwise because rows
		// are recycled. Without an image the loader shows the options' empty-image icon.
		ImageLoader.getInstance().displayImage(dto.getImage(), viewHolder.iv_lic, OptionUtils.createOptionRoundIco());
		viewHolder.tv_tit.setText("");
		if(!StringUtils.isEmpty(dto.getName())){
			viewHolder.tv_tit.setText(dto.getName());
		}
		// With role type 3 the label gets the main blue background; for other roles this line
		// leaves its background as it was.
		if(AppContext.roleType==3){
			viewHolder.tv_lable.setBackgroundColor(mContext.getResources().getColor(R.color.main_blue));	
		}
		// Hidden first so that a row with an empty status shows no label.
		viewHolder.tv_lable.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(dto.getStatus())){
			viewHolder.tv_lable.setVisibility(View.VISIBLE);
			// Status is parsed as a number: "0" gives 未出租 and "1" gives 已出租. Any other number
			// shows the label with whatever text it already had, and non-numeric text throws
			// NumberFormatException.
			switch (Integer.parseInt(dto.getStatus())) {
				case 0:
					viewHolder.tv_lable.setText("未出租");
					break;
				case 1:
					viewHolder.tv_lable.setText("已出租");
					break;
			}
		}
		
		viewHolder.tv_content.setText("");
		if(!StringUtils.isEmpty(dto.getDesc())){
			viewHolder.tv_content.setText(dto.getDesc());
		}
		viewHolder.tv_price.setText("");
		if(!StringUtils.isEmpty(dto.getPrice())){
			viewHolder.tv_price.setText(dto.getPrice());
		}
		viewHolder.tv_time.setText("");
		if(!StringUtils.isEmpty(dto.getCreateTime())){
			viewHolder.tv_time.setText(dto.getCreateTime());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_lic;
		TextView tv_tit,tv_lable,tv_content,tv_price,tv_time;;
	}
}
