/*
 * Binds pushed FabricListDto items to rows showing an image, name and price. Rows are inflated
 * from the supplied activity and reused through a ViewHolder tag.
 */
package com.valrerel.zft.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.OptionUtils;

import java.util.List;

/**
 * 推送详情里推送的面料：图片、名称、价格
 */
public class PushDetailImageAdapter extends BaseAdapter {
	private Activity activity;
	private List<FabricListDto> data;

	/**
	 * The arguments are the activity first and then the list.
	 */
	public PushDetailImageAdapter(Activity activity, List<FabricListDto> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the FabricListDto at this position.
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
			// Inflated with the activity's inflater and no parent, so root layout params from the
			// XML are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_push_fabric, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FabricListDto item = data.get(position);
		// Reloaded on each bind so that recycled rows show this item's image.
		ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.iv_img, OptionUtils.createOptionHome());
		viewHolder.tv_name.setText(item.getName());
		// A null price becomes an empty string; for example, price 12.5 shows "价格：12.5" and null
		// shows "价格：".
		viewHolder.tv_price.setText("价格：" + (item.getPrice() == null ? "" : item.getPrice()));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_price;
	}
}
