/*
 * Decides whether a requested URL is an ad by matching it against rules loaded from the hosts rule
 * file, and also serves an ad-sweep script and records user-marked ad rules. The first isAd call
 * triggers loadBlockList, which sorts each line into one of four URL rule lists or the selector
 * structures on a background thread. While that thread runs, the loading flag makes isAd answer
 * false. isAd first applies rules that block whatever the origin. Then, only when the request and
 * its referer are not found to share a top domain, it applies the third-party rules.
 * resetBlockList empties the lists and clears loadStarted so the next isAd reloads.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.utils.Libs;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UrlUtils;

public class AdBlock {
    public static final boolean DEBUG = false;

    public static final String TAG = "AdBlock";
    private Context context;
    public static final String BLOCK_HOST_FILE_NAME = "hosts.txt";
    /**
     * 是否启动广告过滤的开关
     */
    private boolean adBlockEnabled;

    /**
     * 广告规则库是否已经启动加载
     */
    private boolean loadStarted = false;

    /**
     * 广告规则库是否正在加载
     */
    private boolean loading = false;

    /*
     * Ad block rules
     */
    private List<String> commonRules = new ArrayList<>();

    /**
     * Substrings from lines ending in "$third-party", with that suffix cut off; applied only to
     * third-party requests.
     */
    private List<String> thirdPartyRules = new ArrayList<>();

    /**
     * Text after a leading "||", matched as a prefix of the URL content returned by
     * UrlUtils.getUrlContent.
     */
    private List<String> domainRules = new ArrayList<>();

    /**
     * "||" lines that also end in "$third-party", keeping the text between them:
     * "||ads.example.com^$third-party" stores "ads.example.com^".
     */
    private List<String> thirdPartyDomainRules = new ArrayList<>();

    /*
     * Ad hide rules
     */
    private String hideSelectors = "";

    /**
     * Site part before "#@#" mapped to its comma-joined selectors.
     */
    private HashMap<String, String> whitelistSelectorRules = new HashMap<>();

    /**
     * Site part before "##" mapped to its comma-joined selectors.
     */
    private HashMap<String, String> hideSelectorRules = new HashMap<>();

    /**
     * 智能扫荡javascript string
     */
    private String adSweepScript = null;

    /**
     * Keeps the application context so the singleton does not hold an activity; the enable flag is
     * cached here and refreshed only by updateAdBlockEnable.
     */
    private AdBlock(Context context) {
        this.context = context.getApplicationContext();
        adBlockEnabled = SharedPrefInstance.getInstance(this.context).isAdBlockEnable();
    }

    private static AdBlock instance = null;

    private static Locale locale = Locale.getDefault();

    /**
     * Synchronized lazy singleton; a context passed after the first call is ignored.
     */
    public static synchronized AdBlock getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlock(context);
        }
        return instance;
    }

    /**
     * Loads only when both the cloud switch and the user preference are on; otherwise loadStarted
     * stays false, so every isAd call tries again. isAd is synchronized too, and the lock is
     * reentrant.
     */
    private synchronized void loadBlockList() {
        loading = true;
        if (BrowserCommonProp.getInstance(context).isAdBlockCloudEnable(context)
                && SharedPrefInstance.getInstance(context).isAdBlockEnable()) {
            // Set before the thread starts so later isAd calls do not start a second load.
            loadStarted = true;
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // A null stream resets both flags in the else branch below, so the next isAd
                    // retries the load.
                    InputStream stream = IOUtils.loadEncodeInputStream2(context, BLOCK_HOST_FILE_NAME);

                    if (stream != null) {
                        try {
                            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                            BufferedReader buffreader = new BufferedReader(reader);
                            String line = null;
                            while ((line = buffreader.readLine()) != null) {
                                if (TextUtils.isEmpty(line)) {
                                    continue;
                                }
                                // The "$third-party" suffix is tested before the "||" prefix, so a
                                // line with both goes to thirdPartyDomainRules and not
                                // domainRules.
                                if (line.endsWith("$third-party")) {
                                    int indexOfDollar = line.lastIndexOf("$third-party");
                                    if (line.startsWith("||")) {
                                        String domainName = line.substring(2, indexOfDollar);
                                        // Each list add runs under the instance lock, the same
                                        // lock isAd holds while reading the lists.
                                        synchronized (AdBlock.this) {
                                            thirdPartyDomainRules.add(domainName);
                                        }
                                    } else {
                                        String ruleItem = line.substring(0, indexOfDollar);
                                        synchronized (AdBlock.this) {
                                            thirdPartyRules.add(ruleItem);
                                        }
                                    }
                                } else if (line.startsWith("||")) {
                                    String domainName = line.substring(2);
                                    synchronized (AdBlock.this) {
                                        domainRules.add(domainName);
                                    }
                                } else if (line.startsWith("##")) {
                                    // Lines beginning "##" are global hide selectors, joined with
                                    // trailing commas: "##.ad" then "##.banner" give
                                    // ".ad,.banner,".
                                    hideSelectors += line.substring(2) + ",";
                                } else if (line.contains("#@#")) {// 白名单隐藏
                                    String seperator = "#@#";
                                    // Site-specific lines such as "example.com#@#.ad" are split
                                    // into site and selector.
                                    addSelectorRule(whitelistSelectorRules, line, seperator);
                                } else if (line.contains("##")) {
                                    String seperator = "##";
                                    addSelectorRule(hideSelectorRules, line, seperator);
                                } else {
                                    synchronized (AdBlock.this) {
                                        // Anything else is a plain substring rule.
                                        commonRules.add(line);
                                    }
                                }
                            }
                            reader.close();
                            buffreader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // loading is cleared even after an IOException while loadStarted stays
                            // true, so rules read before the error are kept and used without a
                            // reload.
                            loading = false;
                            Libs.closeIO(stream);
                        }
                    } else {
                        loading = false;
                        loadStarted = false;
                    }
                }
            }).start();
        } else {
            loading = false;
        }
    }

    private static String extractHost(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            return host.startsWith("www.") ? host.substring(4) : host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Judge whether it is ad or not
     */
    public synchronized boolean isAd(String currentUrl, String refererUrl) {
        // Retried on each call until a load actually starts.
        if (!loadStarted) {
            loadBlockList();
        }
        // Returns false while disabled, when either URL is null, or while rules are still loading,
        // so requests made during the load are never blocked.
        if (adBlockEnabled && currentUrl != null && refererUrl != null && !loading) {
            // Common and domain rules block on any match, before the third-party test.
            if (matchesContainsRule(currentUrl, commonRules) || matchesPrefixRule(currentUrl, domainRules)) {
                return true;
            }

            // Assumed third-party unless both top domains are found and related; a missing host
            // keeps it third-party.
            boolean isThirdParty = true;
            if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(refererUrl)) {
                String currentHost = extractHost(currentUrl);
                if (!TextUtils.isEmpty(currentHost)) {
                    String currentHostRootDomain = UrlUtils.getTopDomain(currentHost);
                    // The referer is passed as a full URL, while the current side is reduced to
                    // its host first.
                    String refererHostRootDomain = UrlUtils.getTopDomain(refererUrl);
                    // Related means either top domain contains the other as a substring, equal
                    // domains included.
                    if (!TextUtils.isEmpty(currentHostRootDomain) && !TextUtils.isEmpty(refererHostRootDomain) && (currentHostRootDomain.contains(refererHostRootDomain) || refererHostRootDomain.contains(currentHostRootDomain))) {
                        isThirdParty = false;
                    }
                }
            }
            if (isThirdParty) {
                if (matchesContainsRule(currentUrl, thirdPartyRules) || matchesPrefixRule(currentUrl, thirdPartyDomainRules)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void updateAdBlockEnable() {
        adBlockEnabled = SharedPrefInstance.getInstance(context).isAdBlockEnable();
    }

    /**
     * Clearing loadStarted makes the next isAd call load the rule file again.
     */
    public synchronized void resetBlockList() {
        loadStarted = false;
        if (commonRules != null) {
            commonRules.clear();
        }
        if (thirdPartyRules != null) {
            thirdPartyRules.clear();
        }
        if (domainRules != null) {
            domainRules.clear();
        }
        if (thirdPartyDomainRules != null) {
            thirdPartyDomainRules.clear();
        }
        if (whitelistSelectorRules != null) {
            whitelistSelectorRules.clear();
        }
        if (hideSelectorRules != null) {
            hideSelectorRules.clear();
        }
    }

    /**
     * Add a rule for an ad marked by the user
     */
    public void addMarkedAdBlockRule(String pageUrl, String ruleItem) {
        try {
            MarkedAdRuleItem markedAdRuleItem = new MarkedAdRuleItem();
            // A page URL with no top domain stores nothing, and any exception while saving is
            // dropped.
            String pageHost = UrlUtils.getTopDomain(pageUrl);
            if (pageHost == null) {
                return;
            }

            markedAdRuleItem.pageHost = pageHost;
            markedAdRuleItem.ruleItem = ruleItem;
            DownloadDataManager.getInstance(context).addMarkedAdRule(markedAdRuleItem);
        } catch (Exception e) {
        }
    }

    public void updateAdBlockCount(String pageUrl, int newBlockCount) {
        // Uses the same top-domain key as addMarkedAdBlockRule; a null result skips the update,
        // and exceptions here are not caught.
        String pageHost = UrlUtils.getTopDomain(pageUrl);
        if (pageHost == null) {
            return;
        }
        MarkedAdRuleItem markedAdRuleItem = new MarkedAdRuleItem();
        markedAdRuleItem.pageHost = pageHost;
        markedAdRuleItem.blockCount = newBlockCount;
        DownloadDataManager.getInstance(context).updateAdBlockCount(markedAdRuleItem);
    }

    /**
     * Built once from the asset ad_rules.js and cached. Blank lines and lines starting with "//"
     * at column 0 are dropped, so indented comments remain. A missing asset caches "", so the
     * asset is not opened again.
     */
    public String getAdSweepString() {
        if (adSweepScript == null) {
            InputStream in;
            BufferedReader reader;
            AssetManager assets = context.getAssets();
            try {
                in = assets.open("ad_rules.js");
            } catch (IOException e) {
                e.printStackTrace();
                in = null;
            }
            if (in != null) {
                StringBuilder sb = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0 && !line.startsWith("//")) {
                            sb.append(line).append("\n");
                        }
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
                // Read errors are ignored, so whatever was appended before an error is cached.
                adSweepScript = sb.toString();
            } else {
                adSweepScript = "";
            }
        }
        return adSweepScript;
    }

    /**
     * @param map    规则
     * @param line   原字符串
     * @param regStr 分隔
     */
    private static void addSelectorRule(HashMap<String, String> map, String line, String regStr) {
        // String.split treats regStr as a regular expression; "##" and "#@#" hold no special
        // characters. Only lines that split into exactly two parts are kept: "example.com##.ad"
        // then "example.com##.banner" map "example.com" to ".ad,.banner". Split drops trailing
        // empty parts, so "example.com##" yields one part and is ignored.
        if (TextUtils.isEmpty(regStr) || TextUtils.isEmpty(line) || map == null) {
            return;
        }
        String[] unblocksites = line.split(regStr);
        if (unblocksites.length == 2) {
            String key = unblocksites[0];
            String value = unblocksites[1];
            value = map.containsKey(key) ? ((String) map.get(key)) + "," + value : value;
            map.put(key, value);
        }
    }

    /**
     * Substring match: any non-empty rule found anywhere in the URL matches, and the first hit is
     * logged.
     */
    private static boolean matchesContainsRule(String url, List<String> commonRules) {
        if (!TextUtils.isEmpty(url) && commonRules != null) {
            int count = commonRules.size();
            for (int i = 0; i < count; i++) {
                String ruleItem = commonRules.get(i);
                if (!TextUtils.isEmpty(ruleItem) && url.contains(ruleItem)) {
                    Log.d(TAG, "isInUrlCommonRules,url:" + url + ",rule:" + commonRules.get(i));
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean matchesPrefixRule(String url, List<String> rules) {
        // Prefix match against UrlUtils.getUrlContent(url) rather than the raw URL; empty content
        // never matches.
        String content = UrlUtils.getUrlContent(url);
        if (!TextUtils.isEmpty(content) && rules != null) {
            int count = rules.size();
            for (int i = 0; i < count; i++) {
                String ruleItem = rules.get(i);
                if (!TextUtils.isEmpty(ruleItem) && content.startsWith(ruleItem)) {
                    return true;
                }
            }
        }

        return false;
    }
}
