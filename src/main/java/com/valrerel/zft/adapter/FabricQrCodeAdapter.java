/*
 * Shows one row per fabric with its image, a unit label and editable price and unit fields. What
 * the user types is kept in a map keyed by field name plus position, so it survives rows being
 * rebuilt. Each getView inflates a fresh row, restores any saved text, falls back to the bean's
 * price and unit, then attaches watchers that write edits back into the map. Callers read or
 * replace the entries through getEditTexts and setEditTexts. Tapping an image calls
 * toClickListener with the position in the image's tag.
 */
package com.valrerel.zft.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.zft.R;
import com.valrerel.zft.model.FabricListDto;
import com.valrerel.zft.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FabricQrCodeAdapter extends BaseAdapter {
	private List<FabricListDto> beans;
	private LayoutInflater inflater;

	private Activity mActivity;
	private View.OnClickListener clickListener;// 添加图片
	private View.OnClickListener toClickListener;// 查看大图
	private DisplayImageOptions option;
	/**
	 * 输入内容 Map<money/unit+下标,内容>
	 */

	private Map<String, String> editTexts = new HashMap<String, String>();

	public FabricQrCodeAdapter(Activity a, List<FabricListDto> beans, View.OnClickListener clickListener, View.OnClickListener toClickListener) {
		this.beans = beans;
		inflater = LayoutInflater.from(a);
		this.mActivity = a;
		this.clickListener = clickListener;
		this.toClickListener = toClickListener;
		this.option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// There is no recycling: each call inflates a new row, so watchers from earlier rows never
		// receive this row's input.
		View view = inflater.inflate(R.layout.image_text_adapter, null);
		ImageView image = (ImageView) view.findViewById(R.id.image_ita);
		final TextView tv_ita_unit = (TextView) view.findViewById(R.id.tv_ita_unit);
		final EditText et_ita_unit = (EditText) view.findViewById(R.id.et_ita_unit);
		final EditText et_ita_money = (EditText) view.findViewById(R.id.et_ita_money);
		final FabricListDto bean = beans.get(position);
		// Keys combine the field and the position. For example, a price typed in the third row is
		// stored under "money2".
		if (editTexts.get("money" + position) != null) {
			et_ita_money.setText(editTexts.get("money" + position));
		}
		if (editTexts.get("unit" + position) != null) {
			et_ita_unit.setText(editTexts.get("unit" + position));
		}
		if (tv_ita_unit.getText().toString().equals("")) {
			if (!StringUtils.isEmpty(bean.getUnit())) {
				tv_ita_unit.setText(bean.getUnit());
			}
		}
		// When no price was saved, the bean's price is shown and also written to the map, so
		// getEditTexts returns it even if the user never edits the field.
		if (et_ita_money.getText().toString().equals("")) {
			if (!StringUtils.isEmpty(bean.getPrice())) {
				et_ita_money.setText(bean.getPrice());
				editTexts.put("money" + position, bean.getPrice() + "");
			}
		}
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(bean.getImage(), image, option);
		image.setOnClickListener(toClickListener);
		image.setTag(position);
		// Watchers are attached after the saved and default values are set, so restoring text here
		// does not write back into the map. Only later edits do.
		et_ita_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editTexts.put("money" + position, s + "");
			}
		});
		et_ita_unit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editTexts.put("unit" + position, s + "");
			}
		});

		return view;
	}

	static class ViewHolder {

	}

	/**
	 * 输入内容 Map<money/unit+下标,内容>
	 */
	public Map<String, String> getEditTexts() {
		return editTexts;
	}

	public void setEditTexts(Map<String, String> editTexts) {
		this.editTexts = editTexts;
	}
}
