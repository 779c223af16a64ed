package org.solrirel.litebrowser.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * URL helpers of the lite browser; getDomainName, getUrlContent and handleUrlLoading come from
 * the web view library's UrlUtils.
 */
public class UrlUtils extends org.solrirel.libexportedwebview.utils.UrlUtils {
    private static final Pattern SCHEME_PREFIX = Pattern.compile(
            "(?i)^(?:https?|file|about|javascript|data|content|ftp):.*");

    /**
     * Turns what the user typed into a URL: a scheme URL stays as it is, a bare host or host path
     * (e.g. "example.com/a", "localhost:8080") gets "http://". Returns null when the input is a
     * query to search for.
     */
    public static String smartUrlFilter(String url) {
        if (url == null) {
            return null;
        }
        String inUrl = url.trim();
        if (inUrl.length() == 0 || inUrl.indexOf(' ') >= 0) {
            return null;
        }
        if (SCHEME_PREFIX.matcher(inUrl).matches()) {
            return inUrl;
        }
        String host = inUrl.split("[?#]", 2)[0];
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (host.equalsIgnoreCase("localhost") || Patterns.IP_ADDRESS.matcher(host).matches()
                || (host.indexOf('.') > 0 && !host.endsWith(".")
                && Patterns.DOMAIN_NAME.matcher(host).matches())) {
            // a bare host gets the root path: "example.com" gives "http://example.com/"
            boolean bareHost = inUrl.indexOf('/') < 0 && inUrl.indexOf('?') < 0 && inUrl.indexOf('#') < 0;
            return "http://" + inUrl + (bareHost ? "/" : "");
        }
        return null;
    }

    /**
     * The URL a VIEW intent carries as its data, or null.
     */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        }
        Uri data = intent.getData();
        return data == null ? null : data.toString();
    }

    /**
     * Title of a page's JavaScript dialog: the page's host, or the URL when it has none.
     */
    public static String getJsDialogTitle(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }

    /**
     * Root domain of a host or URL: its last two labels ("m.news.a.com" gives "a.com"), three when
     * the second-level label is a short public suffix ("www.a.co.uk" gives "a.co.uk"). Null for
     * an empty input.
     */
    public static String getTopDomain(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return null;
        }
        String host = hostOrUrl.contains("://") ? Uri.parse(hostOrUrl).getHost() : hostOrUrl;
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        if (Patterns.IP_ADDRESS.matcher(host).matches()) {
            return host;
        }
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        int n = labels.length;
        if (n <= 2) {
            return host.toLowerCase(Locale.US);
        }
        String second = labels[n - 2];
        boolean suffix = n > 2 && labels[n - 1].length() == 2
                && (second.equals("co") || second.equals("com") || second.equals("net")
                || second.equals("org") || second.equals("gov") || second.equals("edu")
                || second.equals("ac"));
        int keep = suffix ? 3 : 2;
        return TextUtils.join(".", java.util.Arrays.copyOfRange(labels, n - keep, n));
    }

    /**
     * Name label of a URL's host, the one before its public suffix:
     * "https://www.google.com/search?q=a" gives "google". Null when the URL has no host.
     */
    public static String getDomainHostName(String url) {
        String top = getTopDomain(url);
        if (top == null) {
            return null;
        }
        int dot = top.indexOf('.');
        return dot > 0 ? top.substring(0, dot) : top;
    }
}
