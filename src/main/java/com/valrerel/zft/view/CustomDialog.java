/*
 * Builds a centred dialog from one layout that holds a title, a message, an optional custom
 * content view and positive/negative buttons. The Builder setters only record values. create()
 * inflates the layout, hides each part left null, wires the buttons and sizes the window to 85% of
 * the screen width, or also to half the screen height when asked. create() does not show the
 * dialog; the caller must call show() on the result.
 */
package com.valrerel.zft.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.zft.R;

/**
 * 自定义对话框：标题、提示文字或自定义内容，以及确定/取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		/**
		 * Defaults to true, so back press closes the dialog unless this is turned off.
		 */
		private boolean cancelable = true;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * When true, the button row loses its padding and both buttons lose their margins.
		 */
		private boolean pnButtonNoMargins;
		/**
		 * When true, the content frame loses its padding; it only matters when a content view is
		 * set.
		 */
		private boolean nocontentnoPadding;
		/**
		 * When true, the window height is set to half the screen height instead of the window
		 * default.
		 */
		private boolean halfHeight;
		/**
		 * When true, the positive button leaves dismissal to its listener.
		 */
		private boolean positiveButtonNotDismiss;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Resolves the string resource with the builder's context and delegates to the String
		 * overload.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Resolves the string resource with the builder's context and delegates to the String
		 * overload.
		 */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		/** 按钮去掉外边距 */
		public Builder setPNButtonNoMargins(boolean noMargins) {
			this.pnButtonNoMargins = noMargins;
			return this;
		}

		/** 内容区去掉内边距 */
		public Builder setNocontentnoPadding(boolean noPadding) {
			this.nocontentnoPadding = noPadding;
			return this;
		}

		/** 对话框高度为屏幕的一半 */
		public Builder setHalfHeight(boolean halfHeight) {
			this.halfHeight = halfHeight;
			return this;
		}

		/** 点确定后不自动关闭，由监听自己关闭 */
		public Builder setPositiveButtonNotDismiss(boolean notDismiss) {
			this.positiveButtonNotDismiss = notDismiss;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Requested before setContentView, which the window requires.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

			TextView tv_title = (TextView) layout.findViewById(R.id.custom_dialog_title);
			// A null title hides the title view entirely; an empty string still leaves an empty
			// view visible.
			if (title != null) {
				tv_title.setText(title);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			TextView tv_message = (TextView) layout.findViewById(R.id.custom_dialog_message);
			// As with the title, only null hides the message view.
			if (message != null) {
				tv_message.setText(message);
			} else {
				tv_message.setVisibility(View.GONE);
			}
			FrameLayout fl_content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
			// Without a custom view the content frame is hidden; with one, the view fills the
			// width and wraps its height.
			if (contentView != null) {
				if (nocontentnoPadding) {
					fl_content.setPadding(0, 0, 0, 0);
				}
				fl_content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				fl_content.setVisibility(View.GONE);
			}

			LinearLayout ll_buttons = (LinearLayout) layout.findViewById(R.id.custom_dialog_buttons);
			Button btn_positive = (Button) layout.findViewById(R.id.custom_dialog_positive);
			Button btn_negative = (Button) layout.findViewById(R.id.custom_dialog_negative);
			// Both buttons' layout params are cast to LinearLayout.LayoutParams, so this needs the
			// buttons to sit directly in a LinearLayout.
			if (pnButtonNoMargins) {
				ll_buttons.setPadding(0, 0, 0, 0);
				((LinearLayout.LayoutParams) btn_positive.getLayoutParams()).setMargins(0, 0, 0, 0);
				((LinearLayout.LayoutParams) btn_negative.getLayoutParams()).setMargins(0, 0, 0, 0);
			}
			// A button is shown only when its text was set; setting a listener alone does not show
			// it.
			if (positiveButtonText != null) {
				btn_positive.setText(positiveButtonText);
				btn_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before any dismiss and receives the dialog and
						// BUTTON_POSITIVE.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						// With positiveButtonNotDismiss set, the dialog stays open until the
						// listener or other code dismisses it.
						if (!positiveButtonNotDismiss) {
							dialog.dismiss();
						}
					}
				});
			} else {
				btn_positive.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				btn_negative.setText(negativeButtonText);
				btn_negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						// The negative button always dismisses after its listener has run.
						dialog.dismiss();
					}
				});
			} else {
				btn_negative.setVisibility(View.GONE);
			}
			// With neither text set, the whole button row is hidden.
			if (positiveButtonText == null && negativeButtonText == null) {
				ll_buttons.setVisibility(View.GONE);
			}

			dialog.setCancelable(cancelable);
			// A transparent background removes the default dialog frame around the layout.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(layout);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Integer arithmetic: on a 1080-pixel-wide screen, 1080 * 85 / 100 = 918 pixels.
			lp.width = dm.widthPixels * 85 / 100;
			if (halfHeight) {
				// For example, 1920 / 2 = 960 pixels; without halfHeight the height keeps the
				// window default.
				lp.height = dm.heightPixels / 2;
			}
			dialog.getWindow().setAttributes(lp);
			return dialog;
		}
	}
}
