package org.solrirel.init;

import android.app.Activity;
import android.content.Intent;

import org.solrirel.litebrowser.log.LogConfig;
import org.solrirel.litebrowser.log.LogHandler;
import org.solrirel.litebrowser.main.LiteBrowserActivity;

@SuppressWarnings("unused")
public class SafeBrowserUtils {
    /**
     * 从安全入口进入浏览器
     */
    public static void startSafetyBrowser(Activity activity, String safetyBrowserName) {
        Intent intent = new Intent(activity, LiteBrowserActivity.class);
        // The caller's name becomes the extra key with value true, so the browser activity must
        // look for that same key.
        intent.putExtra(safetyBrowserName, true);
        activity.startActivity(intent);
    }

    /**
     * 传入日志级别和 LogListener
     */
    public static void initLoger(int level,  LogHandler.LogListener listener) {
        // The listener is set before the level, so it is in place when the level takes effect.
        LogHandler.getInstance().setListener(listener);
        LogConfig.initCode(level);

    }

    /**
     * 以安全广播的方式进入浏览器
     */
    public static void startFromSafetyBroadcast(Activity activity, String index, String url) {
        Intent intent = new Intent(activity, LiteBrowserActivity.class);
        intent.putExtra("IS_SAFETY_BROADCAST", true);
        intent.putExtra("URL", url);
        // The index travels as a string extra beside the URL and the broadcast flag.
        intent.putExtra("SAFETY_BROADCAST_INDEX", index);
        activity.startActivity(intent);
    }

    /**
     * open browser activity with url
     */
    public static void startActivity(Activity activity,String url){
        Intent intent = new Intent(activity, LiteBrowserActivity.class);
        // A null url is put as a null extra.
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }


    /**
     * open browser activity with url as safety broadcast
     */
    public static void startActivityFromafetyBroadcast(Activity activity,String url){
        Intent intent = new Intent(activity, LiteBrowserActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("IS_SAFETY_BROADCAST", true);
        activity.startActivity(intent);
    }

}
