package org.ellalor.booster.account;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * The class names of the app's live activities, the newest last, and the credit centre activity
 * while it is in front.
 */
public final class ActivityNameStacks {
    private static final ActivityNameStacks INSTANCE = new ActivityNameStacks();

    private final LinkedList<String> names = new LinkedList<>();
    private WeakReference<Activity> activity;

    public static ActivityNameStacks get() {
        return INSTANCE;
    }

    public synchronized void push(String className) {
        names.add(className);
    }

    /**
     * Removes the newest entry of that name.
     */
    public synchronized void remove(String className) {
        names.removeLastOccurrence(className);
    }

    /**
     * The newest activity's class name, or null when none is tracked.
     */
    public synchronized String getActivityName() {
        return names.peekLast();
    }

    public void setActivity(Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getActivity() {
        WeakReference<Activity> ref = activity;
        return ref == null ? null : ref.get();
    }
}
