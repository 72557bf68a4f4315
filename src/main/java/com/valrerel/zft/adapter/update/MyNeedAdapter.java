/*
 * Shows a list of RequireListDto records as rows built from the item_myneed layout. Each row
 * displays the record's organisation name, title and creation time, and its image grid is hidden.
 * The adapter keeps the caller's list, not a copy, so it always sees that list's current contents.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.update.RequireListDto;
import com.valrerel.zft.view.NoScrollGridView;

import java.util.List;

public class MyNeedAdapter extends BaseAdapter {

	private List<RequireListDto> requireList;
	private LayoutInflater inflater;
	private Activity mContext;

	public MyNeedAdapter(List<RequireListDto> requireList, Activity mContext) {
		this.requireList = requireList;
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return requireList.size();
	}

	@Override
	public Object getItem(int position) {
		return requireList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift whenever the list changes before a given row.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		RequireListDto requireListDto = (RequireListDto) getItem(position);

		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view. Its child views are cached in
		// a ViewHolder set as the row tag, so a recycled row skips the lookups.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			
			contentView = inflater.inflate(R.layout.item_myneed, null);
			
			viewHolder.gridview = (NoScrollGridView) contentView.findViewById(R.id.gridview_img);
			viewHolder.name = (TextView) contentView.findViewById(R.id.tv_name);
			viewHolder.title = (TextView) contentView.findViewById(R.id.myneed_tv_title);
			viewHolder.createtime = (TextView) contentView.findViewById(R.id.tv_createtime);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// The grid is hidden on every bind and never shown, so each row shows only text.
		viewHolder.gridview.setVisibility(View.GONE);
		
		// The view named name holds the organisation name, not a person's name.
		viewHolder.name.setText(requireListDto.getOrgName());
		viewHolder.title.setText(requireListDto.getTitle());
		viewHolder.createtime.setText(requireListDto.getCreateTime());
		
		return contentView;
	}
	
	class ViewHolder {
		NoScrollGridView gridview;
		TextView name;
		TextView title;
		TextView createtime;
	}

}
