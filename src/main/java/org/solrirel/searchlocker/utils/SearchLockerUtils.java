/*
 * Builds search URLs from engine templates and the locker channel list, recognises input that is
 * already a URL, and launches URLs in an external app chosen from
 * SearchLockerBrowserPackageConfig. A keyword flows through startToOpenBrowser, where
 * smartUrlFilter decides whether it is a URL. Otherwise buildJumpUrl fills a template, or
 * createBrowserUrl takes the first default channel. openUrl then picks a package and an intent
 * shape to start. Country codes for templates come from getUserCountry, and channel data comes
 * from SearchProtocolManager under the locker entry.
 */
package org.solrirel.searchlocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obvabex.common.utils.PackageInfoUtil;
import org.solrirel.libexportedwebview.utils.UrlUtils;
import org.solrirel.searchprotocol.lib.SEChannelInfo;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public class SearchLockerUtils {

    /**
     * Entry name under which SearchProtocolManager is asked for the locker engine lists;
     * SearchLockerSdk requests data for the same position.
     */
    public static final String ENTRY_LOCKER = "locker";

    /**
     * 国家代码占位符
     */
    public static final String QUERY_PLACE_COUNTRY = "%c";

    /**
     * 搜索关键词占位符
     */
    public static final String QUERY_PLACE_HOLDER = "%s";

    /**
     * Used by getDomainHostName to strip one generic suffix and then one host prefix.
     */
    private static final String[] domainSuffixes = {".com", ".net", ".org", ".gov"};

    private static final String[] wwwPrefixes = {"www.", "m.", "g.", "mobile.", "3g.", "wap."};

    /**
     * Case-insensitive. Group 1 is the scheme with its ://, or for inline, data, about and
     * javascript just the colon, and group 2 is the rest.
     */
    public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    private static boolean debug = false;

    public static final String buildJumpUrl(Context context, String searchEngine, String hotword) {
        String ret = "";
        if (!TextUtils.isEmpty(searchEngine) && hotword != null) {
            hotword = hotword.trim();
            ret = URLUtil.composeSearchUrl(hotword, searchEngine, QUERY_PLACE_HOLDER); // 先用原始关键词替换占位符
            if (debug) {
                Log.w("SearchLockerUtils", "searchEngine:" + searchEngine + "\nhotword:" + hotword);
            }

            // The keyword goes in first and the country second. Encoding turns any % in the
            // keyword into %25, so text typed by the user cannot form a country placeholder.
            if (!TextUtils.isEmpty(ret) && ret.contains(QUERY_PLACE_COUNTRY)) { // 再用国家代码替换国家占位符
                ret = URLUtil.composeSearchUrl(getUserCountry(context), ret, QUERY_PLACE_COUNTRY);
            }

            if (TextUtils.isEmpty(ret)) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Uses the channelUrl of the first channel in the first locker engine, or returns an empty
     * string when there is none.
     */
    public static final String createBrowserUrl(Context ctx, String keyword) {
        List<SEChannelInfo> lst = getDefaultChannelList(ctx);
        SEChannelInfo info = null;
        String url = "";
        if (lst != null && lst.size() > 0) {
            info = lst.get(0);
            if (info != null) {
                url = info.channelUrl;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            return buildJumpUrl(ctx, url, keyword);
        } else {
            return "";
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive values; 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(@NonNull Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dpValue * scale + 0.5f);
        return px;
    }

    /**
     * Returns a new empty list when there is no engine. When there is one, it returns that
     * engine's own channelInfoList object, not a copy.
     */
    public static final List<SEChannelInfo> getDefaultChannelList(Context context) {
        List<SEChannelInfo> retLst = new ArrayList<>();
        SearchProtocolManager manager = SearchProtocolManager.getInstance(context);
        List<SEInfo> infoList = manager.getSEInfoList(SearchLockerUtils.ENTRY_LOCKER);

        if (debug) {
            Log.i("SearchLockerUtils", "getDefaultChannelList: " + infoList);
        }

        if (infoList != null && infoList.size() > 0) {
            SEInfo info = infoList.get(0);
            if (info != null) {
                retLst = info.channelInfoList;
            }
        }
        return retLst;
    }

    public static final String getDomainHostName(String domain) {
        String domainName = org.solrirel.libexportedwebview.utils.UrlUtils.getDomainName(domain);
        if (domainName == null) {
            return "";
        }
        String name = domainName.toLowerCase();
        if (name != null) {
            int i = name.lastIndexOf(".");
            if (i > 0) {
                name = name.substring(0, i);
                int tpos = -1;
                for (int i1 = 0; i1 < domainSuffixes.length; i1++) {
                    if (name.endsWith(domainSuffixes[i1])) {
                        tpos = name.length() - domainSuffixes[i1].length();
                        break;
                    }
                }
                // tpos must be positive, so a name that is only a suffix, such as .com left from
                // .com.hk, is kept.
                if (tpos > 0) {
                    name = name.substring(0, tpos);
                }

                for (int i1 = 0; i1 < wwwPrefixes.length; i1++) {
                    if (name.startsWith(wwwPrefixes[i1])) {
                        name = name.substring(wwwPrefixes[i1].length());
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Tries the SIM country, then the network country unless the phone is CDMA, then the default
     * locale, and finally us. Only two-letter SIM or network values are accepted, and results are
     * lowercased.
     */
    public static String getUserCountry(Context context) {
        String country = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                country = simCountry.toLowerCase(Locale.US);

                if (debug) {
                    Log.d("SearchLockerUtils", "getUserCountry: simCountry:" + country);
                }

            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountry = tm.getNetworkCountryIso();

                if (networkCountry != null && networkCountry.length() == 2) {
                    country = networkCountry.toLowerCase(Locale.US);
                }

                if (debug) {
                    Log.d("SearchLockerUtils", "getUserCountry: networkCountry:" + country);
                }
            }
        } catch (Exception e) {
        }

        // Reached with country still null when telephony threw or gave no usable code.
        try {
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry().toLowerCase();
            }
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(country)) {
            country = "us";
        }

        if (debug) {
            Log.d("SearchLockerUtils", "getUserCountry: " + country);
        }

        return country;
    }

    /**
     * Returns true once a package is chosen, even if the launch failed and the in-app web view
     * opened instead. It returns false for a null context, an empty url, or when no configured
     * package is this app or installed.
     */
    public static boolean openUrl(Context context, String url, String fromPage, String fromSource) {
        boolean isOpen = false;
        if (debug) {
            Log.i("SearchLockerUtils", "openUrl: " + url);
        }

        if (context != null && !TextUtils.isEmpty(url)) {

            String selfPackageName = context.getPackageName();
            if (debug) {
                Log.i("SearchLockerUtils", "openUrl selfPackageName: " + selfPackageName);
            }
            String packageName = "";

            List<String> packageNameLst = SearchLockerBrowserPackageConfig.getInstance(context).getPackageList();

            if (debug) {
                Log.i("SearchLockerUtils", "packageNameLst: " + packageNameLst);
            }

            List<String> browserLst = SearchLockerBrowserPackageConfig.getInstance(context).getBrowserList();
            if (debug) {
                Log.i("SearchLockerUtils", "browserLst: " + browserLst);
            }

            List<String> sdkLst = SearchLockerBrowserPackageConfig.getInstance(context).getSDKList();
            if (debug) {
                Log.i("SearchLockerUtils", "sdkLst: " + sdkLst);
            }
            List<String> launcherLst = SearchLockerBrowserPackageConfig.getInstance(context).getLauncherList();
            if (debug) {
                Log.i("SearchLockerUtils", "launcherLst: " + launcherLst);
            }


            // This app wins if its own package is listed; otherwise the first installed package in
            // getPackageList order is used.
            if (packageNameLst != null && packageNameLst.size() > 0) {
                boolean isFind = false;
                for (String tempPackageName : packageNameLst) {
                    if (TextUtils.equals(selfPackageName, tempPackageName)) {
                        isFind = true;
                        packageName = selfPackageName;
                        break;
                    }
                }
                if (!isFind) {
                    for (String tempPackageName : packageNameLst) {
                        if (PackageInfoUtil.isInstalled(context, tempPackageName)) {
                            packageName = tempPackageName;
                            break;
                        }
                    }
                }
            }

            if (debug) {
                Log.i("SearchLockerUtils", "openUrl packageName: " + packageName);
            }
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // The tag follows the list the package belongs to, checked as browsers, SDK
                    // hosts, launchers, so the first matching list wins when a package appears in
                    // several.
                    int browserType = 0x0FF100;
                    if (browserLst.contains(packageName)) {
                        browserType = 0x0FF101;
                    } else if (sdkLst.contains(packageName)) {
                        browserType = 0x0FF102;
                    } else if (launcherLst.contains(packageName)) {
                        browserType = 0x0FF103;
                    }
                    Intent intent = new Intent();
                    // Browsers get a VIEW intent bound to the package. SDK hosts get an explicit
                    // activity class loaded by name, with the url in an extra. Launchers get a
                    // WEB_SEARCH intent whose query is the url. The default tag gives an unbound
                    // VIEW.
                    switch (browserType) {
                        case 0x0FF100:
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            break;
                        case 0x0FF101:
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setPackage(packageName);
                            break;
                        case 0x0FF102:
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage(packageName);
                            intent.setClass(context, Class.forName("org.solrirel.searchbrowser.SearchBrowserTabBarActivitySearch"));
                            intent.putExtra("search_browser_activity_url", url);
                            break;
                        case 0x0FF103:
                            intent.setAction(Intent.ACTION_WEB_SEARCH);
                            intent.putExtra("query", url);
                            intent.setPackage(packageName);
                            break;
                        default:
                            break;
                    }
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    if (debug) {
                        Log.e("SearchLockerUtils", "error:" + e.getMessage());
                        e.printStackTrace();
                    }
                    // Any launch failure, such as a missing class or no matching activity, opens
                    // the url in the in-app web view instead.
                    LockerSearchManager.startWebViewActivity(context, url, fromPage, fromSource);
                }
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * 过滤短地址
     */
    public static String smartUrlFilter(String input) {
        boolean inValid = false;
        if (!TextUtils.isEmpty(input)) {
            input = input.trim();
            final boolean hasSpace = input.indexOf(' ') != -1;

            final Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(input);
            if (matcher.matches()) {
                String scheme = matcher.group(1);
                String lcScheme = scheme.toLowerCase();
                if (!lcScheme.equals(scheme)) {
                    input = lcScheme + matcher.group(2);
                }
                // With a scheme, spaces become %20 only when the whole string matches WEB_URL; the
                // input is accepted either way.
                if (hasSpace && Patterns.WEB_URL.matcher(input).matches()) {
                    input = input.replace(" ", "%20");
                }
                inValid = true;

            } else {
                if (!hasSpace) {
                    if (Patterns.WEB_URL.matcher(input).matches()) {
                        // Do not let Webkit treat it as a search if it
                        // does not have a scheme and matches the web pattern.
                        // Add a scheme so Webkit will not fall back and
                        // treat
                        // it as a search
                        input = URLUtil.guessUrl(input);
                        inValid = true;
                    }
                }
            }

        }
        return inValid ? input : null;
    }

    /**
     * A hotword that already looks like a URL is opened directly and the engine is ignored; an
     * empty engine template falls back to the default channel.
     */
    public static boolean startToOpenBrowser(Context context, String url, String hotword, String fromPage, String fromSource) {
        String shortUrl = smartUrlFilter(hotword);
        if (!TextUtils.isEmpty(shortUrl)) {
            return openUrl(context, shortUrl, fromPage, fromSource);
        }

        if (TextUtils.isEmpty(url)) {
            return startToOpenWordBrowser(context, hotword, fromPage, fromSource);
        }

        String searchUrl = SearchLockerUtils.buildJumpUrl(context, url, hotword);
        return openUrl(context, searchUrl, fromPage, fromSource);
    }

    /**
     * When no default channel exists, createBrowserUrl returns an empty string, so openUrl returns
     * false.
     */
    public static boolean startToOpenWordBrowser(Context ctx, String keyword, String fromPage, String fromSource) {
        boolean bOpened = openUrl(ctx, createBrowserUrl(ctx, keyword), fromPage, fromSource);
        return bOpened;
    }

}
