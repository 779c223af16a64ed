/*
 * Holds caches keyed or filtered by pos: search-engine entries, two HW lists, category names, top
 * sites and top-rank categories. Lookups are delegated to KeyProvider. As a SecureRequest aimed at
 * the protocol URL, it builds its request body from DeviceInfo JSON encrypted by SearchCipher.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.http.SecureRequest;

public class ProtocolCacheManager extends SecureRequest {

    private Context context;

    /**
     * Reads of this map go through KeyProvider with the pos; getSeInfos reads it while holding the
     * map's lock.
     */
    private Map<String, SEInfoCacheEntry> seInfoMap = new HashMap<String, SEInfoCacheEntry>();

    private List<HWInfo> hwInfos = new ArrayList<HWInfo>();
    /**
     * getHwInfos reads this backup list, while copyHwInfos copies hwInfos, so the two can return
     * different data.
     */
    private List<HWInfo> hwInfosBackup = new ArrayList<HWInfo>();

    private List<String> categoryNames = new ArrayList<String>();
    private Map<String, List<TopSiteInfo>> topSiteMap = new HashMap<String, List<TopSiteInfo>>();

    private Map<String, List<TopRankCategory>> topRankMap =
            new HashMap<String, List<TopRankCategory>>();

    public ProtocolCacheManager(Context context) {
        this.context = context;
        this.url = ProtocolGlobalProp.getInstance(context).getSearchProtocolUrl();
    }

    /**
     * Returns null rather than an empty list when nothing is cached; otherwise the copy is made
     * while holding the hwInfos lock, so the caller can iterate it without the lock.
     */
    List<HWInfo> copyHwInfos() {
        List<HWInfo> list = null;

        if (this.hwInfos == null
                || this.hwInfos.size() == 0)
            return list;

        synchronized (this.hwInfos) {
            list = new ArrayList<HWInfo>(this.hwInfos.size());
            list.addAll(this.hwInfos);
        }
        return list;
    }

    List<SEInfo> getSeInfos(String pos) {
        if (seInfoMap == null) {
            return null;
        }
        synchronized (seInfoMap) {
            return KeyProvider.getSEInfos(seInfoMap, pos);
        }
    }

    public String getSeSucTimeKey(String pos) {
        return KeyProvider.getBackImageUrl(seInfoMap, pos);
    }

    public String getSeFailTimeKey(String pos) {
        return KeyProvider.getBarImageUrl(seInfoMap, pos);
    }

    /**
     * Returns the live list, so the caller's edits also change what hasCategory and getTopRankCode
     * see.
     */
    public List<String> getCategoryNames() {
        return categoryNames;
    }

    public List<HWInfo> getHwInfos(String pos) {
        return KeyProvider.getHWInfos(hwInfosBackup, pos);
    }

    /**
     * Category names, top sites and top-rank data are not cleared here.
     */
    void clearCaches() {
        if (hwInfos != null) {
            hwInfos.clear();
        }
        if (hwInfosBackup != null) {
            hwInfosBackup.clear();
        }
        if (seInfoMap != null) {
            seInfoMap.clear();
        }
    }

    public List<TopRankCategory> getTopRankCategories(String pos) {
        return KeyProvider.getTopRankCategories(topRankMap, pos);
    }

    public List<TopSiteInfo> getTopSites(String pos) {
        return KeyProvider.getTopSiteInfos(topSiteMap, pos);
    }

    /**
     * Passes every cache, both HW lists included, to KeyProvider along with the pos.
     */
    public int getTopRankCode(String pos) {
        return KeyProvider.getTopRankCode(
                context,
                pos,
                seInfoMap,
                hwInfos,
                hwInfosBackup,
                categoryNames,
                topSiteMap,
                topRankMap
        );
    }

    public boolean hasCategory(String pos) {
        return KeyProvider.containsPos(categoryNames, pos);
    }

    @Override
    public String buildRequestBody() {
        String str = "";
        // Any exception while building or encrypting the JSON leaves str as the empty string, and
        // that is what gets returned.
        try {
            Locale locale = Locale.getDefault();
            String l = locale.getLanguage();
            String c = locale.getCountry();
            if (!TextUtils.isEmpty(c)) {
                l += "_" + c;
            }
            DeviceInfo info = DeviceInfo.getInstance(context);
            String json = info.toJson();
            str = SearchCipher.encrypt(json);

        } catch (Exception ignored) {
        }
        return str;

    }

}
