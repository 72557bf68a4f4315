/*
 * Shows a bottom-anchored dialog with one button per supplied title plus a cancel button. The
 * Builder collects the titles, the outside-touch rule and a listener; show() inflates the layout,
 * wires the clicks and displays the sheet at full width along the bottom edge. A title button
 * marks the sheet as not cancelled before dismissing it, then reports its index. The dismiss
 * listener passes that flag along, so closing with cancel, back or an outside touch reports true.
 */
package com.valrerel.zft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrerel.zft.R;

/**
 * 底部弹出的选择菜单：若干选项按钮和一个取消按钮
 */
public class ActionSheet extends Dialog {

	private ActionSheetListener mListener;
	/**
	 * Starts true and only a title button clears it, so every other way of closing reports a
	 * cancel to onDismiss.
	 */
	private boolean isCancel = true;

	/**
	 * Private, so a sheet can only be made through Builder.show().
	 */
	private ActionSheet(Context context) {
		super(context);
	}

	/**
	 * 菜单以对话框显示，fragmentManager 不用
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	/**
	 * onDismiss fires on every close with the cancel flag; onOtherButtonClick receives the
	 * zero-based index into the titles array.
	 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private Context mContext;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			final ActionSheet sheet = new ActionSheet(mContext);
			sheet.mListener = mListener;
			// Must be requested before setContentView, or the window rejects the feature request.
			sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(mContext, R.layout.dialog_action_sheet, null);
			LinearLayout ll_items = (LinearLayout) layout.findViewById(R.id.action_sheet_items);
			// With no titles set, only the cancel button appears.
			if (mOtherButtonTitles != null) {
				for (int i = 0; i < mOtherButtonTitles.length; i++) {
					// The final copy gives each click handler its own index: titles {"A", "B"}
					// produce handlers that report 0 and 1.
					final int index = i;
					Button button = new Button(mContext);
					button.setText(mOtherButtonTitles[i]);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cleared before dismiss so the dismiss listener reports a choice
							// rather than a cancel.
							sheet.isCancel = false;
							sheet.dismiss();
							if (sheet.mListener != null) {
								sheet.mListener.onOtherButtonClick(sheet, index);
							}
						}
					});
					ll_items.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
			Button btn_cancel = (Button) layout.findViewById(R.id.action_sheet_cancel);
			// A null cancel title leaves the button with empty text.
			btn_cancel.setText(mCancelButtonTitle);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses without clearing isCancel, so onDismiss reports true.
					sheet.dismiss();
				}
			});
			sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (sheet.mListener != null) {
						sheet.mListener.onDismiss(sheet, sheet.isCancel);
					}
				}
			});
			// Defaults to false unless the builder set it.
			sheet.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
			Window window = sheet.getWindow();
			// A transparent background removes the default dialog frame, so only the inflated
			// layout is drawn.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sheet.setContentView(layout);
			// Attributes are changed after setContentView and applied before show, so the sheet
			// spans the width and sits at the bottom.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			sheet.show();
			return sheet;
		}
	}
}
