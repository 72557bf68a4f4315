/*
 * Shows FabricListDto items as rows with an image, a name, a price line, a quantity editor and a
 * price editor. The image loads through Universal Image Loader using the options from
 * OptionUtils.createOptionHome. PagerType, fixed at construction, decides which sections appear.
 * Type 0 shows the price section. Type 3 shows it and labels it "议价". Type 2 hides the price
 * section, the quantity section and the price line. Any other type hides only the price section.
 */
package com.valrerel.zft.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.OptionUtils;
import com.valrerel.zft.utils.StringUtils;

import java.util.List;

public class OfferIngAdapter extends BaseAdapter {

	private List<FabricListDto> beans;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Read on every getView, and no setter exists, so one adapter instance always renders rows in
	 * a single mode.
	 */
	int PagerType;

	public OfferIngAdapter(List<FabricListDto> beans, Context context, int PagerType) {
		super();
		this.beans = beans;
		this.context = context;
		this.PagerType = PagerType;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Without a recycled view, a row is inflated and its eight child views are cached in a
		// ViewHolder stored as the tag. A recycled row reuses those cached references.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_fabricoffer, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.sl_ll = (LinearLayout) convertView.findViewById(R.id.sl_ll);
			holder.jg_ll = (LinearLayout) convertView.findViewById(R.id.jg_ll);

			holder.edt_sl = (EditText) convertView.findViewById(R.id.edt_sl);
			holder.tv_jg = (TextView) convertView.findViewById(R.id.tv_jg);
			holder.edt_jg = (EditText) convertView.findViewById(R.id.edt_jg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FabricListDto bean = (FabricListDto) getItem(position);
		// The image is requested by the item's image URI on every bind, so a recycled row gets the
		// new item's image request.
		ImageLoader.getInstance().displayImage(bean.getImage(), holder.img, OptionUtils.createOptionHome());

		// The name and the price line are written only when a value exists. Otherwise the TextView
		// keeps whatever text it already holds.
		if (!StringUtils.isEmpty(bean.getName())) {
			holder.name.setText(bean.getName());
		}
		if (bean.getPrice() != null) {
			holder.count.setText("价格：" + bean.getPrice());
		}

		holder.edt_jg.setText(bean.getPrice());

		// A null unit or a unit of "0" shows "1" in the quantity field.
		if (bean.getUnit() != null && !"0".equals(bean.getUnit())) {
			holder.edt_sl.setText(bean.getUnit());
		} else {
			holder.edt_sl.setText("1");
		}

		// Sets the price section's visibility for types 0 and 3. For all other types it is hidden.
		// Type 2 is handled again below.
		if (PagerType == 0) {
			holder.jg_ll.setVisibility(View.VISIBLE);
		} else if (PagerType == 3) {
			holder.jg_ll.setVisibility(View.VISIBLE);
			holder.tv_jg.setText("议价");
		} else {
			holder.jg_ll.setVisibility(View.GONE);
		}
		// The quantity section is made visible for every type first, so that the type 2 block
		// below is the only case that hides it.
		holder.sl_ll.setVisibility(View.VISIBLE);

		// For type 2, this runs after the branches above and overrides them, hiding price,
		// quantity and the price line together.
		if (PagerType == 2) {
			holder.jg_ll.setVisibility(View.GONE);
			holder.sl_ll.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
		}
		// The quantity editor is tagged with the item id, so code holding only the EditText can
		// tell which item it belongs to.
		holder.edt_sl.setTag(bean.getId());
		holder.edt_sl.setText(bean.getBuyCount());

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView count;
		LinearLayout sl_ll, jg_ll;
		EditText edt_sl;
		TextView tv_jg;
		EditText edt_jg;
	}

}
