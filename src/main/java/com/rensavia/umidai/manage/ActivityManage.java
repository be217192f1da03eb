/*
 * Keeps one shared list of open activities. Callers add and remove entries, and finishActivity
 * finishes every listed activity and then empties the list.
 */
package com.rensavia.umidai.manage;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 打开的Activity列表，退出时全部关闭
 */
public class ActivityManage {

	private static ActivityManage mInstance;
	private List<Activity> mActivitys = new ArrayList<Activity>();

	public static ActivityManage getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManage();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivitys.add(activity);
	}

	public void deleteActivity(Activity activity) {
		mActivitys.remove(activity);
	}

	/**
	 * 关闭所有Activity（退出程序）
	 */
	public void finishActivity() {
		// Looping over a copy leaves the loop unaffected if deleteActivity changes the list while
		// it runs.
		for (Activity activity : new ArrayList<Activity>(mActivitys)) {
			activity.finish();
		}
		// Clearing afterwards drops the entries even for an activity that never calls
		// deleteActivity.
		mActivitys.clear();
	}
}
