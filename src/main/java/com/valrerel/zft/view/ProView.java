/*
 * An untitled, non-cancelable dialog holding one progress bar and sized to 85% of the screen
 * width; callers update progress through the exposed bar.
 */
package com.valrerel.zft.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.valrerel.zft.R;

/**
 * 下载进度对话框
 */
public class ProView extends Dialog {

	private ProgressBar progressBar;

	public ProView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_progress);
		// Back press and outside touches cannot close it; code must call dismiss.
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.pro_progress);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Integer arithmetic: a 720-pixel-wide screen gives 720 * 85 / 100 = 612 pixels.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 85 / 100;
		getWindow().setAttributes(lp);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
