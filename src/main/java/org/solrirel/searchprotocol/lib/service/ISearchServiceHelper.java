package org.solrirel.searchprotocol.lib.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * service组件的helper接口类
 *
 */
public interface ISearchServiceHelper {

    /**
     * 自模块onCreate方法中调，以便初始化模块
     *
     * @param context
     */
    public void onCreate(final Context context);

    /**
     * 自模块onDestroy方法中调用，以便注销模块
     */
    public void onDestroy();


    /**
     * 自模块onBind方法中调用，以便返回系统的本地服务接口Binder对象
     *
     * @param intent
     */
    public IBinder onBind(final Intent intent);

    /**
     * 自模块unBind方法中调用，以便返回系统ibind信息，如果返回true，下一次绑定会触发onRebind方法
     *
     * @param intent
     */
    public boolean onUnbind(final Intent intent);

}
