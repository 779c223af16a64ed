/*
 * Registers activities of type PrivacyBaseActivity in a shared static list and finishes them as a
 * group; each method ignores any other activity.
 */
package org.solrirel.litebrowser.password.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

public class PrivacyActivityCollector {
    /**
     * Public and mutable, holding each activity until removeActivity is called.
     */
    public static List<Activity> activities = new ArrayList<>();


    public static void addActivity(Activity activity) {
        if (activity instanceof PrivacyBaseActivity) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (activity instanceof PrivacyBaseActivity) {
            activities.remove(activity);
        }
    }

    public static void finishAllPrivacyActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()&&activity instanceof PrivacyBaseActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Same as finishAllPrivacyActivities, but leaves open any activity whose class simple name is
     * PasswordManagerActivity.
     */
    public static void finishAllPrivacyToManageActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing() && activity instanceof PrivacyBaseActivity
                    && !activity.getClass().getSimpleName().equals("PasswordManagerActivity")) {
                activity.finish();
            }
        }
    }

}
