package com.hb.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.plugin.host.PluginRegistry;

/** A plugin was installed ("org.itkn.action.HBPI_INSTALLED"): the registry loads the plugins again. */
public final class ReloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PluginRegistry.loadPlugins();
    }
}
