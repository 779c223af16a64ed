package com.renrenor.launcher.stats.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's action log (not rebuilt): it keeps each action as
 * "kind:from:name" in this process.
 */
public final class ActionStatistics {
    private static final List<String> actions = new ArrayList<>();

    private static synchronized void add(String kind, String from, String name) {
        actions.add(kind + ":" + from + ":" + name);
    }

    public static void logScreen(String name, String type, String from) {
        add("screen", from, name);
    }

    public static void logClick(String from, String name, String extra) {
        add("click", from, name);
    }

    public static void logEntrance(String name, String from) {
        add("entrance", from, name);
    }

    public static void logFunction(String name, String result, String from, String extra1, String extra2, String state) {
        add("function", from, name);
    }

    public static synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }
}
