/*
 * Bridges page JavaScript to the app through three @JavascriptInterface methods. getInfo turns the
 * query-string style common parameters into a JSON string. cacheClean clears the browser cache on
 * a pool thread at most once per minute. isPackageInstalled checks whether a named app is on the
 * device. All three read the context given to the constructor, and cacheClean keeps its throttle
 * time in an instance field, so calls through one instance share one window.
 */
package org.solrirel.libexportedwebview.webinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.ParamUtils;
import org.json.JSONObject;
import org.solrirel.libexportedwebview.utils.LiteBrowserUtils;

public class SolrirelJsInterface {
    private Context context;
    /**
     * Wall-clock time of the last accepted cacheClean. The starting 0 lets the first call through,
     * because its difference from the current time is far beyond the one-minute window.
     */
    private long lastCacheCleanTime = 0;

    /**
     * 构造TercelJsInterface
     *
     * @param context 上下文
     */
    public SolrirelJsInterface(Context context) {
        this.context = context;
    }

    /**
     * 获取公共参数，以JSON字符串返回
     *
     * @return 公共参数的JSON字符串，失败时返回空字符串
     */
    @JavascriptInterface
    @SuppressLint("LongLogTag")
    public String getInfo() {
        String desParam = ParamUtils.getInstance().getCommonDesParams(context);
        String commonParams = ParamUtils.getInstance().getCommonParams(context);
        if (TextUtils.isEmpty(commonParams)) {
            return "";
        }
        HashMap<String, String> map = new HashMap<>();
        // Splits "k=v&k=v" pairs. A pair must split into exactly two parts, so "a=" (trailing
        // empty part removed), "a" and "a=b=c" are skipped, and a repeated key keeps its last
        // value. Values are stored as found, without URL decoding.
        String[] commonParamStrings = commonParams.split("&");
        if (commonParamStrings != null) {
            for (String param : commonParamStrings) {
                String[] commonParamString = param.split("=");
                if (commonParamString != null && commonParamString.length == 2) {
                    map.put(commonParamString[0], commonParamString[1]);
                }
            }
        }
        try {
            String versionCode = map.get("versionCode");
            String versionName = map.get("versionName");
            String model = map.get("model");
            String manufacturer = map.get("manufacturer");
            String sdk = map.get("sdk");
            String net = map.get("net");
            String ccode = map.get("ccode");
            String locale = map.get("locale");
            String packageName = map.get("packageName");
            String screenWidth = map.get("screenWidth");
            String screenHeight = map.get("screenHeight");
            String screenDpi = map.get("screenDpi");
            String localTime = map.get("localTime");
            String localZone = map.get("localZone");
            // Only fourteen known keys are copied out, and any other pair in the map is ignored. A
            // key that is missing or empty is left out of the JSON rather than written as null.
            // Values stay strings, so the page sees "sdk":"30", not a number.
            JSONObject resultJson = new JSONObject();
            if (!TextUtils.isEmpty(desParam)) {
                resultJson.put("desp", desParam);
            }
            if (!TextUtils.isEmpty(versionCode)) {
                resultJson.put("versionCode", versionCode);
            }
            if (!TextUtils.isEmpty(versionName)) {
                resultJson.put("versionName", versionName);
            }
            if (!TextUtils.isEmpty(model)) {
                resultJson.put("model", model);
            }
            if (!TextUtils.isEmpty(manufacturer)) {
                resultJson.put("manufacturer", manufacturer);
            }
            if (!TextUtils.isEmpty(sdk)) {
                resultJson.put("sdk", sdk);
            }
            if (!TextUtils.isEmpty(net)) {
                resultJson.put("net", net);
            }
            if (!TextUtils.isEmpty(ccode)) {
                resultJson.put("ccode", ccode);
            }
            if (!TextUtils.isEmpty(locale)) {
                resultJson.put("locale", locale);
            }
            if (!TextUtils.isEmpty(packageName)) {
                resultJson.put("packageName", packageName);
            }
            if (!TextUtils.isEmpty(screenWidth)) {
                resultJson.put("screenWidth", screenWidth);
            }
            if (!TextUtils.isEmpty(screenHeight)) {
                resultJson.put("screenHeight", screenHeight);
            }
            if (!TextUtils.isEmpty(screenDpi)) {
                resultJson.put("screenDpi", screenDpi);
            }
            if (!TextUtils.isEmpty(localTime)) {
                resultJson.put("localTime", localTime);
            }
            if (!TextUtils.isEmpty(localZone)) {
                resultJson.put("localZone", localZone);
            }
            return resultJson.toString();
        } catch (Exception e) {

        }
        // Reached only when building the JSON throws. The exception is swallowed, and the page
        // gets the same empty string as for missing parameters.
        return "";
    }

    @JavascriptInterface
    public void cacheClean() {
        if (context != null) {
            long tempTime = System.currentTimeMillis();
            long duration = tempTime - lastCacheCleanTime;
            // Allows one clean per 60000 ms: a call 30 s after the last one is ignored, and one at
            // 60 s runs. A negative difference, from the clock moving backwards, also runs, so a
            // clock set back does not block cleaning until time catches up.
            if (duration < 0 || duration >= 60000) {
                lastCacheCleanTime = tempTime;
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        LiteBrowserUtils.clearCache(context.getApplicationContext());
                    }
                });
            }
        }

    }

    @JavascriptInterface
    public boolean isPackageInstalled(String packageName) {
        // An empty or null name answers false without calling PackageUtil.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            return PackageUtil.isInstalled(context.getApplicationContext(), packageName);
        }
    }

}
