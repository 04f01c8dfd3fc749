/*
 * Keeps a list of open activities for the whole process, so screens can be finished one at a time,
 * by class, or all together before the process exits. Each activity is added with addActivity and
 * dropped with removeActivity or finishActivity. The single shared instance comes from
 * getInstance, which creates it on first use while holding the class lock.
 */
package com.nortavio;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * activity管理类
 */
public class ActivityManager extends Application {

	private static ActivityManager instance;

	private ArrayList<AppCompatActivity> activities = new ArrayList<>();

	private ActivityManager() {
	}

	/**
	 * 单例类
	 */
	public synchronized static ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	/**
	 * add activity to Activity manager
	 */
	public void addActivity(AppCompatActivity activity) {
		activities.add(activity);
	}

	/**
	 * 根据类名从activity栈里面pop出一个activity
	 * 
	 * @param cls
	 *            类名
	 */
	public void finishActivityOfClass(Class<?> cls) {
		// Only the first registered activity whose runtime class is exactly cls is finished.
		// Subclasses do not match, and if nothing matches the call does nothing.
		for (AppCompatActivity activity : activities) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
				break;
			}
		}
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		try {
			for (AppCompatActivity activity : activities)
				if (activity != null && !activity.isFinishing())
					activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs whether or not finishing throws, so the process always ends with status 0.
			System.exit(0);
		}
	}

	/**
	 * 从栈里面删除该对象
	 */
	public void removeActivity(AppCompatActivity activity) {
		activities.remove(activity);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * finish activity and delete from stack
	 */

	public void finishActivity(AppCompatActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			activities.remove(activity);
			activity.finish();
		}
	}
}
