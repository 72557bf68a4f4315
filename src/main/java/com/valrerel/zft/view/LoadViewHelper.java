/*
 * Builds loading, empty and error views from fixed layouts and hands them to a VaryViewHelper
 * wrapped around the given view. The replacing methods swap the content out through showLayout,
 * and restore puts it back. The floating methods lay the state view over the content, and
 * restoreFl removes it. The two modes keep separate state, so each must be undone with its own
 * restore call.
 */
package com.valrerel.zft.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.valrerel.zft.R;

/**
 * 加载、空数据、出错时切换的布局。show* 把布局换到内容的位置，show*Fl 以浮层盖在内容上；
 * restore / restoreFl 恢复内容。
 */
public class LoadViewHelper {

	/**
	 * Created once per instance; VaryViewHelper records where the content sits on its first swap.
	 */
	private IVaryViewHelper helper;

	public LoadViewHelper(View view) {
		this.helper = new VaryViewHelper(view);
	}

	public void showLayout(int layoutId) {
		helper.showLayout(layoutId);
	}

	public void showLayout(View view) {
		helper.showLayout(view);
	}

	/**
	 * 显示布局 layoutId，其中 id 为 buttonId 的视图点击时调用 listener
	 */
	public void showLayout(int layoutId, int buttonId, OnClickListener listener) {
		// Inflated without a parent; the content's original layout params are applied when it is
		// shown.
		View layout = helper.inflate(layoutId);
		// The layout must contain buttonId, because the lookup result is used without a check.
		layout.findViewById(buttonId).setOnClickListener(listener);
		helper.showLayout(layout);
	}

	public void showLoading(String msg) {
		helper.showLayout(createLoading(msg));
	}

	/**
	 * Empty and error states share the same message layout; only the caller's text and listener
	 * differ.
	 */
	public void showEmpty(String msg, String buttonText, OnClickListener listener) {
		helper.showLayout(createMessage(msg, buttonText, listener));
	}

	public void showError(String msg, String buttonText, OnClickListener listener) {
		helper.showLayout(createMessage(msg, buttonText, listener));
	}

	public void restore() {
		helper.restoreView();
	}

	public void showLoadingFl(String msg) {
		helper.showFloatinglLayer(createLoading(msg));
	}

	public void showEmptyFl(String msg, String buttonText, OnClickListener listener) {
		helper.showFloatinglLayer(createMessage(msg, buttonText, listener));
	}

	public void showErrorFl(String msg, String buttonText, OnClickListener listener) {
		helper.showFloatinglLayer(createMessage(msg, buttonText, listener));
	}

	public void restoreFl() {
		helper.hideFloatinglLayer();
	}

	private View createLoading(String msg) {
		// Each call inflates a new view, so repeated calls replace the previous state view instead
		// of reusing it.
		View layout = helper.inflate(R.layout.view_load_loading);
		TextView textView = (TextView) layout.findViewById(R.id.loadview_msg);
		textView.setText(msg);
		return layout;
	}

	private View createMessage(String msg, String buttonText, OnClickListener listener) {
		View layout = helper.inflate(R.layout.view_load_message);
		TextView textView = (TextView) layout.findViewById(R.id.loadview_msg);
		textView.setText(msg);
		Button button = (Button) layout.findViewById(R.id.loadview_btn);
		button.setText(buttonText);
		button.setOnClickListener(listener);
		return layout;
	}
}
