/*
 * Helpers for an in-app browser: clearing the WebView's stored data and cache files, replacing the
 * user agent on one device and OS combination, handing a URL to an external browser, and toggling
 * a window's fullscreen flag. clearCache runs three independent steps, each in its own try block,
 * so a failure in one does not stop the rest. loadUrlWithBrowser tries the named browser package
 * first and falls back to any app that can view the URL, using one shared intent helper. The class
 * keeps no state.
 */
package org.solrirel.libexportedwebview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;

import java.io.File;
import java.util.Locale;

import org.obvabex.common.utils.PackageUtil;

public class LiteBrowserUtils {
    /**
     * Depth-first walk under delPath: it visits children before their parent, and an empty path or
     * one that does not exist is ignored. Only non-directories are removed, so the folder
     * structure stays in place.
     */
    private static void deleteRecursively(String delPath) {
        if (!TextUtils.isEmpty(delPath)) {
            File f = new File(delPath);
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    for (File fc : files) {
                        deleteRecursively(fc.getAbsolutePath());
                    }
                }
                if (!f.isDirectory()) {
                    f.delete();
                } else {
                    f.listFiles();
                }
            }
        }
    }

    /**
     * Clears favicons, WebStorage data, the files under the app's cache dir, and then the files
     * under app_webview/Cache beside it. Any exception in a step is swallowed.
     */
    public static void clearCache(Context context) {
        try {
            WebIconDatabase.getInstance().removeAllIcons();
        } catch (Exception e) {
        }
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }
        // 深度遍历删除应用缓存目录和WebView缓存目录
        try {
            File cacheDirFile = context.getCacheDir();
            File contextDir = null;
            if (cacheDirFile != null && cacheDirFile.exists()) {
                // The parent is taken before the cache dir is cleared, and it is set only when the
                // cache dir exists. If the cache dir is missing, the WebView cache is skipped too.
                // For a cache dir at <data>/cache, the second target is <data>/app_webview/Cache.
                contextDir = cacheDirFile.getParentFile();
                deleteRecursively(cacheDirFile.getAbsolutePath());
            }
            if (contextDir != null && contextDir.exists()) {
                File webViewCacheDirFile = new File(contextDir, "app_webview");
                if (webViewCacheDirFile.exists()) {
                    webViewCacheDirFile = new File(webViewCacheDirFile, "Cache");
                    if (webViewCacheDirFile.exists()) {
                        deleteRecursively(webViewCacheDirFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 为Android 4.0.3的华为手机设置userAgent
     */
    public static void fixHuaweiUserAgent(WebSettings webSettings) {
        // Applies only on API 15 with a model name containing "HUAWEI", matched case-sensitively;
        // every other device keeps the default user agent.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.MODEL.contains("HUAWEI")) { // 华为
            StringBuilder userAgent = new StringBuilder();
            userAgent.append("Mozilla/5.0 (Linux; U; Android ");
            userAgent.append(Build.VERSION.RELEASE);
            userAgent.append("; ");
            // The language comes from the default locale. With release "4.0.3" and language "en",
            // the result is "Mozilla/5.0 (Linux; U; Android 4.0.3; en; Build/Android_V01.01)
            // AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30".
            Locale locale = Locale.getDefault();
            userAgent.append(locale.getLanguage());
            userAgent.append("; ");
            userAgent.append("Build/").append("Android_V01.01").append(")");
            userAgent.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            webSettings.setUserAgentString(userAgent.toString());
        }
    }

    /**
     * Returns true only if startActivity returned without throwing. Any failure, such as a bad
     * package or no handler, gives false instead of an exception.
     */
    private static boolean tryStartViewIntent(Context context, String url, String browserPkgName) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(browserPkgName)) {
                intent.setPackage(browserPkgName);
            }
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * First tries the given browser package, but only if PackageUtil reports it installed and
     * enabled. If that is skipped or fails, it retries with "", which leaves the package unset so
     * any app that can view the URL may open it. Returns true if either attempt started an
     * activity.
     */
    public static boolean loadUrlWithBrowser(Context context, String url, String browserPkgName) {
        boolean ret = false;
        if (PackageUtil.isInstalledAndEnabled(context, browserPkgName)) {
            ret = tryStartViewIntent(context, url, browserPkgName);
        }
        if (!ret) {
            ret = tryStartViewIntent(context, url, "");
        }
        return ret;
    }

    /**
     * getAttributes returns the window's params; setAttributes must be called after the flag
     * changes so the window applies them.
     */
    public static void setFullscreen(Window window, boolean enabled) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (!enabled) {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
        } else {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(winParams);
        }
    }
}
