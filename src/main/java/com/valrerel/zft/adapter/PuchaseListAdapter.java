/*
 * Shows purchase lists grouped as PurchaseListDto, flattened into one ListView row list: each
 * group's items, or one blank row for an empty group, with satrt and end holding each group's
 * first and last flat index. getView draws a header on each group's first row, where the group's
 * numeric status picks a button or a status label, and draws the item fields on every row. Only
 * status 1 shows the button, tagged with its row position and wired to the listener passed in;
 * getOrderIndex maps that position to its group.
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

public class PuchaseListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Each group's items in order, plus one new TextilePurchaseItem for each empty group, so every
	 * group owns at least one row.
	 */
	private ArrayList<TextilePurchaseItem> items = new ArrayList<TextilePurchaseItem>();

	private List<PurchaseListDto> purchaseListDtos;

	private View.OnClickListener proClickListener;

	private Context mContext;

	/**
	 * First flat index of each group, strictly increasing, which the binary searches in getView
	 * depend on.
	 */
	private int[] satrt;

	/**
	 * Last flat index of each group, inclusive.
	 */
	private int[] end;

	public PuchaseListAdapter(List<PurchaseListDto> purchaseListDtos,
			Context mContext, View.OnClickListener proClickListener) {
		super();
		this.purchaseListDtos = purchaseListDtos;

		this.inflater = LayoutInflater.from(mContext);

		this.mContext = mContext;

		this.proClickListener = proClickListener;

		items.clear();

		// Example: groups of 3 and 0 items give 4 rows, with satrt = [0, 3] and end = [2, 3].
		satrt = new int[purchaseListDtos.size()];
		end = new int[purchaseListDtos.size()];
		int i = 0;
		for (PurchaseListDto purchaseListDto : purchaseListDtos) {
			items.addAll(purchaseListDto.getItems());
			if (purchaseListDto.getItems().size() == 0) {
				items.add(new TextilePurchaseItem());
			}
			if (i > 0) {
				satrt[i] = end[i - 1] + 1;
			} else {
				satrt[i] = 0;
			}
			end[i] = items.size() - 1;
			i++;
		}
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

		// A view is inflated and its children are looked up only once; recycled views reuse the
		// holder kept in their tag.
		if (contentView == null) {

			contentView = inflater.inflate(R.layout.list_item_pro, null);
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
			contentView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) contentView.getTag();
		}

		// A non-negative result marks this row as the start of a group and is that group's index;
		// other rows get a negative value.
		if (Arrays.binarySearch(satrt, position) >= 0) {
			viewHolder.v_lio_top_line.setVisibility(View.VISIBLE);
			viewHolder.ll_top_oi.setVisibility(View.VISIBLE);
			PurchaseListDto purchaseListDto = purchaseListDtos.get(Arrays
					.binarySearch(satrt, position));

			if (purchaseListDtos.get(Arrays.binarySearch(satrt, position)) != null)
				viewHolder.tv_top_oi_name.setText(purchaseListDto
						.getSupplierName());

			// getStatus must hold a numeric string, or parseInt throws NumberFormatException while
			// the row is drawn.
			int status = Integer.parseInt(purchaseListDto.getStatus());
			// The button and label are reset because a recycled view may carry another status's
			// state.
			viewHolder.tv_top_oi_btn.setVisibility(View.GONE);
			viewHolder.tv_status.setText("");
			// INVISIBLE keeps the label's space in the layout, where GONE would remove it.
			viewHolder.tv_status.setVisibility(View.INVISIBLE);
			switch (status) {
			case 1:
				viewHolder.tv_top_oi_btn.setVisibility(View.VISIBLE);
				// Only status 1 sets the tag and listener; every other status hides the button, so
				// a listener left from a recycled view cannot be clicked.
				viewHolder.tv_top_oi_btn.setTag(position);
				viewHolder.tv_top_oi_btn.setText("发给采购");
				viewHolder.tv_top_oi_btn.setOnClickListener(proClickListener);
				break;
			case 2:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				// The label includes the group's purchaser name.
				viewHolder.tv_status.setText("已发送给"
						+ purchaseListDto.getPurchaserName() + "采购");
				viewHolder.tv_status.setBackgroundColor(mContext
						.getResources().getColor(R.color._999999));
				break;
			case 3:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("议价中");
				viewHolder.tv_status.setBackgroundColor(mContext
						.getResources().getColor(R.color._999999));
				break;
			case 4:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("已下单");
				viewHolder.tv_status.setBackgroundColor(mContext
						.getResources().getColor(R.color.main_color));
				break;
			default:
				// Statuses other than 1 to 4 still show a label instead of leaving it hidden.
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("未知状态");
				viewHolder.tv_status.setBackgroundColor(mContext
						.getResources().getColor(R.color._999999));
				break;
			}
		} else {
			// Non-header rows hide the header block that a recycled view may still show.
			viewHolder.v_lio_top_line.setVisibility(View.GONE);
			viewHolder.ll_top_oi.setVisibility(View.GONE);
		}

		// Blank rows of empty groups are drawn too, using whatever values a new
		// TextilePurchaseItem holds.
		final TextilePurchaseItem textilePurchaseItem = items.get(position);

		ImageLoader.getInstance().displayImage(
				textilePurchaseItem.getImage(), viewHolder.iv_cen_oi_img,
				OptionUtils.createOptionHome());
		// An empty name clears the title so a recycled view does not keep the previous row's
		// title.
		if (!StringUtils.isEmpty(textilePurchaseItem.getName()))
			viewHolder.tv_cen_oi_title.setText(textilePurchaseItem.getName());
		else
			viewHolder.tv_cen_oi_title.setText("");
		viewHolder.tv_cen_oi_price.setText(textilePurchaseItem.getPrice()
				+ textilePurchaseItem.getPriceUnit());
		viewHolder.tv_cen_oi_count.setText("x" + textilePurchaseItem.getNum()
				+ textilePurchaseItem.getUnit());
		return contentView;
	}

	/**
	 * Holds the child views looked up once per inflated row, kept as the row's tag.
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
		TextView tv_status;// 状态
	}

	/**
	 * Returns the group whose inclusive range holds the position; a position outside every range
	 * gives 0. With satrt = [0, 3] and end = [2, 3], position 3 gives 1.
	 */
	public int getOrderIndex(int postion) {
		int pos = 0;
		for (int i = 0; i < satrt.length; i++) {
			if (postion >= satrt[i] && postion <= end[i]) {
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
	 * Replaces only the row list; satrt and end keep their constructor values, so header rows
	 * still follow the original groups.
	 */
	public void setItems(ArrayList<TextilePurchaseItem> items) {
		this.items = items;
	}

}
