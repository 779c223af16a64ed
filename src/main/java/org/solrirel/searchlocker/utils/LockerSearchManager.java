/*
 * Static helpers that turn a keyword or URL into a page and launch it. They prefer an external app
 * chosen by SearchLockerUtils and fall back to the in-app LockerWebViewActivity. startToSearch
 * ties them together: it tries the external path first and records a search statistic on success.
 * Otherwise it builds the URL itself and opens the web view.
 */
package org.solrirel.searchlocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.solrirel.searchlocker.activity.LockerWebViewActivity;
import org.solrirel.searchlocker.xal.LockerXalStatistic;

public class LockerSearchManager {
    public static final boolean DEBUG = false;

    /**
     * An empty url selects the first default locker channel for the keyword se; otherwise url is
     * treated as a template with a %s placeholder. Either path can yield an empty string.
     */
    public static String generateUrl(Context context, String url, String se) {
        if (TextUtils.isEmpty(url)) {
            return SearchLockerUtils.createBrowserUrl(context, se);
        }

        return SearchLockerUtils.buildJumpUrl(context, url, se);
    }

    public static void gotoUrl(Context context, String url, String fromPage, String fromSource) {
        if (!TextUtils.isEmpty(url)) {
            SearchLockerUtils.openUrl(context, url, fromPage, fromSource);
        }
    }

    public static void openWebSearchPage(Context context) {
        Intent intent = new Intent(context, LockerWebViewActivity.class);
        intent.putExtra("extra_open_search", true);
        context.startActivity(intent);
    }

    /**
     * 直接跳转至对应的检索界面
     *
     * @param context       上下文环境
     * @param searchEngine  搜索引擎URL，不包含关键词
     */
    public static void startToSearch(Context context, String searchEngine, String keyword, String searchFilter, String fromPage, String fromSource) {
        boolean bOpened = SearchLockerUtils.startToOpenBrowser(context, searchEngine, keyword, fromPage, fromSource);
        // The statistic is logged only when an external app was launched; the web view path
        // records nothing here.
        if (bOpened) {
            LockerXalStatistic.logSearchQuery(context, searchFilter, "ter_web", keyword, fromPage, fromSource);
        } else {
            String jumpUrl = "";
            // A keyword that passes smartUrlFilter is opened directly instead of being searched
            // for. Otherwise an empty searchEngine falls back to the default channel, which can
            // leave jumpUrl empty.
            String shortUrl = SearchLockerUtils.smartUrlFilter(keyword);
            if (TextUtils.isEmpty(shortUrl)) {
                if (TextUtils.isEmpty(searchEngine)) {
                    jumpUrl = SearchLockerUtils.createBrowserUrl(context, keyword);
                } else {
                    jumpUrl = SearchLockerUtils.buildJumpUrl(context, searchEngine, keyword);
                }
            } else {
                jumpUrl = shortUrl;
            }
            startWebViewActivity(context, jumpUrl, fromPage, fromSource);
        }
    }

    /**
     * 直接跳转检索界面
     */
    public static void startWebViewActivity(Context context, String keyword) {
        startWebViewActivity(context, keyword, "ter_other", "ter_other");
    }

    /**
     * 直接跳转检索界面
     */
    public static void startWebViewActivity(Context context, String keyword, String fromPage, String fromSource) {
        Intent intent = new Intent(context, LockerWebViewActivity.class);
        intent.putExtra("extra_url", keyword);
        intent.putExtra("extra_from_page", fromSource);
        intent.putExtra("extra_from_source", fromPage);
        // Starting an activity from a non-Activity context such as a service requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
