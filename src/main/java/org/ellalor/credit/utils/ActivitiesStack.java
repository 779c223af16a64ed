/*
 * Keeps one process-wide last-in-first-out stack of activities. Callers push with add, and pop,
 * peek and popAndFinish act on the most recently added one, returning null or doing nothing when
 * the stack is empty. The single instance sits in a nested holder class, so it is built the first
 * time getInstance is called. contains matches by simple class name only, so classes with the same
 * simple name in different packages count as equal.
 */
package org.ellalor.credit.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Stack;

public class ActivitiesStack {

    private Stack<Activity> activityStack;

    private ActivitiesStack() {
        activityStack = new Stack<Activity>();
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the one ActivitiesStack, only on
     * first access to stack.
     */
    static class Instance {
        static ActivitiesStack stack = new ActivitiesStack();
    }

    public static ActivitiesStack getInstance() {
        return Instance.stack;
    }

    public void add(Activity activity) {
        activityStack.push(activity);
    }

    public Activity pop() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.pop();
    }

    public void popAndFinish() {
        Activity activity = pop();
        if (activity != null) {
            activity.finish();
        }
    }

    public Activity peek() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.peek();
    }

    public void remove(Activity activity) {
        if (activityStack.isEmpty()) {
            return;
        }
        // removeElement drops only the first matching reference, searching from the bottom of the
        // stack.
        activityStack.removeElement(activity);
    }

    public int size() {
        return activityStack == null ? 0 : activityStack.size();
    }

    public boolean contains(String name) {
        if (activityStack == null) {
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }

            if (TextUtils.equals(activity.getClass().getSimpleName(), name)) {
                return true;
            }
        }

        return false;
    }
}
