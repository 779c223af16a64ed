/*
 * Immutable snapshot of device, host-app and network facts that FundamentalRequest encodes into
 * the base info table. The three nested holders are filled by their constructors, and
 * FundamentalRequest skips any that is null. NetworkInfo's fields can be changed after
 * construction; the other two holders are final throughout.
 */
package org.galsatia.model;

import java.util.List;

public class ZeusBaseInfo {
    public final SystemInfo systemInfo;
    public final HostInfo hostInfo;
    public final NetworkInfo networkInfo;

    public ZeusBaseInfo(SystemInfo systemInfo, HostInfo hostInfo, NetworkInfo networkInfo) {
        this.systemInfo = systemInfo;
        this.hostInfo = hostInfo;
        this.networkInfo = networkInfo;
    }

    public static class SystemInfo {
        public final String androidId;
        public final String advertisingId;
        public final boolean isLimitAdTracking;
        /**
         * charging and batteryLevel are signed bytes, so batteryLevel holds at most 127.
         */
        public final byte charging;
        public final byte batteryLevel;
        public final String simCountry;
        public final String locale;
        public final String ip;
        /**
         * Kept in the snapshot, but encodeSystemInfo writes the current time in its place.
         */
        public final long clientTime;
        public final short localZone;
        public final int memoryFree;
        public final int storageFree;
        /**
         * sdkLevel and osVersion are likewise replaced at encode time by the Build.VERSION values.
         */
        public final int sdkLevel;
        public final String osVersion;
        public final boolean installNonMarketApps;
        public final boolean isRoaming;
        public final long lastConnectTime;
        public final long lastResponseTime;
        public final int lastTransferRate;
        public final long elapsedTime;
        public final String gpVersion;
        public final String gmsVersion;

        /**
         * Arguments map one-to-one onto fields in declaration order. With 22 parameters, swapping
         * two of the same type still compiles, so check the order when adding a field.
         */
        public SystemInfo(String androidId, String advertisingId, boolean isLimitAdTracking, byte charging, byte batteryLevel, String simCountry, String locale, String ip, long clientTime, short localZone, int memoryFree, int storageFree, int sdkLevel, String osVersion, boolean installNonMarketApps, boolean isRoaming, long lastConnectTime, long lastResponseTime, int lastTransferRate, long elapsedTime, String gpVersion, String gmsVersion) {
            this.androidId = androidId;
            this.advertisingId = advertisingId;
            this.isLimitAdTracking = isLimitAdTracking;
            this.charging = charging;
            this.batteryLevel = batteryLevel;
            this.simCountry = simCountry;
            this.locale = locale;
            this.ip = ip;
            this.clientTime = clientTime;
            this.localZone = localZone;
            this.memoryFree = memoryFree;
            this.storageFree = storageFree;
            this.sdkLevel = sdkLevel;
            this.osVersion = osVersion;
            this.installNonMarketApps = installNonMarketApps;
            this.isRoaming = isRoaming;
            this.lastConnectTime = lastConnectTime;
            this.lastResponseTime = lastResponseTime;
            this.lastTransferRate = lastTransferRate;
            this.elapsedTime = elapsedTime;
            this.gpVersion = gpVersion;
            this.gmsVersion = gmsVersion;
        }
    }

    public static class HostInfo {
        public final String clientId;
        public final String channelId;
        /**
         * Held here, but encodeHostInfo writes the request's own module name instead.
         */
        public final String module;
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String signHash;
        public final String installerSource;
        public final long installTime;
        public final long updateTime;
        /**
         * A short rather than a boolean, copied to the host table unchanged.
         */
        public final short isSystem;
        /**
         * Null leaves the tags vector out of the table, while an empty list still produces one.
         */
        public final List<String> tags;
        public final String token;
        public final String appID;
        public final String ocid;

        /**
         * Fifteen arguments in field order; same-typed neighbours such as installTime and
         * updateTime can be swapped without a compile error.
         */
        public HostInfo(String clientId, String channelId, String module, String packageName, int versionCode, String versionName, String signHash, String installerSource, long installTime, long updateTime, short isSystem, List<String> tags, String token, String appID, String ocid) {
            this.clientId = clientId;
            this.channelId = channelId;
            this.module = module;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.signHash = signHash;
            this.installerSource = installerSource;
            this.installTime = installTime;
            this.updateTime = updateTime;
            this.isSystem = isSystem;
            this.tags = tags;
            this.token = token;
            this.appID = appID;
            this.ocid = ocid;
        }
    }

    public static class NetworkInfo {
        /**
         * Unlike the other holders these fields are not final, so the object can be changed after
         * construction and before encoding.
         */
        public String networkInterface;
        public boolean isVpn;
        public boolean isProxy;
        public String connectedWifi;
        public int networkType;

        public NetworkInfo(String networkInterface, boolean isVpn, boolean isProxy, String connectedWifi, int networkType) {
            this.networkInterface = networkInterface;
            this.isVpn = isVpn;
            this.isProxy = isProxy;
            this.connectedWifi = connectedWifi;
            this.networkType = networkType;
        }
    }
}
