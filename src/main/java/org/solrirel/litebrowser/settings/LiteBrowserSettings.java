/*
 * Keeps one process-wide settings object that supplies the mobile user agent read from a WebView
 * and a desktop user agent built from the default locale's language. getInstance builds it on the
 * first call and ignores its arguments afterwards. When no WebView was given, the default getter
 * falls back to a fixed mobile string.
 */
package org.solrirel.litebrowser.settings;

import android.content.Context;
import android.webkit.WebView;

import java.util.Locale;

public class LiteBrowserSettings {
    private String userAgent;
    private String desktopUserAgent;
    /**
     * Read once when the object is built, so a later locale change does not reach the desktop
     * string.
     */
    private String language = Locale.getDefault().getLanguage();
    private static LiteBrowserSettings instance;

    public static synchronized LiteBrowserSettings getInstance(Context context, WebView webView) {
        if (instance == null) {
            instance = new LiteBrowserSettings(webView);
        }
        return instance;
    }

    public LiteBrowserSettings(WebView webView) {
        if (webView != null) {
            userAgent = webView.getSettings().getUserAgentString();
        }

        desktopUserAgent = null;
    }

    public String getDeaultUserAgent() {
        if (userAgent == null) {
            userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        }
        return userAgent;
    }

    public String getDesktopUserAgent() {
        if (desktopUserAgent == null) {
            // Built on first use; for language "en" the platform part reads "(X11; Linux
            // x86_64;en)".
            desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64;" + language + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
        }
        return desktopUserAgent;
    }

    public static synchronized String getDefaultUA() {
        return "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }
}
