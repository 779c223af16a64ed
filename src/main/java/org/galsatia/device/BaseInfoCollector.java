/*
 * Builds one device and app snapshot for a request from three parts: system state, host app
 * package details and network flags. collectBaseInfo calls collectSystemInfo and collectHostInfo
 * first, then works out the VPN and proxy flags itself and takes the interface name and network
 * type from the request. The static superAppsId field caches a manifest value between calls.
 * collectSystemInfo also reads per-url, per-process session counters from the "pref_session_stat"
 * preferences, using keys built by SessionStat.buildPrefKey.
 */
package org.galsatia.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.sp.InnerSharedPref;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.MemInfo;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusBaseInfo;

public final class BaseInfoCollector {

    /**
     * Cache for the manifest value. An empty string means it has not been read yet or was absent,
     * so a missing entry is looked up again on every call.
     */
    private static String superAppsId = "";

    /**
     * The host part of the result is null when the package lookup in collectHostInfo fails. The
     * system and network parts are always built.
     */
    public static ZeusBaseInfo collectBaseInfo(Context context,
            XalRequest request) {
        ZeusBaseInfo.SystemInfo systemInfo = collectSystemInfo(context, request);
        ZeusBaseInfo.HostInfo hostInfo = collectHostInfo(context, request);

        String interfaceName = request.getNetworkInterfaceName();
        // The VPN check depends on the API level: M and later look only at the active network,
        // Lollipop to L-MR1 walk all networks, and older releases fall back to the interface name.
        boolean vpn = false;
        ConnectivityManager connManager = (ConnectivityManager) ContextHelper
                .getSystemService(context, Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connManager.getNetworkCapabilities(
                        network);
                if (capabilities != null) {
                    vpn = capabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connManager.getAllNetworks();
            if (networks != null) {
                // vpn is assigned rather than OR-ed, so its final value comes from the last
                // connected network in the returned order that has capabilities.
                for (Network network : networks) {
                    NetworkInfo info = connManager.getNetworkInfo(network);
                    if (info != null && info.isConnected()) {
                        NetworkCapabilities capabilities = connManager.getNetworkCapabilities(
                                network);
                        if (capabilities != null) {
                            vpn = capabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_VPN);
                        }
                    }
                }
            }
        } else {
            // For example, "tun0" gives true. A null or empty name leaves vpn false.
            if (!TextUtils.isEmpty(interfaceName)) {
                vpn = interfaceName.startsWith("tun");
            }
        }

        // Only the presence of a system default proxy host is checked; the port is not looked at.
        boolean hasProxy = !TextUtils.isEmpty(Proxy.getDefaultHost());

        int networkType = request.getNetworkType();
        ZeusBaseInfo.NetworkInfo networkInfo = new ZeusBaseInfo.NetworkInfo(interfaceName, vpn,
                hasProxy, null, networkType);
        return new ZeusBaseInfo(systemInfo, hostInfo, networkInfo);
    }

    /**
     * Reads "superapps_id" from the app's manifest meta-data on first use. Any lookup exception is
     * swallowed and leaves the cache empty, so the next call tries again.
     */
    private static String getSuperAppsId(Context context) {
        if (TextUtils.isEmpty(superAppsId)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                if (null != metaData) {
                    superAppsId = metaData.getString("superapps_id", "");
                }
            } catch (Exception e) {
            }
        }
        return superAppsId;
    }

    private static ZeusBaseInfo.HostInfo collectHostInfo(Context context,
            XalRequest request) {
        String clientId = request.getClientId(context);
        String channelId = request.getChannelId(context);
        String name = request.getModuleName();
        String packageName = context.getPackageName();

        ZeusBaseInfo.HostInfo hostInfo;
        final PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception exc) {
        }
        // A failed package lookup is swallowed above and turns into a null HostInfo instead of an
        // exception.
        if (packageInfo == null) {
            hostInfo = null;
        } else {
            int versionCode = packageInfo.versionCode;
            String versionName = request.getAppVersionName();
            // The raw signature hash supplied by the request is sent as a hex string.
            String signHash = Hex.encodeHexString(request.getSignatureHash());
            String installerPackageName = pm.getInstallerPackageName(packageName);
            // appFlags is a bitmask: 1 means a system app and 2 means the app holds
            // INSTALL_PACKAGES. A system app holding the permission therefore gets 3.
            short appFlags = 0;
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // system app
                appFlags |= 1;
            }
            if (ContextCompat.checkSelfPermission(context,
                    "android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
                // may install packages
                appFlags |= 2;
            }

            List<String> tags = request.getTags(context);
            String token = request.getToken(context);
            String superAppsId = getSuperAppsId(context);
            String oldClientId = request.getOldClientId();
            // The install and update times come straight from PackageInfo as epoch milliseconds.
            hostInfo = new ZeusBaseInfo.HostInfo(clientId, channelId, name, packageName,
                    PackageInfoUtil.getSelfVersionCode(context), versionName, signHash,
                    installerPackageName, packageInfo.firstInstallTime,
                    packageInfo.lastUpdateTime, appFlags, tags, token, superAppsId, oldClientId);
        }
        return hostInfo;
    }

    /**
     * Gathers identifiers, battery state, language, time zone, memory and storage sizes, stored
     * session counters, uptime and the installed store and services version names.
     */
    private static ZeusBaseInfo.SystemInfo collectSystemInfo(Context context,
            XalRequest request) {
        String androidId = DeviceInfoHelper.getAndroidId(context);
        // These are read as static fields rather than fetched here, so they hold whatever
        // AdvertisingIdClientHelper has stored at this moment.
        String advertisingId = AdvertisingIdClientHelper.advertisingId;
        boolean limitAdTrackingEnabled = AdvertisingIdClientHelper.isLimitAdTracking;

        byte chargePlug = 0;
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
        // chargePlug stays 0 unless the status is charging or full. In those cases it holds the
        // EXTRA_PLUGGED value cast to a byte.
        if (isCharging) {
            chargePlug = (byte) batteryStatus.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED, -1);
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 with scale 50 gives 90.0. The result is then clamped to 0..100 and
        // truncated, so 89.7 becomes 89 and anything below 0.1 becomes 0.
        float batteryPercent = (float) (level * 100) / scale;
        byte lastBatteryLevel;
        if (batteryPercent > 100.0F) {
            lastBatteryLevel = 100;
        } else if (batteryPercent < 0.1) {
            lastBatteryLevel = 0;
        } else {
            lastBatteryLevel = (byte) (int) batteryPercent;
        }

        String appLang = request.getAppLang();
        // An empty language from the request falls back to the default locale's string form, such
        // as "en_US".
        if (TextUtils.isEmpty(appLang)) {
            appLang = Locale.getDefault().toString();
        }

        Calendar calendar = Calendar.getInstance();
        // The offset is taken at the current instant, so daylight saving is included. It is
        // converted from milliseconds to minutes, for example UTC+5:30 gives 330, and later cast
        // to short.
        int timezoneOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000 / 60;

        long[] memInfo = MemInfo.getMemoryInfo();
        // Both sizes are divided by 1024 twice before the int cast.
        int memorySize = (int) (memInfo[1] / 1024 / 1024);
        int storageSize = (int) (MemInfo.getAvailableInternalMemorySize() / 1024 / 1024);
        boolean unknownSource = GPUtil.canInstallNonMarketApp(context);
        boolean roaming = NetworkInfoUtil.isNetworkRoaming(context);

        String zeusUrl = request.requestUrl();

        // The keys combine the request url and the process name, so each endpoint and process
        // keeps its own counters. Missing keys read as 0.
        SharedPreferences sp = InnerSharedPref.getSharedPreferences(context, "pref_session_stat",
                Context.MODE_PRIVATE);
        SessionStat sessionStat = new SessionStat();
        sessionStat.lastCommitTime = sp.getLong(SessionStat.buildPrefKey(zeusUrl, "pref_l_c_t"), 0);
        sessionStat.lastRequestTime = sp.getLong(SessionStat.buildPrefKey(zeusUrl, "pref_l_r_t"), 0);
        sessionStat.lastTotalRate = sp.getInt(SessionStat.buildPrefKey(zeusUrl, "pref_l_t_rate"), 0);

        // Milliseconds since boot, counting deep sleep.
        long startUpTime = SystemClock.elapsedRealtime();

        // Both version names default to "N/A" when the package is absent. Any Throwable from the
        // lookup is swallowed.
        String versionName = "N/A";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo vendingInfo = packageManager.getPackageInfo("com.android.vending", 0);
            versionName = vendingInfo.versionName;
        } catch (Throwable e) {
        }
        String gmsCoreVersionName = "N/A";
        try {
            PackageInfo gmsCoreInfo = packageManager.getPackageInfo("com.google.android.gms", 0);
            gmsCoreVersionName = gmsCoreInfo.versionName;
        } catch (Throwable e) {
        }

        return new ZeusBaseInfo.SystemInfo(androidId, advertisingId, limitAdTrackingEnabled,
                chargePlug, lastBatteryLevel, null, appLang, request.getFakeIp(),
                System.currentTimeMillis(),
                (short) timezoneOffset, memorySize, storageSize, Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE, unknownSource, roaming, sessionStat.lastCommitTime,
                sessionStat.lastRequestTime,
                sessionStat.lastTotalRate, startUpTime, versionName, gmsCoreVersionName);
    }

}
