/*
 * Binds and unbinds SearchProtocolService through the application context, so a binding made from
 * an Activity is not tied to that Activity's context.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.solrirel.searchprotocol.SearchProtocolService;

public class SearchProtocolUtils {

    /**
     * 绑定搜索协议服务
     *
     * @param context App上下文
     * @param serviceConnection 连接接口
     */
    public static final void bindSearchService(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context.getApplicationContext(), SearchProtocolService.class);
        intent.setAction("bind_search_service");
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while the
        // binding lasts.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑搜索协议服务
     *
     * @param context App上下文
     * @param serviceConnection 连接接口
     */
    public static final void unbindSearchService(Context context, ServiceConnection serviceConnection) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound;
            // the exception is swallowed, so a second unbind has no effect.
            context.getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }
}
