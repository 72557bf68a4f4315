/*
 * Shows a list of ExhibitonListDto records as rows built from the item_myneed layout. Each row
 * displays the record's customer user name, customer organisation name and creation time, and its
 * image grid is hidden. The adapter keeps the caller's list itself rather than a copy, so getCount
 * and getItem always reflect that list's current contents.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.update.ExhibitonListDto;
import com.valrerel.zft.view.NoScrollGridView;

import java.util.List;

public class ExhibitionOrderAdapter extends BaseAdapter {

	private List<ExhibitonListDto> exhibitionList;
	private LayoutInflater inflater;
	private Activity mContext;

	public ExhibitionOrderAdapter(List<ExhibitonListDto> exhibitionList, Activity mContext) {
		this.exhibitionList = exhibitionList;
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return exhibitionList.size();
	}

	@Override
	public Object getItem(int position) {
		return exhibitionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id moves to a different record whenever items
		// are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ExhibitonListDto exhibitonListDto = (ExhibitonListDto) getItem(position);

		ViewHolder viewHolder;
		// A null contentView means no recycled row is available. The new row's four child views
		// are cached in a ViewHolder stored as the row tag, so rebinding a recycled row skips the
		// findViewById lookups.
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
		
		// Nothing in this adapter ever makes the grid visible, so every row, new or recycled,
		// shows only the three text fields.
		viewHolder.gridview.setVisibility(View.GONE);
		// The view named name receives the customer user name, and the view named title receives
		// the customer organisation name.
		viewHolder.name.setText(exhibitonListDto.getCustUserName());
		viewHolder.title.setText(exhibitonListDto.getCustOrgName());
		viewHolder.createtime.setText(exhibitonListDto.getCreateTime());
		
		return contentView;
	}
	
	class ViewHolder {
		NoScrollGridView gridview;
		TextView name;
		TextView title;
		TextView createtime;
	}

}
