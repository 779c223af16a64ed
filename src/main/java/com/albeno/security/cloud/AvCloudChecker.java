/*
 * Sends one app's identifying data to a cloud check URL and turns the reply into an UntimeCards
 * result. queryCloud gathers device and install parameters, caching signature, installer and
 * screen metrics on the AppParams instance on first use. It wraps them with buildRequestJson and
 * adds a one-item array describing the app. A missing network, empty reply or nonzero status each
 * end the call with an exception. Otherwise the reply's first result is parsed and the input
 * card's local fields are copied onto it.
 */
package com.albeno.security.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.albeno.security.bean.UntimeCards;
import com.albeno.security.config.ServerConfig;
import com.albeno.security.net.AppParams;
import com.albeno.security.net.BaseCloudClient;
import com.albeno.security.net.CloudApiException;
import com.albeno.security.net.CloudRequest;
import com.albeno.security.net.HttpClient;
import com.albeno.security.product.ProductInfo;
import com.albeno.security.util.AppGlobals;
import com.albeno.security.util.Logger;
import com.albeno.security.util.NetUtils;
import com.albeno.security.util.StringUtil;
import com.albeno.security.util.TimelineRefresher;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvCloudChecker extends BaseCloudClient {
    /**
     * Read once when the class loads, so AppGlobals.context must already be set by then; every
     * request goes to this URL.
     */
    private static final String checkUrl = ServerConfig.getString(AppGlobals.context, "av.check.url");
    /**
     * When true, queryCloud logs the raw reply and appends it to the logger's file if one is set.
     */
    private static boolean debug = false;

    private Logger logger = new Logger(AvCloudChecker.class.getSimpleName());

    /**
     * Returns a new card; when the reply's bb array is empty the card stays blank and nothing from
     * cardItem is copied. No network or an empty reply raises an unchecked RuntimeException, not a
     * declared exception.
     */
    public final UntimeCards queryCloud(Context context, UntimeCards cardItem) throws CloudApiException, IOException, JSONException {
        UntimeCards results = new UntimeCards();
        AppParams elitePolicy = AppParams.getInstance();
        // Fixes which parameters are sent; a Param left out of this array is never put into the
        // request.
        final AppParams.Param[] ALL_PARAMS = new AppParams.Param[]{
                AppParams.Param.client_id, AppParams.Param.android_id,
                AppParams.Param.product_id, AppParams.Param.channel_id,
                AppParams.Param.version_code, AppParams.Param.version_name,
                AppParams.Param.mode, AppParams.Param.manufacturer,
                AppParams.Param.sdk, AppParams.Param.os, AppParams.Param.network,
                AppParams.Param.country_code, AppParams.Param.locale,
                AppParams.Param.sigHash, AppParams.Param.pkg,
                AppParams.Param.width, AppParams.Param.height,
                AppParams.Param.densityDpi, AppParams.Param.installSource,
                AppParams.Param.locale_time, AppParams.Param.locale_zone
        };

        // start is only read when AppParams.debug is set, to log how long building the parameters
        // took.
        long start = 0;
        if (AppParams.debug) {
            start = System.currentTimeMillis();
        }

        Map<String, String> params = new HashMap<>();

        Context ctx = context.getApplicationContext();
        StringBuilder logContent = new StringBuilder(256);
        // These fields are filled only while packageName is empty, so the first call pays for the
        // lookups and later calls on the same AppParams instance reuse them.
        if (TextUtils.isEmpty(elitePolicy.packageName)) {
            PackageManager pm = context.getPackageManager();
            elitePolicy.packageName = context.getPackageName();
            // A failure is only logged in debug mode; packageName is already set, so the missing
            // values are not retried on later calls.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(
                        elitePolicy.packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.signatures != null
                        && packageInfo.signatures.length > 0) {
                    elitePolicy.sigHash = ConvertUtil.getMD5(packageInfo.signatures[0]
                            .toByteArray());
                }
                elitePolicy.installSource = pm.getInstallerPackageName(elitePolicy.packageName);
            } catch (Exception e) {
                if (AppParams.debug) {
                    Log.e(AppParams.TAG, "err", e);
                }
            }
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Raw pixels of the default display at this first call, so a later rotation is not
            // reflected.
            elitePolicy.screenWidth = dm.widthPixels;
            elitePolicy.screenHeight = dm.heightPixels;
            elitePolicy.densityDpi = dm.densityDpi;
        }
        for (AppParams.Param p : ALL_PARAMS) {
            switch (p) {
                case client_id:
                    // The inner getClientId result, looked up with the caller's context and an
                    // empty default, is the argument to the outer lookup on the application
                    // context.
                    params.put("clientId",
                            ApkRegisterUtils.getClientId(ctx, ApkRegisterUtils
                                    .getClientId(context, "")));
                    break;
                case channel_id:
                    params.put("channelId",
                            ApkRegisterUtils.getChannelId(ctx));
                    break;
                case product_id:
                    params.put("pid",
                            String.valueOf(ProductInfo.getInstance().getProductId()));
                    break;
                case android_id:
                    params.put("androidId",
                            PhoneId.getAndroidId(ctx));
                    break;
                case version_code:
                    params.put("versionCode",
                            String.valueOf(PackageUtil.getSelfVersionCode(ctx)));
                    break;
                case version_name:
                    params.put("versionName", AppParams.getVersionName(ctx));
                    break;
                case mode:
                    params.put("model", String.valueOf(Build.MODEL)
                            .toLowerCase(Locale.ENGLISH));
                    break;
                case network:
                    params.put("net", AppParams.getNetworkType(ctx));
                    break;
                case manufacturer:
                    params.put("manufacturer",
                            String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH));
                    break;
                case sdk:
                    params.put("sdk",
                            String.valueOf(Build.VERSION.SDK_INT));
                    break;
                case os:
                    params.put("os",
                            String.valueOf(Build.VERSION.RELEASE));
                    break;
                case country_code:
                    params.put("ccode",
                            MccUtil.getMccCountryCode(ctx));
                    break;
                case locale:
                    params.put("locale", AppParams.getLocale());
                    break;
                case sigHash:
                    // sigHash and installSource can be null, for example after a failed package
                    // lookup or with no recorded installer; HashMap accepts null values.
                    params.put("sigHash", elitePolicy.sigHash);
                    break;
                case pkg:
                    params.put("packageName", elitePolicy.packageName);
                    break;
                case width:
                    params.put("screenWidth",
                            String.valueOf(elitePolicy.screenWidth));
                    break;
                case height:
                    params.put("screenHeight",
                            String.valueOf(elitePolicy.screenHeight));
                    break;
                case densityDpi:
                    params.put("screenDpi",
                            String.valueOf(elitePolicy.densityDpi));
                    break;
                case installSource:
                    params.put("installSource", elitePolicy.installSource);
                    break;
                case network_int:
                    params.put("net",
                            String.valueOf(NetworkUtil.getConnectionType(ctx)));
                    break;
                case locale_time:
                    // Device-local time as fourteen digits, year through second, in the default
                    // zone; 2:05:09 PM ends in 140509.
                    Date time = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.US);
                    params.put("localeTime", format.format(time));
                    break;
                case locale_zone:
                    Calendar timezone = Calendar.getInstance();
                    TimeZone tz = timezone.getTimeZone();
                    // getRawOffset ignores daylight saving, so this is the standard offset in
                    // minutes: UTC+5:30 is 19800000 ms, sent as 330, and UTC-5 gives -300.
                    int offset = tz.getRawOffset();
                    params.put("localeZone", String.valueOf(
                            TimeUnit.MINUTES.convert(offset, TimeUnit.MILLISECONDS)));
                    break;
                default:
                    params.put("default", "");
                    break;
            }
        }

        if (AppParams.debug) {
            Log.i(AppParams.TAG, "params: " + params);
            Log.i(AppParams.TAG,
                    "build params cost=" + (System.currentTimeMillis() - start)
                            + "ms");
        }

        // The parameter map is wrapped by the base class, and the app itself goes in a one-element
        // array under params.
        JSONObject jsonObject = buildRequestJson(params);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        // Null or empty strings are sent as empty strings so those keys are always present; for
        // the fields put as they are, a null value removes the key instead of writing null.
        object.put("aa", StringUtil.isEmpty(cardItem.apkMd5) ? "" : cardItem.apkMd5);
        object.put("bm", StringUtil.isEmpty(cardItem.packageName) ? "" : cardItem.packageName);
        object.put("ac", StringUtil.isEmpty(cardItem.versionCode) ? "" : cardItem.versionCode);
        object.put("ad", StringUtil.isEmpty(cardItem.versionName) ? "" : cardItem.versionName);
        object.put("bn", StringUtil.isEmpty(cardItem.label) ? "" : cardItem.label);
        object.put("af", StringUtil.isEmpty(cardItem.sha1) ? "" : cardItem.sha1);
        object.put("aq", cardItem.lastModified);
        object.put("ap", cardItem.path);
        object.put("ao", cardItem.devId);
        object.put("ag", cardItem.appFlags);
        object.put("ah", cardItem.systemFlag);
        jsonArray.put(object);
        jsonObject.put("params", jsonArray);
        String data = jsonObject.toString();
        String url = checkUrl;
        if (!NetUtils.isNetworkAvailable(context)) {
            throw new RuntimeException("net work is not available.");
        }
        CloudRequest.Builder builder = new CloudRequest.Builder().url(url);
        builder.body = data;
        CloudRequest request = new CloudRequest(builder);
        String result = HttpClient.getInstance().execute(request);
        if (StringUtil.isEmpty(result)) {
            throw new RuntimeException("net work error.");
        }
        JSONObject obj = new JSONObject(result);
        // The reply must carry an integer status under ay and a message under az, else
        // JSONException; any nonzero status becomes a CloudApiException with both.
        int status = obj.getInt("ay");
        String msg = obj.getString("az");
        if (status != 0) {
            throw new CloudApiException(status, msg);
        }
        if (debug) {
            // Debug output of the cloud response, also appended to the log file when one is set
            String message = "cloud check result = " + result;
            // Logs header, prefix, message and suffix, then appends that line with timestamp,
            // upper-case level marker and tag to logFile when set.
            if (logger.enabled) {
                String line = logger.buildHeader() + logger.prefix + message + logger.suffix;
                Log.i(logger.tag, line);
                String level = Logger.isEmpty("i") ? " -i- " : new StringBuilder(" -").append("i").append("- ").toString();
                String tagPart = "";
                if (!Logger.isEmpty(logger.tag)) {
                    tagPart = " -" + logger.tag + "- ";
                }
                if (logger.logFile != null) {
                    Logger.appendToFile(logger.logFile, Logger.timestamp() + level.toUpperCase() + tagPart + line);
                }
            }
        }
        // The reply is parsed again and only the first bb entry is used; getJSONArray throws
        // JSONException when bb is missing or not an array.
        obj = new JSONObject(result);
        JSONArray array = obj.getJSONArray("bb");
        if (array != null && array.length() > 0) {
            results.parseJson(context, array.getJSONObject(0));
            // When the reply has no behaviours, TimelineRefresher supplies them from the virus
            // name just parsed.
            if (results.behaviors == null || results.behaviors.items.isEmpty()) {
                results.behaviors = TimelineRefresher.load(context, results.virusName);
            }
            // cardItem's local fields overwrite whatever parseJson set for them, so the result
            // keeps the scanned app's identity while virusName and behaviors come from the reply.
            results.versionCode = cardItem.versionCode;
            results.label = cardItem.label;
            results.versionName = cardItem.versionName;
            results.installTime = cardItem.installTime;
            results.appFlags = cardItem.appFlags;
            results.sha1 = cardItem.sha1;
            results.lastModified = cardItem.lastModified;
            results.devId = cardItem.devId;
            results.updateTime = cardItem.updateTime;
            results.fileSize = cardItem.fileSize;
            results.path = cardItem.path;
            results.itemType = cardItem.itemType;
            results.systemFlag = cardItem.systemFlag;
            results.itemId = cardItem.itemId;
            results.packageName = cardItem.packageName;
        }
        return results;
    }


}
