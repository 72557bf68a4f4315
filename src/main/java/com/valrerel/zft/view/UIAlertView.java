/*
 * A dialog with a title, a message and two labelled buttons whose clicks go to one listener. The
 * constructor builds the whole view and sizes the window to 85% of the screen width. The buttons
 * only call the listener and do not close the dialog, so doLeft or doRight must dismiss it.
 */
package com.valrerel.zft.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valrerel.zft.R;

/**
 * 提示对话框：标题、内容和左右两个按钮，按钮点击交给 ClickListenerInterface
 */
public class UIAlertView extends Dialog {

	/**
	 * Set after construction through setClicklistener; the click handlers read it when a button is
	 * pressed.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doLeft();

		void doRight();
	}

	public UIAlertView(Context context, String title, String message, String buttonLeftText, String buttonRightText) {
		super(context);
		// Requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.alert_title)).setText(title);
		((TextView) findViewById(R.id.alert_message)).setText(message);
		Button btn_left = (Button) findViewById(R.id.alert_left);
		Button btn_right = (Button) findViewById(R.id.alert_right);
		btn_left.setText(buttonLeftText);
		btn_right.setText(buttonRightText);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doLeft();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doRight();
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the width only; the height stays the window default.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 85 / 100;
		getWindow().setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
