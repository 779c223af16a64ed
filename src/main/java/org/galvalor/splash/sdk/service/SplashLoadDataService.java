/*
 * Refreshes the splash-screen data and pre-downloads its images. Each start command either asks
 * the server for a new flat buffer, once the configured visit interval has run out, or reuses the
 * copy returned by FlatDataStore.read. A fresh reply that has entries is written to the
 * sw_flat_data file, with its time and size recorded, before it is parsed. handleFlatData then
 * orders the entries by priority and, depending on whether the device is on Wi-Fi or mobile data,
 * hands each image URL whose flag is not yet set to Glide, with a listener that matches the
 * network type.
 */
package org.galvalor.splash.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.b.DeviceInfo;
import org.galvalor.splash.sdk.b.RequestParams;
import org.galvalor.splash.sdk.c.SplashDataRoot;
import org.galvalor.splash.sdk.c.SplashEntryTable;
import org.galvalor.splash.sdk.c.SplashResource;
import org.galvalor.splash.sdk.d.DownloadController;
import org.galvalor.splash.sdk.d.MobileCacheListener;
import org.galvalor.splash.sdk.d.WifiCacheListener;
import org.galvalor.splash.sdk.e.SplashConfig;
import org.galvalor.splash.sdk.f.StatReporter;
import org.galvalor.splash.sdk.g.FlatDataStore;
import org.galvalor.splash.sdk.g.SpUtil;
import org.galvalor.splash.sdk.imageload.ImageReadyTarget;
import org.galsatia.NetworkClient;
import org.galsatia.ResponseCallback;
import org.galsatia.ZeusResponse;

public class SplashLoadDataService extends Service {
    /**
     * Application context set in onCreate and used for every config, preference, file and network
     * call; it is null until onCreate has run.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
    }

    /**
     * Static entry point for callers; any exception thrown by startService is swallowed, so a
     * start that fails goes unnoticed by the caller.
     */
    public static void startLoadService(Context context) {
        try {
            context.startService(new Intent(context, SplashLoadDataService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The interval is configured in minutes, and a negative value is clamped to zero.
        long interval = SplashConfig.getInstance(this.context).getLong("sw.visit.server.interval.time.min", 0);
        if (interval < 0) {
            interval = 0;
        }
        // Converts minutes to milliseconds: a setting of 30 gives 1,800,000.
        interval *= 60000;
        long lastVisitTime = SpUtil.getLong("splash_window_file_name", this.context, "sp.last.visit.time", 0);
        // Worked case: with a 30-minute interval and a last visit 10 minutes ago, the difference
        // is 600,000, which is below 1,800,000, so the cached data is used. With an interval of 0
        // the difference can never be below it, so the server is asked every time. A last visit
        // time later than now also forces a request.
        long currentTimeMillis = System.currentTimeMillis();
        // Ask the server only once the visit interval has passed; otherwise use the cached data
        if (!(currentTimeMillis > lastVisitTime && currentTimeMillis - lastVisitTime < interval)) {
            try {
                StatReporter.report(this.context, 12);
                RequestParams requestParams = new RequestParams(this.context);
                Context context = this.context;
                requestParams.setAppVersionName(context.getResources().getString(R.string.app_version));
                // The request runs asynchronously, so onStartCommand returns before either
                // callback fires; onError is empty, so on a failed request nothing further happens
                // in this start.
                new NetworkClient<>(this.context, requestParams, new DeviceInfo(this.context)).executeAsync(new ResponseCallback<SplashDataRoot>() {
                    @Override
                    public final void onError(Exception e) {
                    }

                    @Override
                    public final void onSuccess(ZeusResponse<SplashDataRoot> loadResult) {
                        // Only errorCode 0 is handled; any other code leaves the stored data
                        // untouched and starts no downloads.
                        if (loadResult.errorCode == 0) {
                            SplashDataRoot dataRoot = loadResult.data;
                            StatReporter.report(SplashLoadDataService.this.context, 13);
                            int offset = dataRoot.offset(6);
                            // The field at vtable slot 6 reads as 0 when it is absent from the
                            // buffer. Only then is the reply used; otherwise the stored copy is
                            // processed instead.
                            if ((offset != 0 ? dataRoot.buffer.getInt(dataRoot.pos + offset) : 0) == 0) {
                                if (dataRoot.getEntryCount() > 0) {
                                    // Both timestamps are written only for a reply that has
                                    // entries, so an empty reply leaves the next start free to ask
                                    // the server again.
                                    SpUtil.putLong("splash_window_file_name", SplashLoadDataService.this.context, "sp.last.visit.time", System.currentTimeMillis());
                                    SpUtil.putLong("splash_window_file_name", SplashLoadDataService.this.context, "last.expire.time", System.currentTimeMillis());
                                    try {
                                        byte[] array = dataRoot.buffer.array();
                                        Context context = SplashLoadDataService.this.context;
                                        try {
                                            // Mode 0 replaces the previous file. The size is
                                            // stored before the write, so a write that fails after
                                            // the file opens still leaves the new length recorded.
                                            FileOutputStream outputStream = context.openFileOutput("sw_flat_data", 0);
                                            SpUtil.putLong("splash_window_file_name", context, "sw.data.size", array.length);
                                            try {
                                                outputStream.write(array);
                                            } finally {
                                                outputStream.close();
                                            }
                                        } catch (FileNotFoundException e) {
                                        } catch (IOException e2) {
                                        }
                                        // Parsing and downloading go on from the in-memory bytes
                                        // even when saving them failed, because the IO exceptions
                                        // above are swallowed.
                                        handleFlatData(array);
                                    } catch (Exception e3) {
                                    }
                                    return;
                                } else if (FlatDataStore.read(SplashLoadDataService.this.context) != null) {
                                    // A reply with no entries is ignored, and the previously
                                    // stored data is processed instead.
                                    handleFlatData(FlatDataStore.read(SplashLoadDataService.this.context));
                                }
                            } else if (FlatDataStore.read(SplashLoadDataService.this.context) != null) {
                                handleFlatData(FlatDataStore.read(SplashLoadDataService.this.context));
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else if (FlatDataStore.read(this.context) != null) {
            // Within the interval, the stored copy is processed without any network request.
            handleFlatData(FlatDataStore.read(this.context));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parses a flat buffer and queues downloads of its images. Null or empty input does nothing,
     * and an exception during parsing or queuing is caught and logged below, which abandons the
     * rest of the run.
     */
    private void handleFlatData(byte[] data) {
        if (data != null) {
            try {
                if (data.length > 0) {
                    SplashDataRoot dataRoot = SplashDataRoot.parse(ByteBuffer.wrap(data));
                    Context applicationContext = this.context.getApplicationContext();
                    List<SplashResource> resources = new ArrayList<>();
                    List<SplashResource> deferredResources = new ArrayList<>();
                    // Entries with a non-zero priority field are fetched before the others
                    for (int i = 0; i < dataRoot.getEntryCount(); i++) {
                        SplashEntryTable entry = dataRoot.getEntry(i);
                        int offset = entry.offset(16);
                        // An absent priority field reads as 0, so that entry is deferred.
                        int priority = offset != 0 ? entry.buffer.getInt(offset + entry.pos) : 0;
                        SplashResource resource = dataRoot.getEntry(i).toResource();
                        if (priority == 0) {
                            deferredResources.add(resource);
                        } else {
                            resources.add(resource);
                        }
                    }
                    // Example: priorities [0, 3, 0, 1] give the entry order 1, 3, 0, 2, since each
                    // group keeps its original order.
                    resources.addAll(deferredResources);
                    if (resources.size() != 0) {
                        NetworkInfo activeNetworkInfo;
                        Boolean onWifi = Boolean.valueOf(false);
                        Boolean onMobile = Boolean.valueOf(false);
                        // With no active network, neither branch downloads anything.
                        NetworkInfo activeNetworkInfo2 = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        // Wi-Fi must also report itself available; a Wi-Fi connection that is
                        // present but unavailable falls through to the mobile check.
                        if (activeNetworkInfo2 != null && activeNetworkInfo2.isAvailable() && activeNetworkInfo2.getType() == ConnectivityManager.TYPE_WIFI) {
                            onWifi = Boolean.valueOf(true);
                        }
                        if (onWifi.booleanValue()) {
                            for (SplashResource resource : resources) {
                                String url = resource.getUrl();
                                // The URL itself is the preference key of its downloaded flag,
                                // which defaults to false, so only URLs not yet flagged are
                                // fetched; a null URL is skipped.
                                Boolean downloaded = Boolean.valueOf(SpUtil.getBoolean("splash_window_file_name", applicationContext, url, false));
                                if (url != null && !downloaded.booleanValue()) {
                                    // Glide's downloadOnly is asynchronous, so this loop queues
                                    // every download without waiting for any of them to finish.
                                    Glide.with(applicationContext).load(url).downloadOnly(new ImageReadyTarget(new WifiCacheListener(applicationContext, url)));
                                }
                            }
                        } else {
                            activeNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                            // Unlike the Wi-Fi check, availability is not tested here.
                            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                onMobile = Boolean.valueOf(true);
                            }
                            if (onMobile.booleanValue()) {
                                // On mobile data the download loop stops as soon as the controller flags it
                                DownloadController.downloadStopped = false;
                                for (SplashResource resource : resources) {
                                    String url = resource.getUrl();
                                    Boolean downloaded = Boolean.valueOf(SpUtil.getBoolean("splash_window_file_name", applicationContext, url, false));
                                    if (url != null && !downloaded.booleanValue()) {
                                        Glide.with(applicationContext).load(url).downloadOnly(new ImageReadyTarget(new MobileCacheListener(applicationContext, url)));
                                    }
                                    if (DownloadController.downloadStopped) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; nothing is rethrown to the service.
                Log.d("SplashLoadDataService", "Exception" + e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, never bound.
        return null;
    }
}
