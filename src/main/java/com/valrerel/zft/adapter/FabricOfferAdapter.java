/*
 * Binds TextileRequireItem entries to rows showing an image, a name, and a quantity line built
 * from num and unit. Rows are reused through a ViewHolder held in the tag.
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
import com.valrerel.zft.model.TextileRequireItem;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 需求里的面料：图片、名称、数量和单位
 */
public class FabricOfferAdapter extends BaseAdapter {
	private Context mContext;
	private List<TextileRequireItem> data;
	private LayoutInflater inflater;

	public FabricOfferAdapter(List<TextileRequireItem> data, Context c) {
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
		// Returns the TextileRequireItem itself, for click handlers to cast.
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
			// Inflated without a parent, so layout params on the XML root are not used; later
			// binds reuse this view.
			convertView = inflater.inflate(R.layout.list_item_require_fabric, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextileRequireItem item = data.get(position);
		// Loaded on each bind so that recycled rows switch to the current item's image.
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_img, OptionUtils.createOptionHome());
		// The name is set as is. In the quantity line below, a null num or unit becomes an empty
		// string, so num 100 with unit null shows "数量：100" rather than "数量：100null".
		viewHolder.tv_name.setText(item.getName());
		// 例如 num 100、unit "米" 显示为 "数量：100米"
		viewHolder.tv_num.setText("数量：" + (item.getNum() == null ? "" : item.getNum())
				+ (item.getUnit() == null ? "" : item.getUnit()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_num;
	}
}
