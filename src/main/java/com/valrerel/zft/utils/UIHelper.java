/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.valrerel.zft.utils;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
