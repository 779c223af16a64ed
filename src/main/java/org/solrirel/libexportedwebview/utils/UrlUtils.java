package org.solrirel.libexportedwebview.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;

import java.net.URI;
import java.util.regex.Pattern;

import org.obvabex.common.utils.Libs;
import org.solrirel.libexportedwebview.R;

public class UrlUtils {
    /**
     * WTAI URLs start with this prefix; only the call form in SCHEME_WTAI_MC is acted on, and
     * other WTAI URLs go to startActivityForUrl.
     */
    public final static String SCHEME_WTAI = "wtai://wp/";
    public final static String SCHEME_WTAI_MC = "wtai://wp/mc;";
    /**
     * Case-insensitive. It matches http, https or file followed by "://", or inline, data, about
     * or javascript followed by ":". startActivityForUrl uses it to leave these schemes to the
     * WebView.
     */
    public final static Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)"
                    + "(.*)");
    private static final String[] PLAY_STORE_PREFIXES = {"https://play.google.com", "http://play.google.com"};

    /**
     * 获取某个URL对应的domain项
     *
     */
    public static String getDomainName(String url) {
        // A null URL gives "" here, while getUrlContent gives null for null.
        if (url == null) {
            return "";
        }

        int i = url.indexOf('/', 8);
        if (i != -1) {
            url = url.substring(0, i);
        }

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (Exception ignored) {
        }
        String domain = null;
        if (uri != null) {
            domain = uri.getHost();
            if (domain != null) {
                if (domain.startsWith("www.")) {
                    domain = domain.substring(4);
                }
            }
        }
        if (domain == null) {
            domain = getUrlContent(url);
        }
        return domain;
    }

    public static String getUrlContent(String url) {
        if (url != null) {
            String trimmed = url.trim();
            int i = 0;
            if (trimmed.startsWith("http://")) {
                i = 7;
            } else if (trimmed.startsWith("https://")) {
                i = 8;
            }

            try {
                return trimmed.substring(i);
            } catch (Exception e) {
                return url;
            }
        }
        return null;
    }

    /**
     * url must be non-null. Every branch that starts an activity here returns true even when no
     * app is found, so the URL counts as handled either way.
     */
    public static boolean handleUrlLoading(Context context, String url) {
        if (url.startsWith(SCHEME_WTAI)) {
            if (url.startsWith(SCHEME_WTAI_MC)) {
                Intent intentTel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                        + url.substring(SCHEME_WTAI_MC.length())));
                intentTel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentTel.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    context.startActivity(intentTel);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
        } else if (url.startsWith("mailto:")) {
            // Maps the mailto fields onto an ACTION_SEND email intent; CC is added only when the
            // URL has one.
            MailTo mt = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            if (mt.getCc() != null) {
                i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
            }
            i.setType("message/rfc822");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        } else if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception ignored) {
                return false;
            }
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and the selector (which exists only on API 15 and up) and
                // adding BROWSABLE means a page can reach only activities that accept browsable
                // intents.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
        } else if (url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            geoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            geoIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                context.startActivity(geoIntent);
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }

        return startActivityForUrl(context, url);
    }

    /**
     * Case-sensitive prefix check against both store prefixes; the loop does not stop early, but
     * the result is the same.
     */
    public static boolean isGooglePlayerUrl(String url) {
        boolean isGoogleturl = false;
        for (int index = 0; index < PLAY_STORE_PREFIXES.length; index++) {
            if (url.startsWith(PLAY_STORE_PREFIXES[index])) {
                isGoogleturl = true;
            }
        }
        return isGoogleturl;
    }

    public static boolean startActivityForUrl(Context context, String url) {
        // Market-style URLs go to Libs first; if that does not report success, generic intent
        // parsing follows.
        if (Libs.isMatchMarketSchema(url)) {
            if (Libs.goMarkteSpecifyGP(context, url, true, R.anim.tersearch_window_fade_in, R.anim.tersearch_window_fade_out)) {
                return true;
            }
        }

        // Perform generic parsing of the URI to turn it into an Intent.
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception ex) {
            return false;
        }

        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // 如果当前不存在能跳转的activity，跳转到GP搜索该包名
            String packagename = intent.getPackage();
            if (packagename != null) {
                Intent marketUriIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pname:" + packagename));
                marketUriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                marketUriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketUriIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    context.startActivity(marketUriIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
            if (url != null) {
                // The "http" prefix also covers https. Unresolvable web URLs go back to the
                // WebView, while any other unresolvable URL is handled by doing nothing.
                if (url.startsWith("http")) {  // http或者https开头的url不拦截
                    return false;
                }
            }
            return true;
        }
        // Sanitize the Intent, ensuring web pages can not bypass browser
        // security (only access to BROWSABLE activities).
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }

        // The check comes after the resolve check, so a web-type URL that some app can open is
        // still left to the WebView.
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) return false;

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // startActivityIfNeeded returns false when the calling activity is itself the best
            // match, and then false tells the caller to load the URL in place.
            if (context instanceof Activity) {
                if (((Activity) context).startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } else {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception ex) {
            return false;
        }

        return false;
    }
}
