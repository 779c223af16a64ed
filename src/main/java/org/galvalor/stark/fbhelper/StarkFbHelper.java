/*
 * Keeps a flag saying whether either of two listed Facebook app packages is installed, and
 * publishes it through StarkNativeEvent.setInstalledFacebook. init registers a receiver for
 * package add and remove broadcasts and runs a first check. The check scans the list on the bolts
 * background executor and applies the result on the UI thread executor. The receiver holds the
 * helper weakly and updates the same flag, so both paths write one shared field.
 */
package org.galvalor.stark.fbhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.obvabex.common.utils.PackageUtil;
import org.galvalor.stark.nativeads.StarkNativeEvent;

public class StarkFbHelper {
    private static StarkFbHelper instance;
    /**
     * Starts as true, so the flag reads as installed until the first check finishes.
     */
    private boolean facebookInstalled = true;
    public Context context;
    public List<String> packageNames;
    public FbHelperPackageReceiver packageReceiver;

    private StarkFbHelper(Context context) {
        // Only the application context is kept, so the singleton never holds on to a shorter-lived
        // context passed in by a caller.
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument is used only by the first call; later calls return the existing helper
     * and ignore it.
     */
    public static StarkFbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkFbHelper.class) {
                instance = new StarkFbHelper(context);
            }
        }
        return instance;
    }

    /**
     * Checks now whether a Facebook app is installed, and again whenever a package is added or
     * removed. Later calls do nothing.
     */
    public final void init() {
        // A non-null receiver means init already ran, which keeps the receiver from being
        // registered twice.
        if (packageReceiver != null) {
            return;
        }
        // packageNames is set only here, so checkFacebookInstalled needs init to have run first.
        packageNames = Arrays.asList("com.facebook.katana", "com.facebook.lite");
        packageReceiver = new FbHelperPackageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package scheme is required because package broadcasts carry a package: URI; without
        // it the filter would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
        checkFacebookInstalled();
    }

    public static final class FbHelperPackageReceiver extends BroadcastReceiver {
        private WeakReference<StarkFbHelper> helperRef;

        public FbHelperPackageReceiver(StarkFbHelper fbHelper) {
            helperRef = new WeakReference<>(fbHelper);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    try {
                        // The scheme-specific part of the package URI is the bare package name. A
                        // broadcast with no data throws here and is swallowed by the catch below.
                        String packageName = intent.getData().getEncodedSchemeSpecificPart();
                        StarkFbHelper fbHelper = helperRef.get();
                        if (fbHelper != null
                                && fbHelper.packageNames != null && !fbHelper.packageNames.isEmpty()) {
                            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                                if (fbHelper.packageNames.contains(packageName)) {
                                    // An added listed package proves Facebook is installed, so the
                                    // flag is set directly without a scan.
                                    fbHelper.facebookInstalled = true;
                                    StarkNativeEvent.setInstalledFacebook(fbHelper.facebookInstalled);
                                }
                            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                                // A removal triggers a full rescan because the other listed
                                // package may still be installed.
                                fbHelper.checkFacebookInstalled();
                            }
                        }
                    } catch (Exception ignored) { }
                }
            }
        }
    }

    /**
     * Reads packageNames and context on a background thread and writes facebookInstalled on the UI
     * thread, so the flag is only written on the UI thread by this path.
     */
    public final void checkFacebookInstalled() {
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean installed = false;
                for(int i = 0, size = packageNames.size(); i < size; i++){
                    String pkg = packageNames.get(i);
                    // Stops at the first installed package; the result is false only when none of
                    // the listed packages is installed.
                    if(PackageUtil.isInstalled(context, pkg)){
                        installed = true;
                        break;
                    }
                }

                return installed;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (task != null) {
                    StarkFbHelper.this.facebookInstalled = task.getResult();
                    StarkNativeEvent.setInstalledFacebook(StarkFbHelper.this.facebookInstalled);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
}
