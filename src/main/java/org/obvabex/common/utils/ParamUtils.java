package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 请求的公共参数
 */
public class ParamUtils {
    private static final ParamUtils INSTANCE = new ParamUtils();
    private static String sProductId;

    /**
     * The product id the requests name ("pid").
     */
    public static void initParms(String productId) {
        sProductId = productId;
    }

    public static ParamUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 公共参数 "k=v&..."（包名、版本号、语言、系统版本），Base64 编码后返回
     */
    public String getCommonDesParams(Context context) {
        String versionCode = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
        }
        String params = "pkg=" + context.getPackageName() + "&vc=" + versionCode
                + "&lang=" + Locale.getDefault() + "&sdk=" + Build.VERSION.SDK_INT;
        return CipherUtil.encodeBase64(params.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The device and app parameters of a request as "k=v&...": versionCode, versionName, model,
     * manufacturer, sdk, net, ccode, locale, packageName, screen size and dpi, local time and zone.
     */
    public String getCommonParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        if (sProductId != null) {
            params.put("pid", sProductId);
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("versionCode", String.valueOf(info.versionCode));
            params.put("versionName", info.versionName);
        } catch (Exception e) {
        }
        params.put("model", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        params.put("net", network == null ? "none" : network.getTypeName());
        params.put("ccode", Locale.getDefault().getCountry());
        params.put("locale", Locale.getDefault().toString());
        params.put("packageName", context.getPackageName());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("screenWidth", String.valueOf(metrics.widthPixels));
        params.put("screenHeight", String.valueOf(metrics.heightPixels));
        params.put("screenDpi", String.valueOf(metrics.densityDpi));
        params.put("localTime", String.valueOf(System.currentTimeMillis()));
        params.put("localZone", TimeZone.getDefault().getID());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
