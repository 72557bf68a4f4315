/*
 * Shows a list of OfferListDto records in item_myneed rows. Each row displays the quote count in
 * the name field, the company name and the creation time. When the record has images, they appear
 * in a nested NoScrollGridView backed by a new QuotationCountAdapter. Before binding, the record's
 * image list is cut down to four entries in place, so the stored record itself loses any extra
 * images.
 */
package com.valrerel.zft.adapter.update;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.model.update.OfferListDto;
import com.valrerel.zft.view.NoScrollGridView;

import java.util.List;

public class OfferListAdapter extends BaseAdapter {

	private List<OfferListDto> offerList;
	private LayoutInflater inflater;
	private Activity mContext;

	public OfferListAdapter(List<OfferListDto> offerList, Activity mContext) {
		this.offerList = offerList;
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return offerList.size();
	}

	@Override
	public Object getItem(int position) {
		return offerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		OfferListDto offerListDto = (OfferListDto) getItem(position);

		ViewHolder viewHolder;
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
		
		// The grid is hidden first, and the branch below decides whether to show it. A recycled
		// row therefore never keeps the previous record's grid by default.
		viewHolder.gridview.setVisibility(View.GONE);
		
		if (offerListDto.getImages() != null && offerListDto.getImages().size() > 0) {
			// Removal runs from the last index down to 4, so earlier indices do not shift while
			// the loop deletes. For example, 6 images remove index 5, then index 4, and images 0
			// to 3 remain. The removal changes the DTO's own list, so any other reader of that
			// record also sees at most four images.
			if (offerListDto.getImages().size() > 4) {
				// keep only the first four images
				for (int i = offerListDto.getImages().size() - 1; i >= 4; i--) {
					offerListDto.getImages().remove(i);
				}
			}
			// A fresh QuotationCountAdapter is built on every bind from the trimmed list. This
			// replaces whatever adapter a recycled row's grid held before.
			viewHolder.gridview.setAdapter(new QuotationCountAdapter(offerListDto.getImages(), mContext, false));
			viewHolder.gridview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gridview.setVisibility(View.GONE);
		}
		
		// The name view is reused to show "报价次数：" followed by the record's count.
		viewHolder.name.setText("报价次数：" + offerListDto.getCount());
		viewHolder.title.setText(offerListDto.getCompanyName());
		viewHolder.createtime.setText(offerListDto.getCreateTime());
		
		return contentView;
	}
	
	class ViewHolder {
		NoScrollGridView gridview;
		TextView name;
		TextView title;
		TextView createtime;
	}

}
