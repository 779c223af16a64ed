/*
 * Builds javascript: URLs for marking and removing ads. Both script bodies are read once in the
 * constructor. Each builder prepends a call with its argument escaped into a JavaScript string
 * literal, and loadMarkedAdJsStr hands the result to a WebView on the main thread.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Locale;

import org.solrirel.litebrowser.utils.IOUtils;

/**
 * 用于读取广告屏蔽需要的JS代码，请勿在其中进行其他业务
 */
public class AdBlockJsMgr {
    public static final boolean DEBUG = false;

    private Context context;
    private static AdBlockJsMgr instance = null;
    public synchronized static AdBlockJsMgr getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlockJsMgr(context);
        }
        return instance;
    }

    /**
     * Loaded once for the singleton and never reread.
     */
    private AdBlockJsMgr(Context context) {
        this.context = context;
        markAdJs = IOUtils.loadString(context, "mark_ad.js");
        removeMarkedAdJs = IOUtils.loadString(context, "remove_marked_ad.js");
    }

    private String markAdJs;
    private String removeMarkedAdJs;

    /**
     * 入参以转义后的JS字符串字面量形式拼入
     */
    public String getMarkAdJsStr(String param, int index, int parent) {
        // The escaped parameter sits inside double quotes, while index and parent go in as plain
        // numbers; the script body follows the call.
        return "javascript:removeAdElementAndSaveInfo(\"" + escapeJsString(param) + "\"," + index + "," + parent + ");" + markAdJs;
    }

    private static String escapeJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 根据当前给定的页面host加载移除已标记广告的JS
     */
    public void loadMarkedAdJsStr(final WebView webView, final String pageHost) {

        // WebView.loadUrl must run on the UI thread, hence the post; a null view or empty host is
        // skipped inside the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (webView != null && pageHost != null && pageHost.length() > 0) {
                    // The globals are set before removeMarkedAd is called, and the host is escaped
                    // and placed in single quotes.
                    String js = "javascript:var loopCount=0; var hasResponse=false;var nextStr;removeMarkedAd('" + escapeJsString(pageHost) + "');" + removeMarkedAdJs;
                    webView.loadUrl(js);
                }
            }
        });
    }
}
