/*
 * Keeps the parsed search configuration in memory as a primary set of maps and lists, plus a
 * backup set with the same shapes. loadData fills the primary set from the saved config, or from
 * KeyProvider's default config when no saved one opens. It fills the backup set from the default
 * config only when the primary set lacks SE or top-site data, or lacks their "default" entries.
 * getSEInfos and getTopSiteInfos fall back to the backup set; the other getters read only the
 * primary set. saveConfig merges new response text into the saved file and rewrites it, and
 * loadData reads that file on its next call.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;

public class SearchDataCache {

    /**
     * Filled by KeyProvider.parseConfig; loadData treats a missing "default" key as incomplete
     * data.
     */
    private Map<String, SEInfoCacheEntry> seInfoCache;
    private List<HWInfo> autoHWInfos;
    private List<HWInfo> menualHWInfos;
    private List<String> hideHWPositions;
    private Map<String, List<TopSiteInfo>> topSiteCache;
    private Map<String, List<TopRankCategory>> topRankCache;

    /**
     * The backup collections stay empty unless loadData decides the primary data is incomplete.
     */
    private Map<String, SEInfoCacheEntry> backupSeInfoCache;
    private Map<String, List<TopSiteInfo>> backupTopSiteCache;
    private Map<String, List<TopRankCategory>> backupTopRankCache;

    private List<HWInfo> backupAutoHWInfos;
    private List<HWInfo> backupMenualHWInfos;
    private List<String> backupHideHWPositions;

    /**
     * An application context, so the cache does not keep an Activity alive.
     */
    private Context appContext;

    public SearchDataCache(Context context) {
        this.appContext = context.getApplicationContext();
        seInfoCache = new HashMap();
        autoHWInfos = new ArrayList();
        menualHWInfos = new ArrayList<>();
        hideHWPositions = new ArrayList<>();
        topSiteCache = new HashMap();
        topRankCache = new HashMap();

        this.backupSeInfoCache = new HashMap();
        this.backupTopSiteCache = new HashMap();
        this.backupTopRankCache = new HashMap();
        this.backupAutoHWInfos = new ArrayList();
        this.backupMenualHWInfos = new ArrayList<>();
        this.backupHideHWPositions = new ArrayList<>();
    }

    /**
     * 初始化加载本地数据
     */
    public final void loadData() {
        // The saved config takes precedence; the default config is opened only when no saved one
        // can be opened.
        InputStream localIs = KeyProvider.openSavedConfig(appContext, SearchEnv.SEARCH_CONFIG_NAME);
        if (null == localIs) {
            localIs = KeyProvider.openDefaultConfig(appContext, SearchEnv.SEARCH_CONFIG_NAME);
        }

        if (null != localIs) {
            try {
                String localStr = KeyProvider.readStream(localIs);
                // A parse exception is swallowed. The primary collections keep whatever
                // parseConfig added before it failed, and the checks below decide whether the
                // backup is needed.
                KeyProvider.parseConfig(appContext, localStr, seInfoCache, autoHWInfos, menualHWInfos, hideHWPositions, topSiteCache, topRankCache);
            } catch (Exception e) {
            }
            if (null == seInfoCache || null == topSiteCache) {
                return;
            }
            boolean shouldBackup = false;
            // A saved file whose SE map has entries but whose top-site map is empty sets
            // shouldBackup, so the default config is parsed into the backup collections.
            if (seInfoCache.size() == 0 || topSiteCache.size() == 0) {
                shouldBackup = true;
            }
            // Reached only when both maps have entries; each must still hold an entry under
            // "default".
            if (!shouldBackup && (seInfoCache.get("default") == null || topSiteCache.get("default") == null)) {
                shouldBackup = true;
            }
            if (shouldBackup) {
                // A fresh stream is opened because the first one has already been read.
                InputStream defaultIs = KeyProvider.openDefaultConfig(appContext, SearchEnv.SEARCH_CONFIG_NAME);
                try {
                    String defaultStr = KeyProvider.readStream(defaultIs);
                    KeyProvider.parseConfig(appContext, defaultStr, backupSeInfoCache, backupAutoHWInfos, backupMenualHWInfos, backupHideHWPositions, backupTopSiteCache, backupTopRankCache);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取HWInfo
     *
     * @return HWInfo列表
     */
    public List<HWInfo> getAutoHWInfos() {
        List<HWInfo> hwInfos;
        // Returns null rather than an empty list when there are no entries, and has no backup
        // fallback.
        if (this.autoHWInfos == null || this.autoHWInfos.size() == 0) {
            hwInfos = null;
        } else {
            // Copies under the list's lock, so callers get their own list and cannot change the
            // cache.
            synchronized(this.autoHWInfos) {
                hwInfos = new ArrayList<>(this.autoHWInfos.size());
                hwInfos.addAll(this.autoHWInfos);
            }
        }

        return hwInfos;
    }

    /**
     * 获取数据信息
     *
     * @param pos 位置信息
     * @return 列表
     */
    public List<SEInfo> getSEInfos(String pos) {
        // The backup map is used only when the primary lookup returns null, not when it returns an
        // empty list.
        List<SEInfo> seCacheVaule = KeyProvider.getSEInfos(seInfoCache, pos);
        List<SEInfo> result = seCacheVaule;
        if (result == null) {
            result = KeyProvider.getSEInfos(backupSeInfoCache, pos);
        }

        return result;
    }

    /**
     * 获取HWInfo列表
     *
     * @param pos 位置信息
     * @return HWInfo列表
     */
    public List<HWInfo> getMenualHWInfos(String pos) {
        return KeyProvider.getHWInfos(menualHWInfos, pos);
    }

    /**
     * 获取TopRank列表
     *
     * @param pos 位置信息
     * @return TopRankCateogry列表
     */
    public List<TopRankCategory> getTopRankCategories(String pos) {
        return KeyProvider.getTopRankCategories(topRankCache, pos);
    }

    /**
     * Empties only the primary SE map and the two HW lists. Top-site, top-rank, hide positions and
     * all backup collections keep their contents.
     */
    void clearCaches() {
        if (seInfoCache != null) {
            seInfoCache.clear();
        }
        if (autoHWInfos != null) {
            autoHWInfos.clear();
        }
        if (menualHWInfos != null) {
            menualHWInfos.clear();
        }
    }

    /**
     * 网络请求数据存储在本地
     *
     * @param context App上下文
     * @param pos 待保存的数据
     * @return 返回结果码类型
     */
    public final int saveConfig(Context context, String pos) {
        int code;

        File configFile;
        // The config is a file in the app's files directory named SEARCH_CONFIG_NAME. The
        // parameter pos carries the response text to store.
        configFile = context.getFileStreamPath(SearchEnv.SEARCH_CONFIG_NAME);

        // The hotword update flag is set before any parsing, so it becomes true even when nothing
        // is written.
        SearchProtocolSharedPref.setBoolean(context, "search_hotword_update_flag", true);
        try {
            JSONObject jsonObj = new JSONObject(pos);
            // getJSONObject throws when "data" is missing or is not an object, and that error and
            // invalid JSON are both caught. So the save time that getTopRankSaveCacheTime reads is
            // recorded only when a TopRank object is present.
            if (jsonObj.getJSONObject("data").optJSONObject("TopRank") != null) {
                SearchProtocolSharedPref.setLong(context, "sp_key_top_rank_cache_save_time", System.currentTimeMillis());
            }
        } catch(JSONException e) {

        }
        String cacheListStr = null;
        if (configFile.exists()) {
            try {
                InputStream fis = new FileInputStream(configFile);
                cacheListStr = KeyProvider.readStream(fis);
                // The old file's text is merged with the new text using DeviceInfo's current data
                // pos. If the file cannot be opened, cacheListStr stays null and the new text is
                // written unmerged.
                cacheListStr = KeyProvider.mergeConfig(cacheListStr, pos, DeviceInfo.getInstance(appContext).getDataPos());
            } catch (FileNotFoundException e) {
            }

            // The old file is deleted before writeConfig runs, and it is not restored if that
            // write fails.
            configFile.delete();
        }

        // An empty merge result also falls back to writing the raw new text.
        if (!TextUtils.isEmpty(cacheListStr)) {
            pos = cacheListStr;
        }
        code = KeyProvider.writeConfig(context, pos, SearchEnv.SEARCH_CONFIG_NAME);

        // Any non-zero code from writeConfig is reported as -1, so callers only ever see 0 or -1.
        return code != 0 ? -1 : 0;
    }

    /**.
     * 获取TopSite信息
     * @param pos 位置信息
     * @return TopSiteInfo列表
     */
    public List<TopSiteInfo> getTopSiteInfos(String pos) {
        // Same fallback as getSEInfos: the backup top-site map is read only when the primary
        // lookup returns null.
        List<TopSiteInfo> hwInfos = KeyProvider.getTopSiteInfos(topSiteCache, pos);
        List<TopSiteInfo> result = hwInfos;
        if (result == null) {
            result = KeyProvider.getTopSiteInfos(backupTopSiteCache, pos);
        }

        return result;
    }

    /**.
     * 获取背景图片URL
     * @param pos 位置信息
     * @return url
     */
    public String getSEBackImageUrl(String pos) {
        // Reads the primary SE map only.
        return KeyProvider.getBackImageUrl(seInfoCache, pos);
    }

    /**.
     * 获取条纹图片URL
     * @param pos 位置信息
     * @return url
     */
    public String getSEBarImgUrl(String pos) {
        return KeyProvider.getBarImageUrl(seInfoCache, pos);
    }

    /**.
     * 获取是否需要隐藏
     * @param pos 位置信息
     * @return 是否隐藏
     */
    public boolean needHideHW(String pos) {
        // Reads the primary hide list only; backupHideHWPositions is not consulted.
        return KeyProvider.containsPos(hideHWPositions, pos);
    }
}
