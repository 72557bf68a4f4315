/*
 * Shows organisation search results as rows with a logo, name, address label and one labelled
 * detail line. getView inflates a row and caches its widgets in a ViewHolder only for new views,
 * then fills them from the OrgDto at that position. The detail line depends on the org type: type
 * "2" shows the main business and type "1" shows the phone number.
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
import com.valrerel.zft.model.OrgDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class SearchOrgAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrgDto> data;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list itself and builds the inflater once from the given context.
	 */
	public SearchOrgAdapter(List<OrgDto> data, Context c) {
		mContext = c;
		this.data = data;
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
			// Rows use list_item_org, which must contain every id looked up below.
			convertView = inflater.inflate(R.layout.list_item_org, null);

			viewHolder = new ViewHolder();
			viewHolder.iv_lic = (ImageView) convertView.findViewById(R.id.iv_lic);
			viewHolder.tv_tit = (TextView) convertView.findViewById(R.id.tv_tit);
			viewHolder.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
			viewHolder.tv_con = (TextView) convertView.findViewById(R.id.tv_con);
			viewHolder.tv_t = (TextView) convertView.findViewById(R.id.tv_t);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrgDto dto=data.get(position);
		// Logo and name are written only when non-empty; otherwise the widget keeps whatever it
		// showed before.
		if(!StringUtils.isEmpty(dto.getLogo())){
			ImageLoader.getInstance().displayImage(dto.getLogo(), viewHolder.iv_lic, OptionUtils.createOptionRoundIco());
		}

		if(!StringUtils.isEmpty(dto.getName())){
			viewHolder.tv_tit.setText(dto.getName());
		}
		if(!StringUtils.isEmpty(dto.getAddress())){
			viewHolder.tv_lable.setVisibility(View.VISIBLE);
			viewHolder.tv_lable.setText(dto.getAddress());
		}else{
			viewHolder.tv_lable.setVisibility(View.GONE);
		}
		viewHolder.tv_lable.setVisibility(View.GONE);
		// Calling equals on the literal tolerates a null org type, in which case neither branch
		// runs. The "1" check below is not an else-if, but the two values differ, so at most one
		// branch sets tv_t and tv_con. Both are cleared first because rows are recycled.
		viewHolder.tv_t.setText("");
		viewHolder.tv_con.setText("");
		// Type "2" with an empty major leaves both lines blank, because they were just cleared.
		if("2".equals(dto.getOrgType())){ //服务商是主营的
			if(!StringUtils.isEmpty(dto.getMajor())){
				viewHolder.tv_t.setText("主营：");
				viewHolder.tv_con.setText(dto.getMajor());
			}

		}if("1".equals(dto.getOrgType())) { //雇主是联系方式的 
			// Type "1" shows the phone, so phone "123" gives "联系电话：" beside "123".
			if(!StringUtils.isEmpty(dto.getPhone())){
				viewHolder.tv_t.setText("联系电话：");
				viewHolder.tv_con.setText(dto.getPhone());
			}
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_lic;
		TextView tv_tit,tv_lable,tv_t,tv_con;;
	}
}
