/*
 * Builds update info for an installed package and, when that info offers no usable update,
 * schedules a background clean-up ten minutes later. The clean-up deletes the related APK file,
 * resets stored state and clears the cache store. One pending clean-up is tracked through a shared
 * cancellation source, so each new schedule cancels the one before it. Static helpers return
 * stored update info for a package only when it passes a check, and route an info's action link to
 * a primary handler and then a fallback. The public cacheHolder must be set before a clean-up
 * runs, because the task reads it without a null check.
 */
package com.miralor.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Pair;

import bolts.CancellationTokenSource;
import bolts.Task;

import com.miralor.AppCacheHolder;
import com.miralor.CacheStore;
import com.miralor.UpdateCallback;
import com.miralor.deeplink.ActionLinkFallbackHandler;
import com.miralor.deeplink.ActionLinkHandler;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoRepository;

import core.files.ApkFiles;
import core.http.HttpClient;
import core.http.HttpComponent;
import core.store.StoreHelper;
import core.task.ContextTask;
import core.task.TaskContinuation;

import org.welmero.bean.UpdateBean.AppUpdate;
import org.welmero.engine.UpdateChecker;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class NoxUpdateManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every static
     * helper shares this one object.
     */
    private static NoxUpdateManager sInstance = new NoxUpdateManager();
    public AppCacheHolder cacheHolder;
    /**
     * Token source for the single pending clean-up; it is replaced on each schedule and is null
     * until the first one.
     */
    private CancellationTokenSource cancellationSource;
    private HttpComponent.Builder requestConfig = new HttpComponent.Builder(new HttpComponent.HttpModule());
    /**
     * Field initializers run in declaration order, so requestConfig is already built when this
     * line reads it.
     */
    private HttpClient httpClient = new HttpComponent(this.requestConfig, (byte) 0).factory.provider.get();

    private NoxUpdateManager() {
    }

    public static NoxUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * If the package is not installed, getPackageInfo throws NameNotFoundException, which is
     * swallowed, and nothing is scheduled.
     */
    public static void scheduleUpdate(Context context, AppUpdate updateInfo) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(updateInfo.packageName, 0);
            NoxInfo noxInfo = new NoxInfo(updateInfo, packageInfo);
            sInstance.scheduleDelayedClear(context, noxInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final void scheduleDelayedClear(final Context context, final NoxInfo info) {
        // A flags value of -1 skips scheduling entirely; otherwise a clean-up is queued only when
        // the info reports that it cannot update.
        if (info.flags != -1 && !info.canUpdate()) {
            // Cancelling the earlier token keeps only the latest clean-up alive: two calls five
            // minutes apart leave one run, ten minutes after the second call.
            if (this.cancellationSource != null) {
                this.cancellationSource.cancel();
            }
            this.cancellationSource = new CancellationTokenSource();
            ContextTask clearTask = new ContextTask(context) {
                @Override
                protected final void execute(Context context) {
                    // getFile may return null, in which case only the stored state and the cache
                    // are cleared.
                    File file = ApkFiles.getFile(info);
                    if (file != null) {
                        file.delete();
                    }
                    StoreHelper.reset(context);
                    CacheStore cacheStore = NoxUpdateManager.this.cacheHolder.getCacheStore();
                    if (cacheStore != null) {
                        cacheStore.clear(context);
                    }
                }
            };
            // Clear the stale update data after ten minutes unless rescheduled.
            Task.delay(TimeUnit.MINUTES.toMillis(10)).continueWith(new TaskContinuation(clearTask), Task.BACKGROUND_EXECUTOR, this.cancellationSource.getToken());
        }
    }

    /**
     * The callback runs synchronously on the caller's thread, and the return value is true only
     * when it was invoked.
     */
    public static boolean fetchUpdatableWithCallback(Context context, String packageName, @NonNull UpdateCallback callback) {
        boolean invoked = false;
        Pair<NoxInfo, AppUpdate> pair = NoxInfoRepository.queryPair(context, packageName);
        if (pair != null) {
            NoxInfo info = (NoxInfo) pair.first;
            if (info != null && info.canUpdate()) {
                callback.onInfoLoaded(info);
                invoked = true;
            }
        }
        return invoked;
    }

    public static NoxInfo getUpdatableInfo(Context context, String packageName) {
        Pair<NoxInfo, AppUpdate> pair = NoxInfoRepository.queryPair(context, packageName);
        if (pair == null) {
            return null;
        }
        // The AppUpdate half of the pair is turned into a record for the checker, while the
        // NoxInfo half is what is returned when the check passes.
        UpdateChecker.Record record = UpdateChecker.toRecord((AppUpdate) pair.second);
        if (UpdateChecker.get(context).check(record)) {
            return (NoxInfo) pair.first;
        }
        return null;
    }

    /**
     * The fallback handler is tried only when the primary one returns false, and neither runs when
     * the info has no deep link.
     */
    public static boolean handleDeepLink(Context context, NoxInfo info) {
        boolean handledDl = false;
        if (info.hasDeepLink()) {
            handledDl = new ActionLinkHandler().handle(context, info, info.action);
            if (!handledDl) {
                handledDl = new ActionLinkFallbackHandler().handle(context, info, info.action);
            }
        }
        return handledDl;
    }
}
