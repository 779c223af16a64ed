/*
 * Builds a browser-style User-Agent from the device's Android release, default locale, model and
 * build id. It drops every character outside printable ASCII and caches the result for the life of
 * the process. getCurrentUserAgent is synchronized, so the cache is filled only once.
 */
package org.ellalor.account.core.utils;

import android.os.Build;

import java.util.Locale;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class UserAgent {

    /**
     * Filled on the first call and never refreshed, so a later locale change does not show up.
     */
    private static String cachedUserAgentString = null;

    public synchronized static String getCurrentUserAgent() {
        if (cachedUserAgentString != null) {
            return cachedUserAgentString;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Mozilla/5.0 (Linux; Android ");
        String build = Build.VERSION.RELEASE;
        // An empty release falls back to "1.0". An empty model is simply omitted, so "; " is
        // followed directly by " Build/".
        if (build.length() > 0) {
            sb.append(build);
        } else {
            sb.append("1.0");
        }
        sb.append("; ");
        sb.append(Locale.getDefault().toString());
        sb.append("; ");
        build = Build.MODEL;
        if (build.length() > 0) {
            sb.append(build);
        }
        sb.append(" Build/");
        sb.append(Build.ID);
        sb.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
        cachedUserAgentString = filterNonAsciiString(sb.toString());
        return cachedUserAgentString;
    }

    private static String filterNonAsciiString(String input) {
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < input.length(); ++i) {
            c = input.charAt(i);
            // Keeps only space through tilde (0x20 to 0x7E); for example, accented letters in a
            // model name are removed.
            if (c >= ' ' && c <= '~') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
