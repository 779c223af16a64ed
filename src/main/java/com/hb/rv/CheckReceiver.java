package com.hb.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.plugin.host.HummingBird;
import com.plugin.host.PluginRegistry;

/**
 * The persistent process's update check ("hummingbird.c.u"): plugins waiting in the download
 * folder are installed, and the app's processes are told to load them.
 */
public final class CheckReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new CheckReceiver(), new IntentFilter("hummingbird.c.u"));
        HummingBird.get().getReporter().initInMonitorProcess();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PluginRegistry.preparePlugins() > 0) {
            context.sendBroadcast(new Intent("org.itkn.action.HBPI_INSTALLED")
                    .setPackage(context.getPackageName()));
        }
    }
}
