package app.locker.track;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.lock.LockerLauncher;
import app.locker.message.CallMessageInfo;

/**
 * Clicks on the locker's cards: each is reported and then carried out by the locker launcher,
 * which leaves the locker afterwards.
 */
public final class AdClickTracker {

    /**
     * The card's own callback has handled the click: only the locker is left.
     */
    public static void trackClick(Context context) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "card", "");
        LockerLauncher.getInstance().handleAction(context, -1);
    }

    /**
     * A locker action code, as LockerLauncher.handleAction takes it.
     */
    public static void trackClick(Context context, int action) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "action_" + action, "");
        LockerLauncher.getInstance().handleAction(context, action);
    }

    /**
     * A card's jump URL, opened in the app that handles it.
     */
    public static void trackClick(Context context, String url) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "jump", url);
        if (!TextUtils.isEmpty(url)) {
            LockerLauncher.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * A missed call or message: its intent calls back or opens the conversation.
     */
    public static void trackClick(Context context, CallMessageInfo info) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "message", info.key);
        LockerLauncher.startActivitySafely(context, info.intent);
    }

    public static void track(Context context) {
        ProxyAlexLogger.logSimpleXALShow("smart_locker", "throne", context.getPackageName());
    }

    public static void trackMemoryClick(Context context, String from) {
        trackSource(context, from);
        LockerLauncher.getInstance().handleAction(context, -1);
    }

    public static void trackBatteryClick(Context context, String from) {
        trackSource(context, from);
        LockerLauncher.getInstance().handleAction(context, -1);
    }

    public static void trackSource(Context context, String source) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "source", source);
    }

    public static void onLockerEntered(Context context) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "system_lock_guide", "");
    }
}
