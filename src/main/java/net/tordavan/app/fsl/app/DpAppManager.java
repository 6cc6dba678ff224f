/*
 * Keeps one process-wide stack of live activities so they can all be finished together. Activities
 * add themselves when created and remove themselves when destroyed. finishAllActivity finishes
 * every activity still held and then empties the stack.
 */
package net.tordavan.app.fsl.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class DpAppManager {

    /**
     * Static, so every DpAppManager shares it; only removeActivity and finishAllActivity ever take
     * entries out.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static DpAppManager instance;

    public static DpAppManager getAppManager() {
        if (instance == null) {
            instance = new DpAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy so that removeActivity calls made while activities finish cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /** 退出应用程序 */
    public void appExit(Context context) {
        finishAllActivity();
    }
}
