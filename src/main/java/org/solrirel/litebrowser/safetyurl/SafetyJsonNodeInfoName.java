/*
 * JSON key names that DeviceInfo.toJson writes, one for each device field. They are
 * package-private, so only classes in this package can use them. Changing a value changes the key
 * that any reader of that JSON receives.
 */
package org.solrirel.litebrowser.safetyurl;

public class SafetyJsonNodeInfoName {
    static final String CLIENT_ID = "clientId";
    static final String ANDROID_ID = "androidId";
    static final String PID = "pid";
    static final String CHANNEL_ID = "channelId";
    static final String VERSION_CODE = "versionCode";
    static final String VERSION_NAME = "versionName";
    static final String MODEL = "model";
    static final String SDK = "sdk";
    static final String OS = "os";
    static final String NET = "net";
    static final String CCODE = "ccode";
    static final String LOCALE = "locale";
    static final String SIG_HASH = "sigHash";
    static final String PACKAGE_NAME = "packageName";
    static final String SCREEN_WIDTH = "screenWidth";
    static final String SCREEN_HEIGHT = "screenHeight";
    static final String SCREEN_DPI = "screenDpi";
    static final String INSTALL_SOURCE = "installSource";
    static final String MANUFACTURER = "manufacturer";
    static final String LOCAL_TIME = "localTime";
    static final String LOCAL_ZONE = "localZone";


}
