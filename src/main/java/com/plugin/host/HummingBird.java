/*
 * Singleton host entry point that connects the plugin runtime to an Application. init does its
 * work only on the first successful call: it stores the context and HostConfig, and requires a
 * non-empty persistent process name. It then resets and initializes UntimeCards and has
 * PluginRegistry init, prepare, load and update plugins, and registers a reload receiver. An
 * InitException is passed to the configured reporter rather than propagated. Creating the launcher
 * activity triggers a forced update broadcast 500 ms later, and CheckReceiver is registered in the
 * persistent process. Accessors backed by HostConfig throw until init has set it, and plugin
 * queries go to PluginRegistry.
 */
package com.plugin.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.hb.core.Bootstrap;
import com.hb.core.InitException;
import com.hb.model.PluginInfo;
import com.hb.proxy.ErrorReporter;
import com.hb.proxy.HummingInterface;
import com.hb.proxy.IStatisticsLogger;
import com.hb.rv.CheckReceiver;
import com.hb.rv.ReloadReceiver;

import java.lang.ref.SoftReference;
import java.util.List;

import org.obvabex.common.utils.ProcessUtil;

public final class HummingBird {
    public static final boolean DEBUG = false;
    /**
     * Taken from the context in init; null until then.
     */
    private static ClassLoader appClassLoader = null;
	private ReloadReceiver reloadReceiver = new ReloadReceiver();
    
	public SoftReference<Activity> mActivityWrapper;

    /**
     * Cache for isDevelopMode; both flags stay false until its first call.
     */
    private static boolean developChecked = false;
    private static boolean developEnabled = false;

    /**
     * True only when the develop class can be loaded; the Class.forName probe runs on the first
     * call, and later calls return the cached flag.
     */
    public static boolean isDevelopMode() {
        if (developChecked) {
            return developEnabled;
        }
        try {
            Class.forName("com.hummingbirddevelop.HummingBirdDevelop");
            developEnabled = true;
        } catch (ClassNotFoundException ignore) {}
        developChecked = true;
        return developEnabled;
    }

    public final void attachBaseContext() {
        Bootstrap.attachBaseContext();
    }

    /**
     * The instance is created when get() first touches InstanceHolder, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        static HummingBird instance = new HummingBird();
    }
    public static HummingBird get() {
        return InstanceHolder.instance;
    }
    private HummingBird(){}

    public final ClassLoader getAppClassLoader(){
        return appClassLoader;
    }

    /**
     * Throws IllegalArgumentException before init; for package com.example it yields <external
     * storage>/download/com.example/.
     */
    public final String getExternalPluginFolder(){
        checkBuilder();
        HostConfig config = this.builder;
        return Environment.getExternalStorageDirectory() + "/download/" + config.application.getPackageName() + "/";
    }

    /**
     * Always true once configured; otherwise checkBuilder throws.
     */
    public final boolean isReleaseEnvCheck(){
        checkBuilder();
        return true;
    }

    public final String getPersistProcess(){
        checkBuilder();
        return builder.getPersistProcess();
    }

	/**
	 * Set only at the end of init, so a call that throws before then leaves it false and can be
	 * retried.
	 */
	private boolean initialized = false;
    
    private HostConfig builder;

    static Application appContext = null;

    public static Application getContext(){
        return appContext;
    }

	public final void init(@NonNull Application context, @NonNull HostConfig b) {
        if (!initialized){
            appContext = context;
            builder = b;

            appClassLoader = context.getClassLoader();

            // builder must already be assigned, because getPersistProcess calls checkBuilder; an
            // empty name aborts with IllegalArgumentException.
            if(appContext == null || TextUtils.isEmpty(getPersistProcess())){
                throw new IllegalArgumentException("onInit is illegal..");
            }

            // create a WebView early on Android N and above
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                try {
                    new WebView(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            System.currentTimeMillis();

            // These steps run in order, and an InitException at any step skips the remaining ones,
            // including receiver registration.
            try {
                UntimeCards.reset();
                UntimeCards.init(appContext);

                PluginRegistry.init(appContext);

                PluginRegistry.preparePlugins();

                PluginRegistry.loadPlugins();

                final String launcherActivityName =  builder.getLauncherActivityName();
                // The lifecycle callback is added only when a launcher activity name is
                // configured.
                if (null != appContext && !TextUtils.isEmpty(launcherActivityName)) {
                    appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Matches by fully qualified class name, so every creation of that
                            // activity posts another forced check on the main looper.
                            if (activity.getClass().getName().equals(launcherActivityName)) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkUpdate(appContext, true);
                                    }
                                }, 500);
                            }
                        }
                        @Override
                        public void onActivityStarted(Activity activity) {
                        }
                        @Override
                        public void onActivityResumed(Activity activity) {

                        }
                        @Override
                        public void onActivityPaused(Activity activity) {
                        }
                        @Override
                        public void onActivityStopped(Activity activity) {
                        }
                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }
                    });

                }
                PluginRegistry.updatePlugins((List)null);

                getContext().registerReceiver(reloadReceiver, new IntentFilter("org.itkn.action.HBPI_INSTALLED"));
            }catch (InitException e){
                e.printStackTrace();
                getReporter().report(e.code, e.getMessage());
            }
            // only in the persistent process
            if (ProcessUtil.getCurrentProcessName().equals(getPersistProcess())){
                CheckReceiver.register(appContext);
            }

            System.currentTimeMillis();
            // Set even after a reported InitException, so later init calls do nothing.
            initialized = true;
        }
    }

    public final int getExpiredDays(){
        return 7;
    }

    public final void addHummingInterface(HummingInterface i){
       PluginRegistry.addHummingInterface(i);
    }

    /**
     * Adds the interfaces in list order; a null list throws NullPointerException from the enhanced
     * for loop.
     */
    public final void addHummingInterfaces(List<HummingInterface> lis){
        for(HummingInterface i : lis){
            addHummingInterface(i);
        }
    }

    /**
     * Guards every accessor that reads HostConfig.
     */
    private void checkBuilder(){
        if(builder == null){
            throw new IllegalArgumentException("mBuilder is null");
        }
    }

    public final PluginInfo getPlugin(String name){
        return PluginRegistry.getPlugin(name);
    }

    public final List<PluginInfo> getPlugins(){
        return PluginRegistry.getPlugins();
    }

    public final void checkUpdate(@NonNull Context context, boolean force){
        try {
            // Explicit broadcast limited to this app's package, carrying the force flag; any
            // exception is logged at info level and not rethrown.
            context.sendBroadcast(new Intent("hummingbird.c.u").setPackage(context.getPackageName()).putExtra("extra_force_check", force));
        }catch (Exception e){
            Log.i("HummingBird", "checkUpdate: " , e);
        }
    }

    /**
     * Same path shape as getExternalPluginFolder, but it works before init because it uses the
     * given context.
     */
    public final String getDefaultExternalDir(Context appCtx){
        return Environment.getExternalStorageDirectory() + "/download/" + appCtx.getPackageName() + "/";
    }

	public final IStatisticsLogger getLogger() {
        checkBuilder();
        return builder.getLogger();
    }

    public final ErrorReporter getReporter() {
        checkBuilder();
        return builder.getReporter();
    }
}
