/*
 * Enum singleton that keeps a list of open activities. addActivity registers one, finishActivity
 * removes it and finishes it if it is not already finishing, and AppExit finishes every tracked
 * one.
 */
package com.valrerel.frame;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面，退出时逐个关闭
 */
public enum AppManager {
	INSTANCE;

	private final List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	public void AppExit(Context context) {
		// Loops over a copy because finishActivity removes entries from the live list while the
		// loop runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
