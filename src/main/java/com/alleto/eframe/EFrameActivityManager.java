/*
 * Keeps a process-wide list of live activities in a lazily created singleton, so that exit() can
 * finish all of them in one call.
 */
package com.alleto.eframe;

import android.app.Activity;

import java.util.ArrayList;

/**
 * title:Activity管理
 * describe:EFrameActivity在onCreate时登记、onDestroy时注销；exit结束所有登记的页面
 */
public class EFrameActivityManager {

	private static EFrameActivityManager instance;

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	private EFrameActivityManager() {
	}

	/**
	 * Synchronized, so two threads calling it for the first time cannot each build an instance.
	 */
	public static synchronized EFrameActivityManager getInstance() {
		if (instance == null) {
			instance = new EFrameActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// There is no duplicate check; an activity added twice needs two removals.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出应用：结束所有页面
	 */
	public void exit() {
		// finish不会立刻注销，先复制一份再逐个结束
		ArrayList<Activity> all = new ArrayList<Activity>(activities);
		for (Activity activity : all) {
			// Activities already finishing are skipped, so finish is not requested twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
