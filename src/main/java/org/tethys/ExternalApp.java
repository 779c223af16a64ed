package org.tethys;

import android.content.Context;

/**
 * The external-app trade module's settings, which the application sets in every process: channel,
 * client id, keep-alive and logger; inject hands the module the context of the process it runs in.
 */
public final class ExternalApp {

    public interface Logger {
        void log(String event, String value);
    }

    public static String channelId;
    public static String clientId;
    public static boolean keepAlive;
    public static Logger logger;
    public static Context context;
    public static boolean injected;

    public static void setChannelId(String channel) {
        channelId = channel;
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static void setKeepAlive(boolean enabled) {
        keepAlive = enabled;
    }

    public static void setLogger(Logger externalLogger) {
        logger = externalLogger;
    }

    public static void inject(Context ctx, boolean enabled) {
        context = ctx.getApplicationContext();
        injected = enabled;
    }
}
