/*
 * Converts the search protocol's top-site entries into HomeRecordInfo tiles and hands them to a
 * callback. refreshTopSiteList keeps entries whose topsite flag is 1 and copies their link, icon,
 * colours, key, position and title. It then sorts them by pos ascending, replaces the stored list
 * and reports it as TYPE_TOP_SITE, all on the caller's thread. The constructor keeps only the
 * application context and the callback.
 */
package org.solrirel.litebrowser.homepage.manager;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.solrirel.launcher.util.Utils;
import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;
import org.solrirel.searchprotocol.lib.TopSiteInfo;

public class HomeRecordManager {

    public static final boolean DEBUG = false;

    public static final int TYPE_NULL = -1;
    public static final int TYPE_TOP_SITE = 0;

    private List<HomeRecordInfo> records = new ArrayList<>();

    private IHomeRecordCallback callback;

    private Context context;

    public HomeRecordManager(Context context, Looper backgroundLooper, IHomeRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void refreshTopSiteList(List<TopSiteInfo> topSites) {
        // Null or empty input returns early, leaving the previous records and skipping the
        // callback.
        if (topSites == null || topSites.isEmpty()) {
            return;
        }
        List<HomeRecordInfo> topSitesResult = new ArrayList<>();
        for (TopSiteInfo topSiteInfo : topSites) {
            if (topSiteInfo.topsite == 1) {
                HomeRecordInfo mostVisitedInfo = new HomeRecordInfo();
                mostVisitedInfo.url = topSiteInfo.url;
                mostVisitedInfo.imgUrl = topSiteInfo.imgUrl;
                mostVisitedInfo.bgColor = Utils.str2Color(topSiteInfo.color, -1L);
                // A deepColor value of 1 becomes true; any other value becomes false.
                mostVisitedInfo.deepColor = topSiteInfo.deepColor == 1;
                mostVisitedInfo.key = topSiteInfo.key;
                mostVisitedInfo.pos = topSiteInfo.pos;
                mostVisitedInfo.title = topSiteInfo.title;
                topSitesResult.add(mostVisitedInfo);
            }
        }
        if (records != null) {
            records.clear();
        }
        if (!topSitesResult.isEmpty()) {
            Collections.sort(topSitesResult, new Comparator() {
                @Override
                public final int compare(Object o, Object o1) {
                    HomeRecordInfo r0 = (HomeRecordInfo) o;
                    HomeRecordInfo r1 = (HomeRecordInfo) o1;
                    // Three-way compare on pos; for example, 3 against 1 gives 1. Collections.sort
                    // is stable, so tiles with equal pos keep the server's order.
                    return (r0.pos == r1.pos) ? 0 : (r0.pos < r1.pos) ? -1 : 1;
                }
            });
        }
        // If no entry had topsite == 1, records becomes empty and the callback still fires with
        // it.
        records = new ArrayList<>(topSitesResult);
        if (callback != null) {
            callback.notifyInitDataFinish(records, TYPE_TOP_SITE);
        }
    }

}
