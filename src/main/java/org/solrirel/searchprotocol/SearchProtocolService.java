/*
 * Android service that builds one SearchServiceHelper on the first start with action
 * "search_action" or the first bind with action "bind_search_service", then hands matching bind
 * and unbind calls to it. onCreate stores the application context, and Android runs it before
 * either entry point. Both entry points share the helper field, so a bind after a start reuses the
 * same helper.
 */
package org.solrirel.searchprotocol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.solrirel.searchprotocol.lib.service.SearchServiceHelper;

/**
 * Server interface
 *
 * */
public class SearchProtocolService extends Service {

    private Context context;
    private SearchServiceHelper searchHelper = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, and this check
        // skips that case.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && "search_action".equals(action)) {
                if (searchHelper == null) {
                    searchHelper = new SearchServiceHelper();
                    searchHelper.onCreate(context);
                }
            }
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = null;
        String action = intent.getAction();
        // Any other action returns null, so that client gets no binder.
        if (TextUtils.equals("bind_search_service", action)) {
            if (searchHelper == null) {
                searchHelper = new SearchServiceHelper();
                searchHelper.onCreate(context);
            }
            iBinder = searchHelper.onBind(intent);
        }

        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("bind_search_service", action)) {
            if (searchHelper != null) {
                searchHelper.onUnbind(intent);
            }
        }
        return super.onUnbind(intent);
    }
}
