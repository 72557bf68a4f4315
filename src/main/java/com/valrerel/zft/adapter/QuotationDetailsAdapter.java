/*
 * Shows a list of offer records as rows, one row per record, for a list widget that asks for them
 * through the BaseAdapter calls. getView inflates a row only when no recycled view is given. It
 * caches the row's widgets in a ViewHolder kept as the view's tag, then fills every widget from
 * the record at that position, including a nested grid fed by its own image adapter. Count and
 * item lookups read the list handed to the constructor directly.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.adapter.update.QuotationDetailsImgAdapter;
import com.valrerel.zft.model.update.OfferRecordDto;
import com.valrerel.zft.view.NoScrollGridView;

import java.util.List;

public class QuotationDetailsAdapter extends BaseAdapter{
	
	Activity activity;
	List<OfferRecordDto> data;
	
	public QuotationDetailsAdapter(List<OfferRecordDto> data,
			Activity activity) {
		this.activity=activity;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size() ;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_quotationdetails, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_bjcs = (TextView) convertView.findViewById(R.id.tv_bjcs);  //报价次数
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);   //总价
			viewHolder.tv_bjr = (TextView) convertView.findViewById(R.id.tv_bjr);   //报价人
			viewHolder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);   //备注
			viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.quotationdetails_gridview);   //配置
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OfferRecordDto dto=(OfferRecordDto) getItem(position);
		// A new grid adapter is built on each bind, so a recycled row shows only this record's
		// single offers.
		viewHolder.gridview.setAdapter(new QuotationDetailsImgAdapter(dto.getSingleOffers(), activity));
		viewHolder.tv_bjr.setText(dto.getOrgName()+"\t"+dto.getUserName());
		// A count of 3, for example, gives "第3次报价".
		viewHolder.tv_bjcs.setText("第"+dto.getCount()+"次报价");
		// getTotalPrice is dereferenced without a check, so each record needs a total price.
		viewHolder.tv_money.setText(dto.getTotalPrice().toString());
		viewHolder.tv_bz.setText("备注:" +dto.getMemo());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_bjr,tv_bjcs,tv_money,tv_bz;
		NoScrollGridView gridview;
	}
}
