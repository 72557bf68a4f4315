/*
 * Shows talent search results in the same row layout as the equipment list, with logo, name,
 * school, specialty, job location and add time. getView inflates a row and caches its widgets in a
 * ViewHolder only for new views, then writes each field from the TalentListDto at that position.
 * The type given at construction decides whether the location line appears.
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
import com.valrerel.zft.model.TalentListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class SearchHRlistAdapter extends BaseAdapter {
	private Context mContext;
	private List<TalentListDto> data;
	private LayoutInflater inflater;
	/**
	 * 0 shows the job location line; any other value hides it.
	 */
	private int type;
	
	public SearchHRlistAdapter(List<TalentListDto> data, Context c,int type) {
		mContext = c;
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
			// tv_addtime has to exist in list_item_s_equipment, since this adapter inflates that
			// layout.
			viewHolder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TalentListDto dto=data.get(position);
		// Each widget is written only when its value is non-empty; an empty value leaves the
		// widget as the layout or a recycled row left it.
		if(!StringUtils.isEmpty(dto.getLogo())){
			ImageLoader.getInstance().displayImage(dto.getLogo(), viewHolder.iv_lic, OptionUtils.createOptionRoundIco());
		}
		
		if(!StringUtils.isEmpty(dto.getName())){
			viewHolder.tv_tit.setText(dto.getName());
		}
		// The status label of the shared layout is never shown in this list.
		viewHolder.tv_lable.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(dto.getAcademy())){
			viewHolder.tv_content.setText(dto.getAcademy());
		}
		
		if(!StringUtils.isEmpty(dto.getSpecialty())){
			// Specialty is shown in the _333333 colour with a prefix, so "CS" becomes "专业：CS".
			viewHolder.tv_price.setTextColor(mContext.getResources().getColor(R.color._333333));
			viewHolder.tv_price.setText("专业："+dto.getSpecialty());
		}
		if(!StringUtils.isEmpty(dto.getLocation())){
			// tv_time changes visibility only when a location is present; with type 0 and location
			// "X" the line reads "求职地：X".
			if(type==0){
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText("求职地："+dto.getLocation());
			}else{
				viewHolder.tv_time.setVisibility(View.GONE);
			}
			
		}
		if(!StringUtils.isEmpty(dto.getAddtime())){
			viewHolder.tv_addtime.setVisibility(View.VISIBLE);
			viewHolder.tv_addtime.setText(dto.getAddtime());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_lic;
		TextView tv_tit,tv_lable,tv_content,tv_price,tv_time,tv_addtime;;
	}
}
