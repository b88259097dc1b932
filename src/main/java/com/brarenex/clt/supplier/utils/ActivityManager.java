package com.brarenex.clt.supplier.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity管理
 * <p>
 * Registry of the open screens, each under the name it registered with (screens add themselves
 * in onCreate and remove themselves in onDestroy). Adding under a name already used replaces the
 * earlier entry. Only removeAllActivity finishes screens; removeActivity and clear only forget
 * them.
 */
public class ActivityManager {

    private static final Map<String, Activity> activitys = new LinkedHashMap<>();

    public static void addActivity(Activity activity, String name) {
        activitys.put(name, activity);
    }

    /**
     * Null when no screen is registered under name.
     */
    public static Activity getActivity(String name) {
        return activitys.get(name);
    }

    public static void removeActivity(String name) {
        activitys.remove(name);
    }

    /**
     * Finishes every registered screen, in the order they were added, and empties the registry.
     */
    public static void removeAllActivity() {
        List<Activity> open = new ArrayList<>(activitys.values());
        activitys.clear();
        for (Activity activity : open) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Empties the registry without finishing anything.
     */
    public static void clear() {
        activitys.clear();
    }

    public static Map<String, Activity> getActivitys() {
        return activitys;
    }
}
