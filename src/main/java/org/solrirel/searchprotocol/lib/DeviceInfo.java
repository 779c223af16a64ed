/*
 * Gathers app, device, network, locale, screen and time values once in the constructor. toJson
 * serializes them, together with the hotword offset values read from SearchProtocolSharedPref,
 * into a JSON request body. getInstance keeps one shared instance, so those values stay as first
 * read; afterwards only the module list, the pos list and a few setters change it. addDataModel
 * picks which data modules the request names, and the need* methods answer from the same list.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.json.JSONArray;
import org.json.JSONObject;
import org.solrirel.searchconfig.SearchInitConfig;
import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;

/**
 * Device Info
 *
 * */
public class DeviceInfo {

    /**
     * Created once by getInstance; the Context from the first call is the one kept, and later ones
     * are ignored.
     */
    private static DeviceInfo instance = null;

    private String androidId;
    private String channelId;//渠道号
    private String clientId;//应用ID
    private String countryCode;//国家码
    private Context context;
    private String locale;//语言
    private String model;//机型
    private String netType;//网络
    private String osVersion;//os version
    private String pid;//应用号
    private String sdkVersion;//sdk版本(16,17,18,19......)
    private String versionCode;//版本号
    private String versionName;//版本名
    private String packageName;
    private String sigHash;
    private String installSource;

    private String screenWidth;//屏幕宽度
    private String screenHeight;//屏幕高度
    private String screenDpi;//像素密度
    private String fakeIp;

    private String manufacturer;//制造商
    private String localTime;//本地时间
    private String localZone;//本地时区

    /**
     * Set to false in the constructor and not changed in this class, so toJson always sends false.
     */
    private boolean reset;//重置标志位
    private String rtime;
    private String targetOffset;//目标偏移值
    private String defaultOffset;//默认偏移值

    /**
     * Holds at most one id, because addDataPos clears the list before adding.
     */
    private List<String> posList = new ArrayList<>();//上报的pos id集合

    /**
     * Index i of the flag array passed to addDataModel selects element i here: 0 engine, 1
     * hotword, 2 topsite, 3 toprank.
     */
    private static List<String> moduleNames = new ArrayList<>();

    //当前上报的数据模块: hotword ...
    private List<String> moduleList = new ArrayList<>();

    static {
        moduleNames.add(SearchConstant.ENGINE);
        moduleNames.add(SearchConstant.HOTWORD);
        moduleNames.add(SearchConstant.TOPSITE);
        moduleNames.add(SearchConstant.TOPRANK);
    }

    public DeviceInfo(Context context) {
        this.context = context;

        // Client and channel ids come from static config, not from the device.
        clientId = SearchInitConfig.CLIENT_ID;
        androidId = PhoneId.getAndroidId(context);
        channelId = SearchInitConfig.CHANNEL_ID;
        versionCode = String.valueOf(PackageUtil.getSelfVersionCode(context));
        versionName = getAppVersionName(context);
        // String.valueOf turns a null build field into "null" instead of failing on toLowerCase.
        model = String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH);
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        osVersion = String.valueOf(Build.VERSION.RELEASE);

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives an empty string.
        netType = (info == null) ? "" : info.getTypeName();
        countryCode = MccUtil.getMccCountryCode(context);

        Locale lc = Locale.getDefault();
        // For example, English in the US gives en_us.
        locale = lc == null ? "" : (lc.getLanguage()
                + "_" + lc.getCountry()).toLowerCase(Locale.ENGLISH);
        // pid starts as the configured UI version and can be replaced by setPid.
        pid = String.valueOf(SearchInitConfig.UI_VERSION);

        PackageManager packageManager = context.getPackageManager();
        // Signature and installer are read for this configured name; setPackageName later changes
        // only the reported name, not sigHash or installSource.
        packageName = SearchInitConfig.PACKAGE_NAME;

        PackageInfo info2 = null;

        try {

            // Looks up the package named by SearchInitConfig, which need not be this app, and
            // keeps the MD5 of its first signing certificate; sigHash stays null when there is
            // none.
            info2 = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (null != info2 && null != info2.signatures) {
                if (null != info2.signatures && info2.signatures.length > 0) {
                    sigHash = ConvertUtil.getMD5(info2.signatures[0]
                            .toByteArray());
                }
            }

            installSource = packageManager.getInstallerPackageName(packageName);
        } catch (Exception e) {
        } finally {
            // Runs whether the lookup succeeded or threw, so an unknown installer and a missing
            // package both report "test".
            if (TextUtils.isEmpty(installSource)) {
                installSource = "test";
            }
        }

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics m = new DisplayMetrics();

        display.getMetrics(m);
        screenWidth = String.valueOf(m.widthPixels);
        screenHeight = String.valueOf(m.heightPixels);
        screenDpi = String.valueOf(m.densityDpi);
        manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);
        // Formatted once here, so with the shared instance localTime stays at the time of first
        // creation.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        localTime = sdf.format(new Date());
        // Turns the raw offset from milliseconds into minutes, with daylight saving excluded:
        // UTC+8 is 28800000 ms, /1000 gives 28800, and /60 gives 480.
        localZone = String.valueOf((TimeZone.getDefault().getRawOffset() / 1000) / 60);

        // These are snapshots only; toJson reads the same preference keys again, so the sent
        // values are the latest stored ones.
        targetOffset = SearchProtocolSharedPref.getString(context, "sp_key_hw_target_offset", "");
        defaultOffset = SearchProtocolSharedPref.getString(context, "sp_key_hw_default_offset", "");
        rtime = SearchProtocolSharedPref.getString(context, "sp_key_hw_rtime", "-1");
        reset = false;
    }

    /**
     * A null or empty array resets the list to all four modules; otherwise only the flagged
     * modules stay. For example {false, true} gives [hotword]. All false leaves the list empty,
     * which isModuleEnabled treats as every module enabled and toJson leaves out. A true flag past
     * index 3 throws IndexOutOfBoundsException from moduleNames.
     */
    public void addDataModel(boolean[] dataMoudule) {
        if (null == moduleList) {
            return;
        }
        if (null == dataMoudule || dataMoudule.length <= 0) {
            if (null != moduleList) {
                moduleList.clear();
                //拼入默认的数据模块进行数据上报
                moduleList.add(SearchConstant.ENGINE);
                moduleList.add(SearchConstant.HOTWORD);
                moduleList.add(SearchConstant.TOPSITE);
                moduleList.add(SearchConstant.TOPRANK);
            }
            return;
        }
        moduleList.clear();
        int len = dataMoudule.length;
        for (int i = 0; i < len; i++) {
            if (dataMoudule[i]) {
                moduleList.add(moduleNames.get(i));
            }
        }
    }

    /**
     * 获得app的版本名
     *
     * @param context Context
     * @return Version name
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // A failed package lookup leaves the empty default.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 核心数据判断模块是否可用
     *
     * @param module 模块名
     * @return true:启用      false：不启用
     */
    private boolean isModuleEnabled(String module) {
        // An empty list means no selection was made, so every module counts as enabled.
        if (null == moduleList || moduleList.size() <= 0) {
            return true;
        }
        int len = moduleList.size();
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(moduleList.get(i), module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so two threads calling it first cannot each build an instance.
     */
    public static synchronized DeviceInfo getInstance(Context c) {
        if (null == instance) {
            instance = new DeviceInfo(c);
        }
        return instance;
    }

    /**
     * Replaces any earlier id instead of adding to it.
     */
    public void addDataPos(String pos) {
        if (null != posList) {
            posList.clear();
            posList.add(pos);
        }
    }

    public void clearDataPos() {
        if (null != posList) {
            posList.clear();
        }
    }

    public String getDataPos() {
        if (null != posList && posList.size() > 0) {
            return posList.get(0);
        }
        return "";
    }

    /**
     * 是否需要热词
     */
    public boolean needHW() {
        // Each need* method asks isModuleEnabled about one module name, so all four return true
        // until addDataModel narrows the list.
        return isModuleEnabled(SearchConstant.HOTWORD);
    }

    /**
     * 是否需要搜索引擎数据
     */
    public boolean needSE() {
        return isModuleEnabled(SearchConstant.ENGINE);
    }

    public boolean needTopRank() {
        return isModuleEnabled(SearchConstant.TOPRANK);
    }

    public boolean needTopSite() {
        return isModuleEnabled(SearchConstant.TOPSITE);
    }

    public void setFakeIp(String fakeIp) {
        this.fakeIp = fakeIp;
    }

    /**
     * Replaces the locale built in the constructor, with no lowercasing.
     */
    public void setLang(String locale) {
        this.locale = locale;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Builds a fresh JSON object on each call.
     */
    public String toJson() {
        String json = null;
        JSONObject jsonObj = null;
        JSONArray jsonModuleList = null;
        JSONArray jsonPosList = null;
        try {

            jsonObj = new JSONObject();
            jsonObj.put(SearchConstant.CLIENT_ID, clientId);
            jsonObj.put(SearchConstant.ANDROID_ID, androidId);
            jsonObj.put(SearchConstant.PID, pid);
            jsonObj.put(SearchConstant.CHANNEL_ID, channelId);
            jsonObj.put(SearchConstant.VERSION_CODE, versionCode);
            jsonObj.put(SearchConstant.VERSION_NAME, versionName);
            jsonObj.put(SearchConstant.MODEL, model);
            jsonObj.put(SearchConstant.SDK, sdkVersion);
            jsonObj.put(SearchConstant.OS, osVersion);
            jsonObj.put(SearchConstant.NET, netType);
            jsonObj.put(SearchConstant.CCODE, countryCode);
            jsonObj.put(SearchConstant.LOCALE, locale);
            jsonObj.put(SearchConstant.SIG_HASH, sigHash);
            jsonObj.put(SearchConstant.PACKAGE_NAME, packageName);
            jsonObj.put(SearchConstant.SCREEN_WIDTH, screenWidth);
            jsonObj.put(SearchConstant.SCREEN_HEIGHT, screenHeight);
            jsonObj.put(SearchConstant.SCREEN_DPI, screenDpi);
            jsonObj.put(SearchConstant.INSTALL_SOURCE, installSource);
            jsonObj.put(SearchConstant.MANUFACTURER, manufacturer);
            jsonObj.put(SearchConstant.LOCAL_TIME, localTime);
            // Computed again at call time, unlike localTime, which stays at construction time.
            jsonObj.put(SearchConstant.LOCAL_ZONE, String.valueOf((TimeZone.getDefault().getRawOffset() / 1000) / 60));

            JSONObject o = new JSONObject();
            // Offsets are nested as {default, target} and read fresh from preferences; rtime falls
            // back to "-1" when it was never stored.
            o.put(SearchConstant.DEFAULT, SearchProtocolSharedPref.getString(context, "sp_key_hw_default_offset", ""));
            o.put(SearchConstant.TARGET, SearchProtocolSharedPref.getString(context, "sp_key_hw_target_offset", ""));
            jsonObj.put(SearchConstant.OFFSET, o);

            jsonObj.put(SearchConstant.RTIME, SearchProtocolSharedPref.getString(context, "sp_key_hw_rtime", "-1"));
            jsonObj.put(SearchConstant.RESET, reset);

            //json 数据模块字段 module
            if (moduleList.size() > 0) {
                // The module array is sent only when modules were chosen; leaving it out means all
                // modules.
                jsonModuleList = new JSONArray();
                for (int i = 0; i < moduleList.size(); i++) {
                    jsonModuleList.put(moduleList.get(i));
                }
                jsonObj.put(SearchConstant.DATA_MODEL, jsonModuleList);
            }

            //json 数据pos字段 pos, 当前应用pos id只设置到一个
            if (posList.size() > 0) {
                // Sent only when a pos id was set, as a one-element array.
                jsonPosList = new JSONArray();
                for (int i = 0; i < posList.size(); i++) {
                    jsonPosList.put(posList.get(i));
                }
                jsonObj.put(SearchConstant.POS, jsonPosList);
            }

            json = jsonObj.toString();
        } catch (Exception e) {
            // Any failure returns null instead of a partial JSON string.
            json = null;
        }
        return json;
    }
}
