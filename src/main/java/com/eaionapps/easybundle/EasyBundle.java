package com.eaionapps.easybundle;

import android.app.Application;

/**
 * Follows the application's start for the modules packed into the app: the application it attached
 * and whether its create has run in this process. BuildInfo carries the app's name and version.
 */
public final class EasyBundle {

    public static final class BuildInfo {
        public static String appName;
        public static String appVersion;
        public static String appBuild;
        public static String fullVersion;
    }

    public static Application application;
    public static boolean created;

    public static synchronized void onApplicationAttachBaseContext(Application app) {
        application = app;
        created = false;
    }

    public static synchronized void onApplicationCreate(Application app) {
        application = app;
        created = true;
    }
}
