/*
 * Shows a cart of CartListDto groups as one flat ListView, with a checkbox on each item and a
 * group checkbox on each group's first row. The constructor flattens rows, with satrt and end
 * holding each group's first and last flat index, and fabricIds holds the fabric ids of the
 * selected rows. Every checkbox change edits fabricIds and calls notifyDataSetChanged, so getView
 * redraws all boxes from that set. getView also syncs the select-all box of the hosting
 * PurchaseCartActivity, which the Context passed in must be. selcetAll lets that activity select
 * or clear all rows.
 */
package com.valrerel.zft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.activity.PurchaseCartActivity;
import com.valrerel.zft.model.CartListDto;
import com.valrerel.zft.model.TextileBaseFabricItem;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PuchaseCartAdapter extends BaseAdapter {

	private  LayoutInflater inflater;

	/**
	 * Each group's items in order, plus one new TextileBaseFabricItem for each empty group, so
	 * every group owns at least one row.
	 */
	private ArrayList<TextileBaseFabricItem> items = new ArrayList<TextileBaseFabricItem>();

	private List<CartListDto> cartLists;

	private Context mContext;

	/**
	 * Selection state shared by the item boxes, the group boxes and selcetAll. Because it holds
	 * ids rather than rows, rows with the same fabric id always show the same item box state.
	 */
	private Set<Long> fabricIds = new HashSet<Long>();

	/**
	 * First flat index of each group, strictly increasing, which the binary searches in getView
	 * depend on.
	 */
	private int[] satrt;

	/**
	 * Last flat index of each group, inclusive.
	 */
	private int[] end;

	public PuchaseCartAdapter(List<CartListDto> cartLists, Context mContext) {
		super();
		this.cartLists = cartLists;

		this.inflater = LayoutInflater.from(mContext);

		this.mContext = mContext;

		items.clear();

		// Example: groups of 1, 0 and 2 items give 4 rows, with satrt = [0, 1, 2] and end = [0, 1,
		// 3].
		satrt = new int[cartLists.size()];
		end = new int[cartLists.size()];
		int i = 0;
		for (CartListDto cartListDto : cartLists) {
			items.addAll(cartListDto.getItems());
			if(cartListDto.getItems().size()==0){
				items.add(new TextileBaseFabricItem());
			}
			if(i>0){
				satrt[i] = end[i-1] + 1;	
			}else{
				satrt[i] = 0;	
			}
			end[i] = items.size() - 1;
			i++;
		}
	}

	/**
	 * Returns the live set, so a caller holding it sees later selection changes.
	 */
	public Set<Long> getFabricIds() {
		return fabricIds;
	}

	/**
	 * Replaces the selection; it shows on the next redraw.
	 */
	public void setFabricIds(Set<Long> fabricIds) {
		this.fabricIds = fabricIds;
	}

	@Override
	public int getCount() {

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

		if (contentView == null) {

			contentView = inflater.inflate(R.layout.list_item_purcar, null);

			viewHolder = new ViewHolder();

			viewHolder.iv_cen_oi_img = (ImageView) contentView
					.findViewById(R.id.iv_cen_oi_img);
			viewHolder.tv_top_oi_name = (TextView) contentView
					.findViewById(R.id.tv_top_oi_name);
			viewHolder.tv_top_oi_btn = (TextView) contentView
					.findViewById(R.id.tv_top_oi_btn);
			viewHolder.tv_cen_oi_title = (TextView) contentView
					.findViewById(R.id.tv_cen_oi_title);
			viewHolder.tv_cen_oi_price = (TextView) contentView
					.findViewById(R.id.tv_cen_oi_price);
			viewHolder.tv_cen_oi_count = (TextView) contentView
					.findViewById(R.id.tv_cen_oi_count);
			viewHolder.v_lio_top_line = contentView
					.findViewById(R.id.v_lio_top_line);
			viewHolder.ll_top_oi = (RelativeLayout) contentView
					.findViewById(R.id.ll_top_oi);
			viewHolder.tv_status = (TextView) contentView
					.findViewById(R.id.tv_status);
			viewHolder.cb_tit = (CheckBox) contentView.findViewById(R.id.cb_tit);
			viewHolder.cb_con = (CheckBox) contentView.findViewById(R.id.cb_con);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		final TextileBaseFabricItem textileBaseFabricItem = items.get(position);
		
		// Compares counts only: with 5 rows and 5 selected ids the select-all box is checked. This
		// runs for every row drawn, and the cast throws unless mContext is a PurchaseCartActivity.
		if(fabricIds.size()==items.size()){
			((PurchaseCartActivity)mContext).getCb_select_all().setChecked(true);
		}else{
			((PurchaseCartActivity)mContext).getCb_select_all().setChecked(false);
		}
			
			
		
		
		// A non-negative result marks this row as the start of a group and is that group's index.
		if (Arrays.binarySearch(satrt, position) >= 0) {
			viewHolder.v_lio_top_line.setVisibility(View.VISIBLE);
			viewHolder.ll_top_oi.setVisibility(View.VISIBLE);
			final CartListDto cartListDto = cartLists.get(Arrays.binarySearch(
					satrt, position));

			if (cartLists.get(Arrays.binarySearch(satrt, position)) != null)
				viewHolder.tv_top_oi_name.setText(cartListDto.getSupplierName());

			viewHolder.tv_top_oi_btn.setVisibility(View.GONE);
			viewHolder.tv_status.setVisibility(View.GONE);
			
			// Counts selected rows from this header row to the group's last row, which covers the
			// whole group because the header is its first row.
			int num = 0;
			if(end.length > 0){
				for (int i = position; i <= end[getOrderIndex(position)]; i++) {
					if(fabricIds.contains(items.get(i).getFabricId())){
						num ++;
					}
				}
			}
			// The listener of the group this view showed before must not see the state set here.
			viewHolder.cb_tit.setOnCheckedChangeListener(null);
			// The group box is checked only when every row of a non-empty group is selected; for a
			// group spanning rows 3 to 5, num must be 3.
			if(num==(end[getOrderIndex(position)]-position+1)&&num>0){
				viewHolder.cb_tit.setChecked(true);
			}else{
				viewHolder.cb_tit.setChecked(false);
			}
			
			// The tag gives the listener the header position of the group this view shows now.
			viewHolder.cb_tit.setTag(position);
			viewHolder.cb_tit
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean ischeck) {
					// The group's range is rebuilt from the tag, so the listener does not depend
					// on the variables of the getView call that created it.
					int pos = Integer.parseInt(view.getTag().toString());
					int groupEnd = end[getOrderIndex(pos)];
					if(ischeck){
						for (int i = pos; i <= groupEnd; i++) {
							if(!fabricIds.contains(items.get(i).getFabricId())){
								fabricIds.add(items.get(i).getFabricId());
							}
						}
					}else{
						// Unchecking removes the group's ids only if all of its rows are selected.
						// If two rows share a fabric id, the set holds fewer ids than there are
						// rows, and nothing is removed.
						Set<Long> ids = new HashSet<Long>();
						for (int i = pos; i <= groupEnd; i++) {
							if(fabricIds.contains(items.get(i).getFabricId())){
								ids.add(items.get(i).getFabricId());
							}
						}
						if(ids.size()==(groupEnd-pos+1)&&ids.size()>0){
							fabricIds.removeAll(ids);
						}
						ids.clear();
					}
					// Redrawing updates every item box, group box and the select-all box from the
					// new set.
					notifyDataSetChanged();
				}
				});

		} else {
			// Non-header rows hide the header block, which a recycled view may still show.
			viewHolder.v_lio_top_line.setVisibility(View.GONE);
			viewHolder.ll_top_oi.setVisibility(View.GONE);
		}


		// The listener of the item this view showed before must not see the state set here.
		viewHolder.cb_con.setOnCheckedChangeListener(null);
		if(fabricIds.contains(textileBaseFabricItem.getFabricId())){
			viewHolder.cb_con.setChecked(true);
		}else{
			viewHolder.cb_con.setChecked(false);
		}
		// The listener captures this row's item and is replaced on each bind, so a recycled view
		// acts on the item it currently shows.
		viewHolder.cb_con.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!fabricIds.contains(textileBaseFabricItem.getFabricId())){
						fabricIds.add(textileBaseFabricItem.getFabricId());
					}
				}else{
					if(fabricIds.contains(textileBaseFabricItem.getFabricId())){
						fabricIds.remove(textileBaseFabricItem.getFabricId());
					}
				}
				notifyDataSetChanged();
			}
		});

		
		ImageLoader.getInstance().displayImage(
				textileBaseFabricItem.getImage(), viewHolder.iv_cen_oi_img,
				OptionUtils.createOptionHome());
		// An empty name clears the title so a recycled view does not keep the previous row's
		// title.
		if (!StringUtils.isEmpty(textileBaseFabricItem.getName()))
			viewHolder.tv_cen_oi_title.setText(textileBaseFabricItem.getName());
		else
			viewHolder.tv_cen_oi_title.setText("");
		// The price is prefixed with a currency sign; no price unit is appended here.
		viewHolder.tv_cen_oi_price.setText("￥" + textileBaseFabricItem.getPrice());
		viewHolder.tv_cen_oi_count.setText("x" + textileBaseFabricItem.getNum()
				+ textileBaseFabricItem.getUnit());
		return contentView;
	}

	/**
	 * Holds the child views looked up once per inflated row, kept as the row's tag.
	 */
	class ViewHolder {
		CheckBox cb_tit,cb_con;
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
	 * Returns the group whose inclusive range holds the position; a position outside every range
	 * gives 0. With end = [0, 1, 3], position 3 gives 2, which the group box uses to find where
	 * its group ends.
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
	 * When every row counts as selected, the set is cleared first; then isclick adds every row's
	 * id. So false clears a full selection and leaves a partial one as it is, while true always
	 * ends with all ids selected. Example: 4 rows, 4 ids and false give an empty set.
	 */
	public void selcetAll(boolean isclick){
		if(fabricIds.size()==items.size()){
			fabricIds.clear();
		}
		if(isclick){
			for (TextileBaseFabricItem textileBaseFabricItem : items) {
				fabricIds.add(textileBaseFabricItem.getFabricId());
			}
		}
		notifyDataSetChanged();
	}

}
