package app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Starts a service of the app and tells whether it runs.
 */
public final class ServiceUtils {

    public static boolean isServiceRunning(Context context, Class<? extends Service> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (service.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startService(Context context, Class<? extends Service> service) {
        try {
            context.startService(new Intent(context, service));
        } catch (Exception e) {
        }
    }
}
