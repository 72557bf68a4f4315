/*
 * Flattens a list of PurchaseListDto groups into one ListView row list and draws a group header on
 * the first row of each group. The constructor builds items together with the parallel arrays
 * satrt and end, which hold each group's first and last flat index. getView finds header rows by
 * binary search in satrt, and getOrderIndex maps any row back to its group. The header button
 * carries its row position as a tag and calls the listener passed to the constructor.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.PurchaseListDto;
import com.valrerel.zft.model.TextilePurchaseItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProListAdapter extends BaseAdapter {




	private  LayoutInflater inflater;

	/**
	 * Every item of every group in order, plus one new TextilePurchaseItem for each group that has
	 * none, so every group owns at least one row.
	 */
	private ArrayList<TextilePurchaseItem> items = new ArrayList<TextilePurchaseItem>();
	
	private List<PurchaseListDto> purchaseListDtos;
	
	private View.OnClickListener proClickListener;

	private Context mContext;

	
	/**
	 * First flat index of each group. It is strictly increasing because each group adds at least
	 * one row, which the Arrays.binarySearch calls in getView depend on.
	 */
	private int[] satrt;
	
	/**
	 * Last flat index of each group, inclusive; end[i] + 1 equals satrt[i + 1].
	 */
	private int[] end;
	
	public ProListAdapter(List<PurchaseListDto> purchaseListDtos, Context mContext,View.OnClickListener proClickListener) {
		super();
		this.purchaseListDtos = purchaseListDtos;
	
		this.inflater = LayoutInflater.from(mContext);
		
		this.mContext = mContext;
		
		this.proClickListener = proClickListener;
		
		// Example: groups holding 2, 0 and 3 items give 6 rows, since the empty group gets one
		// blank row, with satrt = [0, 2, 3] and end = [1, 2, 5].
		items.clear();
		satrt = new int[purchaseListDtos.size()];
		end = new int[purchaseListDtos.size()];
		int i = 0;
		for (PurchaseListDto purchaseListDto : purchaseListDtos) {
			items.addAll(purchaseListDto.getItems());
			if(purchaseListDto.getItems().size()==0){
				items.add(new TextilePurchaseItem());
			}
			// Each group starts right after the previous group's last row, and the first group
			// starts at 0.
			if(i>0){
				satrt[i] = end[i-1] + 1;	
			}else{
				satrt[i] = 0;	
			}
			// Read after this group's rows are added, so it is the group's last index.
			end[i] = items.size() - 1;
			i++;
		}
	}

	@Override
	public int getCount() {
		
		// The count includes the blank rows of empty groups.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		final ViewHolder viewHolder;

		// A view is inflated and its children are looked up only once; recycled views reuse the
		// holder kept in their tag.
		if (contentView == null) {

			contentView = inflater.inflate(R.layout.list_item_pro, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_cen_oi_img = (ImageView) contentView.findViewById(R.id.iv_cen_oi_img);
			viewHolder.tv_top_oi_name = (TextView) contentView.findViewById(R.id.tv_top_oi_name);
			viewHolder.tv_top_oi_btn = (TextView) contentView.findViewById(R.id.tv_top_oi_btn);
			viewHolder.tv_cen_oi_title = (TextView) contentView.findViewById(R.id.tv_cen_oi_title);
			viewHolder.tv_cen_oi_price = (TextView) contentView.findViewById(R.id.tv_cen_oi_price);
			viewHolder.tv_cen_oi_count = (TextView) contentView.findViewById(R.id.tv_cen_oi_count);
			viewHolder.v_lio_top_line = contentView.findViewById(R.id.v_lio_top_line);
			viewHolder.ll_top_oi = (RelativeLayout) contentView.findViewById(R.id.ll_top_oi);
			viewHolder.tv_status = (TextView) contentView.findViewById(R.id.tv_status);
			
			
			
			contentView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		
		
		// A non-negative result both proves this row opens a group and gives that group's index.
		// With satrt = [0, 2, 3], row 2 yields 1, while row 4 yields a negative value and its
		// header is hidden.
		if(Arrays.binarySearch(satrt, position)>=0){
			viewHolder.v_lio_top_line.setVisibility(View.VISIBLE);
			viewHolder.ll_top_oi.setVisibility(View.VISIBLE);
			PurchaseListDto purchaseListDto = purchaseListDtos.get(Arrays.binarySearch(satrt, position));
			
			if(purchaseListDtos.get(Arrays.binarySearch(satrt, position)) != null)viewHolder.tv_top_oi_name.setText("供应商："+purchaseListDto.getSupplierName());
			
			// Status must be a numeric string, otherwise parseInt throws NumberFormatException.
			// Values other than 2, 3 and 4 leave the status label and the button hidden.
			int status = Integer.parseInt(purchaseListDto.getStatus());
			// Both are hidden first because a recycled view may still show the button or label set
			// for another group's status.
			viewHolder.tv_top_oi_btn.setVisibility(View.GONE);
			viewHolder.tv_status.setVisibility(View.GONE);
			switch (status) {
			case 2:
				viewHolder.tv_top_oi_btn.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("待采购");
				viewHolder.tv_top_oi_btn.setText("一键采购");
				viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
				break;
			case 3:
				viewHolder.tv_top_oi_btn.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("已议价");
				viewHolder.tv_top_oi_btn.setText("再次采购");
				
				viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color._999999));
				break;
			case 4:
				viewHolder.tv_top_oi_btn.setVisibility(View.VISIBLE);
				viewHolder.tv_top_oi_btn.setText("再次采购");
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("已下单");
				viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
				break;
			default:
				break;
			}
		}else{
			// Non-header rows hide the header block, which a recycled view may have left visible.
			viewHolder.v_lio_top_line.setVisibility(View.GONE);
			viewHolder.ll_top_oi.setVisibility(View.GONE);
		}
		// The tag holds the flat row position for proClickListener.
		viewHolder.tv_top_oi_btn.setTag(position);
		// The listener is set on every row, but the button is only visible on header rows whose
		// status is 2, 3 or 4.
		viewHolder.tv_top_oi_btn.setOnClickListener(proClickListener);
		// Blank rows of empty groups are drawn here too, using whatever values a new
		// TextilePurchaseItem holds.
		final TextilePurchaseItem textilePurchaseItem = items.get(position);
		ImageLoader.getInstance().displayImage(textilePurchaseItem.getImage(), viewHolder.iv_cen_oi_img, OptionUtils.createOptionHome());
		// An empty name clears the title, so a recycled view does not keep the previous row's
		// title.
		if(!StringUtils.isEmpty(textilePurchaseItem.getName()))viewHolder.tv_cen_oi_title.setText(textilePurchaseItem.getName());
		else viewHolder.tv_cen_oi_title.setText("");
		viewHolder.tv_cen_oi_price.setText(textilePurchaseItem.getPrice()+textilePurchaseItem.getPriceUnit());
		viewHolder.tv_cen_oi_count.setText("x"+textilePurchaseItem.getNum()+textilePurchaseItem.getUnit());
		return contentView;
	}

	/**
	 * Holds the child views looked up once per inflated row; it is stored as that row's tag.
	 */
	class ViewHolder {
		TextView tv_top_oi_name;// 供应商
		TextView tv_top_oi_btn;// 对应状态
		View v_lio_top_line;
		ImageView iv_cen_oi_img;
		TextView tv_cen_oi_title;// 标题
		TextView tv_cen_oi_price;// 价格
		TextView tv_cen_oi_count;// 数量
		RelativeLayout ll_top_oi;
		TextView tv_status;//状态
	}


	/**
	 * Scans every group and returns the one whose inclusive range holds the position; at most one
	 * matches because the ranges do not overlap. With satrt = [0, 2, 3] and end = [1, 2, 5],
	 * position 4 gives 2, and a position outside every range gives 0.
	 */
	public int getOrderIndex(int postion) {
		int pos = 0;
		for (int i = 0; i < satrt.length; i++) {
			if(postion>=satrt[i]&&postion<=end[i]){
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Returns the adapter's own list, so changes made through it alter what getCount and getView
	 * see.
	 */
	public ArrayList<TextilePurchaseItem> getItems() {
		return items;
	}

	/**
	 * Replaces only the row list; satrt and end keep the values built in the constructor, so
	 * header rows are still chosen from the original groups.
	 */
	public void setItems(ArrayList<TextilePurchaseItem> items) {
		this.items = items;
	}

	
}
