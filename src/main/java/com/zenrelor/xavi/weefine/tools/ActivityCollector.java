/*
 * Keeps one static list of activities that callers add to and remove from; duplicates are kept,
 * and remove drops one occurrence.
 */
package com.zenrelor.xavi.weefine.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 存活的 activity 列表 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
