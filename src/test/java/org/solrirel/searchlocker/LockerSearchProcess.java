package org.solrirel.searchlocker;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.upload.TopRankUploader;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.searchconfig.ISearchLogger;
import org.solrirel.searchlocker.openapi.SearchLockerSdk;
import org.solrirel.searchlocker.prop.LockerSearchProp;
import org.solrirel.searchlocker.prop.SeKeyProp;
import org.solrirel.searchlocker.utils.SearchLockerBrowserPackageConfig;
import org.solrirel.searchlocker.utils.SearchWordManager;
import org.solrirel.searchprotocol.lib.DeviceInfo;
import org.solrirel.searchprotocol.lib.NewsDeviceInfo;
import org.solrirel.searchprotocol.lib.ProtocolGlobalProp;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

/**
 * The locker search as a fresh process starts it: singletons gone, then the locker's init
 * (LockerManager: package config, SDK with data update, logger), its events kept here.
 */
public final class LockerSearchProcess {
    public final List<Bundle> events = new ArrayList<>();

    /** A fresh process: the singletons of the locker search and its protocol are gone. */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SearchProtocolManager.class, DeviceInfo.class, NewsDeviceInfo.class,
                ProtocolGlobalProp.class, SearchLockerSdk.class, LockerSearchProp.class, SeKeyProp.class,
                SearchLockerBrowserPackageConfig.class, SearchWordManager.class, TopRankUploader.class}) {
            Field f = c.getDeclaredField(c == SearchWordManager.class ? "sInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public static void write(Context context, String name, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * A fresh process whose search protocol names no server (the shipped s_p_global.prop): after
     * the locker's init it serves the engines of the shipped default config.
     */
    public static LockerSearchProcess offline(Context context) throws Exception {
        newProcess();
        LockerSearchProcess process = new LockerSearchProcess();
        process.start(context);
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        for (int tries = 0; manager.getSEInfoList("locker") == null || manager.getSEInfoList("locker").isEmpty(); tries++) {
            assertTrue("no engines from the default config", tries < 1500);
            pause();
        }
        return process;
    }

    /**
     * A fresh process that refreshed its search data before (files/se_hw.db, as the protocol
     * saves it): the locker's engine, hot words and rank board. Returns after the locker's init
     * has loaded them.
     */
    public static LockerSearchProcess refreshedBefore(Context context) throws Exception {
        newProcess();
        write(context, "se_hw.db", "{\"data\":{"
                + "\"Engine\":{\"locker\":{\"info\":[{\"name\":\"DuckDuckGo\",\"key\":\"ddg\",\"order\":1,\"class\":["
                + "{\"ckey\":\"all\",\"cname\":\"Web\",\"curl\":\"https://duckduckgo.com/?q=%s\",\"corder\":1}]}]}},"
                + "\"HotWord\":{\"info\":["
                + "{\"word\":\"weather today\",\"show\":\"1\",\"type\":\"0\",\"tag\":\"hot\"},"
                + "{\"word\":\"football scores\",\"show\":\"1\",\"type\":\"2\"},"
                + "{\"word\":\"battery saver\",\"show\":\"1\",\"type\":\"1\",\"position\":\"locker:0\"}]},"
                + "\"TopRank\":{\"default\":{\"category\":["
                + "{\"id\":\"news\",\"name\":\"News\",\"list\":[{\"id\":101,\"title\":\"Storm\",\"text\":\"storm warning\",\"tag\":\"hot\",\"rank\":1}]},"
                + "{\"id\":\"music\",\"name\":\"Music\",\"list\":[{\"id\":201,\"title\":\"Album\",\"text\":\"new album\",\"rank\":1}]}]}}"
                + "}}");
        LockerSearchProcess process = new LockerSearchProcess();
        process.start(context);
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        for (int tries = 0; manager.getAutoHWInfoList() == null || manager.getAutoHWInfoList().isEmpty(); tries++) {
            assertTrue("no hot words from the saved config", tries < 1500);
            pause();
        }
        return process;
    }

    public static void pause() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** LockerManager's init of the locker search. */
    public void start(Context context) {
        SearchLockerBrowserPackageConfig.getInstance(context).init();
        SearchLockerSdk.getInstance(context, true).init(new ISearchLogger() {
            @Override
            public void logEvent(Context context, int eventId, int value) {
            }

            @Override
            public void logEventXal(int eventId, Bundle values) {
                values.putInt("event_id", eventId);
                events.add(values);
            }

            @Override
            public void setStateXal(String platform, String appid, String key, Bundle defaultValue) {
            }
        });
    }

    /** The last event logged with that name_s. */
    public Bundle event(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).getString("name_s"))) {
                return events.get(i);
            }
        }
        throw new AssertionError("no event " + name + " in " + events);
    }
}
