package com.hb.sv;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.plugin.host.HummingBird;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A stub service slot of the manifest (PS0 to PS3, DS): it runs the plugin service that
 * IntentRedirector named in the extra "plugin_service", created through the host's class loader
 * on its first intent, and hands it each start, bind and the destroy.
 */
public abstract class ProxyService extends Service {
    private final Map<String, Service> targets = new HashMap<String, Service>();

    @Override
    public IBinder onBind(Intent intent) {
        Service target = target(intent);
        return target != null ? target.onBind(intent) : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service target = target(intent);
        return target != null ? target.onStartCommand(intent, flags, startId) : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (Service target : targets.values()) {
            target.onDestroy();
        }
        targets.clear();
        super.onDestroy();
    }

    private Service target(Intent intent) {
        String name = intent != null ? intent.getStringExtra("plugin_service") : null;
        if (name == null) {
            return null;
        }
        Service target = targets.get(name);
        if (target == null) {
            ClassLoader loader = HummingBird.get().getAppClassLoader();
            try {
                target = (Service) Class.forName(name, true,
                        loader != null ? loader : getClassLoader()).newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(target, getBaseContext());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w("ProxyService", "Cannot load plugin service " + name, e);
                return null;
            }
            target.onCreate();
            targets.put(name, target);
        }
        return target;
    }
}
