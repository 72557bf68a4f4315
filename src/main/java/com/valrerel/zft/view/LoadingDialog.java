/*
 * An untitled dialog with a transparent frame, built from a loading layout whose message text can
 * be set after creation.
 */
package com.valrerel.zft.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.valrerel.zft.R;

/**
 * 加载中对话框：一个进度圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tv_msg;

	private LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * The only way to construct one; it caches the message view, so setMessage works before or
	 * after show().
	 */
	public static LoadingDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		// Must come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_loading);
		dialog.tv_msg = (TextView) dialog.findViewById(R.id.loading_msg);
		return dialog;
	}

	public void setMessage(String message) {
		// tv_msg is assigned only in createDialog.
		tv_msg.setText(message);
	}
}
