/*
 * Runs one event upload at a time: upload claims the uploading flag, then on a background executor
 * wraps the events in a TimelineRefresher, builds an UploadRequest and an UploadConfigParser over
 * that same source, executes a NetworkClient and hands the response's error code to the callback.
 * The upload path never clears the uploading flag; release does, and until it is called every
 * further upload call is answered with -11. The syncing flag is cleared by BundleUploadTask. Each
 * response, success or failure, first runs syncCurrentDayStrategy.
 */
package app.upload;

import app.core.ContextHolder;
import app.core.UploadEventReporter;
import app.core.UploadParams;
import app.task.TaskExecutors;
import app.util.PrefsHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.AppInfo;
import org.galsatia.NetworkClient;
import org.galsatia.NoOpRetryListener;
import org.galsatia.ZeusResponse;

public final class AnalyticsUploader {
    /**
     * One shared listener instance, also assigned by BundleUploadTask and ListUploadTask, so every
     * client built in these classes gets the same no-op retry listener.
     */
    static DefaultCodec codec = new DefaultCodec();
    public AtomicBoolean uploading = new AtomicBoolean(false);
    public AtomicBoolean syncing = new AtomicBoolean(false);

    private AnalyticsUploader() {
    }

    public static AnalyticsUploader create() {
        return new AnalyticsUploader();
    }

    public final void upload(
            final List<AppEvent> events,
            final UploadParams analytics,
            final AppInfo appInfo,
            final UploadCallback callback) {
        // compareAndSet checks and claims in one atomic step, so of two concurrent calls only one
        // goes on; the other gets -11 at once and no network call is made.
        if (!uploading.compareAndSet(false, true)) {
            callback.onResult(-11);
            ((UploadEventReporter) null).report(6);
            return;
        }

        uploading.set(true);

        ((TaskExecutors) null).executor.execute(new Runnable() {
            @Override
            public final void run() {
                TimelineRefresher dataSource = new TimelineRefresher(events, null, appInfo.getAppId(), appInfo.getAppChannel());
                Context context = ContextHolder.getContext();
                UploadRequest request = new UploadRequest(
                        context,
                        analytics,
                        dataSource,
                        appInfo.getServerType());
                NetworkClient client = new NetworkClient(context, request,
                        new UploadConfigParser(context, dataSource));
                client.retryListener = codec;

                ZeusResponse response = client.execute();
                if (response.errorCode == 0) {
                    syncCurrentDayStrategy();
                } else {
                    syncCurrentDayStrategy();
                    final Bundle infoExtra = new Bundle();
                    infoExtra.putInt("result_code_l", response.errorCode);
                    ((UploadEventReporter) null).report(infoExtra);
                }

                callback.onResult(response.errorCode);
            }
        });
    }

    /**
     * Returns at once when the flag is already true; otherwise it stores the start of today in
     * GMT+08:00 as epoch millis (a call at 15:30 there stores that day's 00:00:00.000) and sets
     * the flag in the same editor, so the value is written at most once while the flag stays set.
     * Any exception is swallowed.
     */
    private static void syncCurrentDayStrategy() {
        if (PrefsHelper.getBoolean("u_s_a_c_d", false)) {
            return;
        }

        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            SharedPreferences.Editor editor = PrefsHelper.edit();
            PrefsHelper.putLong("u_t_a_c_d", calendar.getTimeInMillis(), editor);
            editor.putBoolean("u_s_a_c_d", true);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public final void release() {
        this.uploading.set(false);
    }

    public interface UploadCallback {
        void onResult(int resultCode);
    }

    static final class DefaultCodec extends NoOpRetryListener {
    }
}
