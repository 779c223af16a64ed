/*
 * Collects app, device, network, locale, screen and clock values as strings once, in the
 * constructor, and toJson turns them into a JSONObject. getInstance keeps the first instance it
 * builds, so every later caller sees the values captured at that moment, including localTime. Only
 * localZone is worked out again inside toJson. Lookups that fail leave an empty string, null or a
 * fixed fallback instead of throwing out of the constructor.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.json.JSONObject;
import org.solrirel.searchconfig.SearchInitConfig;

/**
 * 类说明：设备自身信息接口
 */
public class NewsDeviceInfo {

    /**
     * Created lazily by getInstance, and holds the Context passed on that first call.
     */
    private static NewsDeviceInfo instance;
    private Context context;

    private String clientId;
    private String androidId;
    private String channelId;
    private String versionCode;
    private String versionName;
    private String model;
    private String sdkVersion;
    private String osVersion;
    private String netType;
    private String countryCode;
    private String locale;
    private String pid;
    private String sigHash;
    private String packageName;
    private String installSource;
    private String screenWidth;
    private String screenHeight;
    private String screenDpi;
    private String manufacturer;
    private String localTime;
    private String localZone;

    /**
     * The values come from SearchInitConfig constants, PackageManager, Build, the active network,
     * the default Locale, the default display's metrics and the system clock.
     */
    public NewsDeviceInfo(Context context) {
        this.context = context;
        this.clientId = SearchInitConfig.CLIENT_ID;
        this.androidId = PhoneId.getAndroidId(context);
        this.channelId = SearchInitConfig.CHANNEL_ID;// 包渠道号
        this.versionCode = String.valueOf(PackageUtil.getSelfVersionCode(context));
        this.versionName = getVersionName(context);
        // Lowercased with an English locale so the result does not depend on the device language;
        // a model string with capitals comes out all lowercase.
        this.model = String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH);// 设备品牌型号
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);// sdk版本号
        this.osVersion = String.valueOf(Build.VERSION.RELEASE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network this is an empty string; otherwise it is the framework type name,
        // such as "WIFI" or "MOBILE".
        this.netType = info == null ? "" : info.getTypeName();// 上网类型
        this.countryCode = MccUtil.getMccCountryCode(context);// 国家编号
        Locale loc = Locale.getDefault();
        // Language and country are joined and lowercased: language "en" with country "US" gives
        // "en_us", and a locale with no country gives "en_".
        this.locale = loc == null ? "" : (loc.getLanguage() + "_" + loc.getCountry()).toLowerCase(Locale.ENGLISH);//区域
        this.pid = String.valueOf(SearchInitConfig.UI_VERSION);
        PackageManager pm = context.getPackageManager();
        // The signature and installer are looked up for the configured package name, while
        // getVersionName uses the running app's own package name.
        this.packageName = SearchInitConfig.PACKAGE_NAME;// 包名
        try {
            PackageInfo pi = pm.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. With no signatures, or when the lookup throws,
            // sigHash stays null, and toJson then leaves the key out because org.json's put
            // removes a key whose value is null.
            if (pi != null && pi.signatures != null && pi.signatures.length > 0) {//包签名信息-md5
                this.sigHash = ConvertUtil.getMD5(pi.signatures[0].toByteArray());
            }
            this.installSource = pm.getInstallerPackageName(this.packageName);
        } catch (Exception e) {
        } finally {
            // The finally block runs after an exception too, so installSource is never empty here:
            // a missing or empty installer name becomes "test".
            if (TextUtils.isEmpty(this.installSource)) {//安装来源
                this.installSource = "test";
            }
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        this.screenWidth = String.valueOf(dm.widthPixels);
        this.screenHeight = String.valueOf(dm.heightPixels);
        this.screenDpi = String.valueOf(dm.densityDpi);
        this.manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);
        // Produces a 14-digit local timestamp with no separators or zone, fixed at construction.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        this.localTime = formatter.format(new Date());
        // getRawOffset is in milliseconds and ignores daylight saving, so dividing by 1000 and
        // then 60 gives minutes: UTC+8 gives 28800000 / 1000 / 60 = 480, and UTC-5 gives -300.
        this.localZone = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
    }

    /**
     * 获取NewsDeviceInfo唯一getInstance
     *
     * @param context App上下文
     * @return instance
     */
    public static synchronized NewsDeviceInfo getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls build only one instance; once
        // instance exists the context argument is ignored.
        if (instance == null) {
            instance = new NewsDeviceInfo(context);
        }

        return instance;
    }

    /**
     * Returns "" when the package is not found, and can return null if the manifest sets no
     * versionName.
     */
    private static String getVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return verName;
    }

    /**
     * toJson
     *
     * @return json data
     */
    public JSONObject toJson() {
        // Some keys differ from the field names (sdk, os, net, ccode). A JSONException is
        // swallowed, which leaves the object holding only the keys added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", clientId);
            json.put("androidId", androidId);
            json.put("pid", pid);
            json.put("channelId", channelId);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("model", model);
            json.put("sdk", sdkVersion);
            json.put("os", osVersion);
            json.put("net", netType);
            json.put("ccode", countryCode);
            json.put("locale", locale);
            json.put("sigHash", sigHash);
            json.put("packageName", packageName);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
            json.put("screenDpi", screenDpi);
            json.put("installSource", installSource);
            json.put("manufacturer", manufacturer);
            json.put("localTime", localTime);
            // Recomputed from the current default time zone instead of read from localZone, so it
            // follows a zone change made after construction.
            json.put("localZone", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60));
        } catch (Exception e) {
        }
        return json;
    }
}
