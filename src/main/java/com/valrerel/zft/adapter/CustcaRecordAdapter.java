/*
 * Feeds a list view with one row per customer record, showing a logo loaded through the image
 * loader and a name. Rows are recycled through a ViewHolder kept in each row's tag. Every row's
 * action label shares one click listener supplied by the caller.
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
import com.valrerel.zft.model.CusListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class CustcaRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CusListDto> data;
	private View.OnClickListener agreenOnClickListener;
	
	private Context mContext;
	public CustcaRecordAdapter(List<CusListDto> data, Context c, View.OnClickListener agreenOnclickListener) {
		this.mContext = c;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
		this.agreenOnClickListener = agreenOnclickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_custcarecord, null);

			viewHolder = new ViewHolder();
			viewHolder.iv_lic = (ImageView) convertView.findViewById(R.id.iv_lic);
			viewHolder.tv_lic = (TextView) convertView.findViewById(R.id.tv_lic);
			viewHolder.tv_agreen = (TextView) convertView.findViewById(R.id.tv_agreen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CusListDto item = data.get(position);

		// Logo and name are applied only when non-empty, so no image request is made without a
		// URL.
		if (!StringUtils.isEmpty(item.getLogo())) {
			ImageLoader.getInstance().displayImage(item.getLogo(), viewHolder.iv_lic, OptionUtils.createOptionRoundIco() );
		}
		
		if (!StringUtils.isEmpty(item.getName())) {
			viewHolder.tv_lic.setText(item.getName());
		}
		// All rows share one listener, so the row position is stored in the label's tag for the
		// handler to read. For example, tapping the third row gives tag 2.
		viewHolder.tv_agreen.setTag(position);
		viewHolder.tv_agreen.setOnClickListener(agreenOnClickListener);
		
		return convertView;
	}
	
	static class ViewHolder{
		ImageView iv_lic;
		TextView tv_lic;
		TextView tv_agreen;
	}

}
