package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;
import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;

/**
 * The search protocol's key, its config files and the JSON that they and the server's replies hold:
 * <pre>
 * {"data":{"Engine":{POS:{"info":[engine, ...]}, ...},
 *          "Topsite":{POS:[site, ...], ...},
 *          "TopRank":{POS:{"category":[category, ...]}, ...},
 *          "HotWord":{"info":[word, ...], "hide":[POS, ...],
 *                     "offset":{"default":"", "target":""}, "rtime":""}}}
 * </pre>
 * Engines, top sites and top rank are kept per pos; a pos without an entry reads the "default"
 * one. A hot word names the pos it shows at in "position" ("locker:0"); words of TYPE_MANUAL are
 * the manual ones, looked up per pos, the other valid types the automatic ones.
 */
public class KeyProvider {

    private static final Pattern POS_INFO = Pattern.compile("([^:,;\\d][^:,;]*):(-?\\d+)");

    /**
     * The project's own key of the protocol's cipher, shared with its server.
     */
    public static byte[] getKey() {
        return new byte[] {
                0x53, 0x65, 0x61, 0x72, 0x64, 0x6e, 0x64, 0x70
        };
    }

    static InputStream openSavedConfig(Context context, String name) {
        try {
            return context.openFileInput(name);
        } catch (IOException e) {
            return null;
        }
    }

    static InputStream openDefaultConfig(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream whole as UTF-8 and closes it. A failed read gives what was read so far.
     */
    static String readStream(InputStream is) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            FileUtil.copyStream(is, bao);
        } catch (Exception e) {
        } finally {
            Libs.closeIO(is);
        }
        try {
            return bao.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the config into the app's files. Returns SUC, or ERROR when nothing could be written.
     */
    static int writeConfig(Context context, String config, String name) {
        if (TextUtils.isEmpty(config)) {
            return SearchConstant.ERROR;
        }
        FileOutputStream os = null;
        try {
            os = context.openFileOutput(name, Context.MODE_PRIVATE);
            os.write(config.getBytes("UTF-8"));
            return SearchConstant.SUC;
        } catch (IOException e) {
            return SearchConstant.ERROR;
        } finally {
            Libs.closeIO(os);
        }
    }

    /**
     * Puts the reply's data for the requested pos (each of its pos entries) over the saved config's,
     * keeping the saved entries of other pos. Hot words are replaced whole. Returns null when
     * either side is not a config.
     */
    static String mergeConfig(String saved, String reply, String pos) {
        try {
            JSONObject savedData = new JSONObject(saved).getJSONObject(SearchConstant.DATA);
            JSONObject replyData = new JSONObject(reply).getJSONObject(SearchConstant.DATA);
            Iterator<String> modules = replyData.keys();
            while (modules.hasNext()) {
                String module = modules.next();
                JSONObject savedModule = savedData.optJSONObject(module);
                if (savedModule == null || SearchConstant.HW_HOTWORD.equals(module)) {
                    savedData.put(module, replyData.get(module));
                    continue;
                }
                JSONObject replyModule = replyData.getJSONObject(module);
                Iterator<String> entries = replyModule.keys();
                while (entries.hasNext()) {
                    String entry = entries.next();
                    savedModule.put(entry, replyModule.get(entry));
                }
            }
            return new JSONObject().put(SearchConstant.DATA, savedData).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    static void parseConfig(Context context, String config, Map<String, SEInfoCacheEntry> seInfoMap,
                            List<HWInfo> autoHWInfos, List<HWInfo> menualHWInfos, List<String> hidePositions,
                            Map<String, List<TopSiteInfo>> topSiteMap, Map<String, List<TopRankCategory>> topRankMap)
            throws JSONException {
        JSONObject data = new JSONObject(config).getJSONObject(SearchConstant.DATA);

        JSONObject engines = data.optJSONObject(SearchConstant.SE_ENGINE);
        for (String pos : keys(engines)) {
            SEInfoCacheEntry entry = new SEInfoCacheEntry();
            entry.pos = pos;
            entry.seInfos = parseEngines(engines.getJSONObject(pos).optJSONArray(SearchConstant.SE_ENGINE_INFO));
            synchronized (seInfoMap) {
                seInfoMap.put(pos, entry);
            }
        }

        JSONObject sites = data.optJSONObject(SearchConstant.TOP_SITE);
        for (String pos : keys(sites)) {
            List<TopSiteInfo> list = new ArrayList<>();
            JSONArray array = sites.getJSONArray(pos);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TopSiteInfo info = new TopSiteInfo();
                info.pos = obj.optInt(SearchConstant.TOP_SITE_POS);
                info.title = obj.optString(SearchConstant.TOP_SITE_TITLE);
                info.color = obj.optString(SearchConstant.TOP_SITE_COLOR);
                info.imgUrl = obj.optString(SearchConstant.TOP_SITE_IMG_URL);
                info.url = obj.optString(SearchConstant.TOP_SITE_URL);
                info.key = obj.optString(SearchConstant.TOP_SITE_KEY);
                info.topsite = obj.optInt(SearchConstant.TOP_SITE_TOP);
                info.deepColor = obj.optInt(SearchConstant.TOP_SITE_DEEP_COLOR);
                list.add(info);
            }
            synchronized (topSiteMap) {
                topSiteMap.put(pos, list);
            }
        }

        JSONObject ranks = data.optJSONObject(SearchConstant.TOP_RANK_KEY);
        for (String pos : keys(ranks)) {
            List<TopRankCategory> list = new ArrayList<>();
            JSONArray array = ranks.getJSONObject(pos).optJSONArray(SearchConstant.TOP_RANK_KEY_CATEGORY);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                List<TopRankDetail> details = new ArrayList<>();
                JSONArray detailArray = obj.optJSONArray(SearchConstant.TOP_RANK_KEY_DETAIL_LIST);
                for (int j = 0; detailArray != null && j < detailArray.length(); j++) {
                    JSONObject detail = detailArray.getJSONObject(j);
                    String img = detail.optString(SearchConstant.TOP_RANK_KEY_DETAIL_IMG_URL);
                    details.add(new TopRankDetail(detail.optInt(SearchConstant.TOP_RANK_KEY_DETAIL_ID),
                            detail.optString(SearchConstant.TOP_RANK_KEY_DETAIL_TEXT),
                            detail.optString(SearchConstant.TOP_RANK_KEY_DETAIL_TAG),
                            TextUtils.isEmpty(img) ? null : img));
                }
                list.add(new TopRankCategory(obj.optString(SearchConstant.TOP_RANK_KEY_CATEGORY_ID),
                        obj.optString(SearchConstant.TOP_RANK_KEY_CATEGORY_NAME), details));
            }
            synchronized (topRankMap) {
                topRankMap.put(pos, list);
            }
        }

        JSONObject hotWords = data.optJSONObject(SearchConstant.HW_HOTWORD);
        if (hotWords != null) {
            List<HWInfo> auto = new ArrayList<>();
            List<HWInfo> manual = new ArrayList<>();
            JSONArray words = hotWords.optJSONArray(SearchConstant.HW_INFO);
            for (int i = 0; words != null && i < words.length(); i++) {
                HWInfo info = new HWInfo().fromJson(words.getJSONObject(i).toString());
                if (!info.isValidInfo()) {
                    continue;
                }
                if (info.type == SearchConstant.TYPE_MANUAL) {
                    manual.add(info);
                } else if (info.isTypeValid()) {
                    auto.add(info);
                }
            }
            JSONArray hide = hotWords.optJSONArray(SearchConstant.HW_HIDE);
            synchronized (autoHWInfos) {
                autoHWInfos.clear();
                autoHWInfos.addAll(auto);
            }
            synchronized (menualHWInfos) {
                menualHWInfos.clear();
                menualHWInfos.addAll(manual);
            }
            synchronized (hidePositions) {
                hidePositions.clear();
                for (int i = 0; hide != null && i < hide.length(); i++) {
                    hidePositions.add(hide.getString(i));
                }
            }
        }
    }

    /**
     * Parses a server reply into the live caches. Returns SUC, ERROR_PARAM for an empty reply and
     * ERROR for one that is not a config. The hot words' offset and rtime are kept for the next
     * request.
     */
    static int getTopRankCode(Context context, String reply, Map<String, SEInfoCacheEntry> seInfoMap,
                              List<HWInfo> autoHWInfos, List<HWInfo> menualHWInfos, List<String> hidePositions,
                              Map<String, List<TopSiteInfo>> topSiteMap, Map<String, List<TopRankCategory>> topRankMap) {
        if (TextUtils.isEmpty(reply)) {
            return SearchConstant.ERROR_PARAM;
        }
        try {
            parseConfig(context, reply, seInfoMap, autoHWInfos, menualHWInfos, hidePositions, topSiteMap, topRankMap);
            JSONObject hotWords = new JSONObject(reply).getJSONObject(SearchConstant.DATA)
                    .optJSONObject(SearchConstant.HW_HOTWORD);
            JSONObject offset = hotWords == null ? null : hotWords.optJSONObject(SearchConstant.HW_OFFSET);
            if (offset != null) {
                SearchProtocolSharedPref.setString(context, SearchProtocolSharedPref.SP_KEY_HW_DEFAULT_OFFSET,
                        offset.optString(SearchConstant.HW_DEFAULT));
                SearchProtocolSharedPref.setString(context, SearchProtocolSharedPref.SP_KEY_HW_TARGET_OFFSET,
                        offset.optString(SearchConstant.HW_TARGET));
            }
            if (hotWords != null && hotWords.has(SearchConstant.HW_RTIME)) {
                SearchProtocolSharedPref.setString(context, SearchProtocolSharedPref.SP_KEY_HW_RTIME,
                        hotWords.optString(SearchConstant.HW_RTIME));
            }
            return SearchConstant.SUC;
        } catch (JSONException e) {
            return SearchConstant.ERROR;
        }
    }

    /**
     * Returns the value for pos, else the "default" one, else null.
     */
    private static <T> T lookup(Map<String, T> map, String pos) {
        T value = null;
        synchronized (map) {
            if (!TextUtils.isEmpty(pos)) {
                value = map.get(pos);
            }
            return value != null ? value : map.get(SearchConstant.DEFAULT);
        }
    }

    static List<SEInfo> getSEInfos(Map<String, SEInfoCacheEntry> seInfoMap, String pos) {
        SEInfoCacheEntry entry = lookup(seInfoMap, pos);
        return entry == null ? null : entry.seInfos;
    }

    static List<TopSiteInfo> getTopSiteInfos(Map<String, List<TopSiteInfo>> topSiteMap, String pos) {
        return lookup(topSiteMap, pos);
    }

    static List<TopRankCategory> getTopRankCategories(Map<String, List<TopRankCategory>> topRankMap, String pos) {
        return lookup(topRankMap, pos);
    }

    /**
     * The background image of the first engine of pos that has one.
     */
    static String getBackImageUrl(Map<String, SEInfoCacheEntry> seInfoMap, String pos) {
        List<SEInfo> list = getSEInfos(seInfoMap, pos);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).backImgUrl)) {
                return list.get(i).backImgUrl;
            }
        }
        return null;
    }

    /**
     * The bar (button) image of the first engine of pos that has one.
     */
    static String getBarImageUrl(Map<String, SEInfoCacheEntry> seInfoMap, String pos) {
        List<SEInfo> list = getSEInfos(seInfoMap, pos);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).buttonUrl)) {
                return list.get(i).buttonUrl;
            }
        }
        return null;
    }

    /**
     * The manual words placed at pos (or at "default"), in the order of their index there.
     */
    static List<HWInfo> getHWInfos(List<HWInfo> menualHWInfos, String pos) {
        List<HWInfo> list = new ArrayList<>();
        synchronized (menualHWInfos) {
            for (HWInfo info : menualHWInfos) {
                if (info.posInfo == null) {
                    continue;
                }
                info.getPreIndex(pos);
                if (info.preIndex >= 0) {
                    list.add(info);
                }
            }
        }
        Collections.sort(list, new Comparator<HWInfo>() {
            @Override
            public int compare(HWInfo a, HWInfo b) {
                return a.preIndex - b.preIndex;
            }
        });
        return list;
    }

    static boolean containsPos(List<String> positions, String pos) {
        synchronized (positions) {
            return positions.contains(pos);
        }
    }

    /**
     * "locker:0,default:3" (or the same entries with no separator) gives {locker=0, default=3}.
     */
    static Map<String, Integer> parsePosInfo(String posInfo) {
        Map<String, Integer> map = new HashMap<>();
        Matcher matcher = POS_INFO.matcher(posInfo);
        while (matcher.find()) {
            map.put(matcher.group(1).trim(), Integer.valueOf(matcher.group(2)));
        }
        return map;
    }

    private static List<String> keys(JSONObject obj) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = obj == null ? null : obj.keys();
        while (it != null && it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    private static List<SEInfo> parseEngines(JSONArray array) throws JSONException {
        List<JSONObject> engines = sortByOrder(array, SearchConstant.SE_PREF);
        List<SEInfo> list = new ArrayList<>();
        for (JSONObject obj : engines) {
            if (obj.optInt(SearchConstant.SE_HIDE) == 1) {
                continue;
            }
            SEInfo info = new SEInfo();
            info.name = obj.optString(SearchConstant.SE_NAME);
            info.key = obj.optString(SearchConstant.SE_KEY);
            info.color = obj.optString(SearchConstant.SE_COLOR);
            info.iconDownloadUrl = obj.optString(SearchConstant.SE_ICON_URL);
            info.backImgUrl = obj.optString(SearchConstant.SE_BKIMG_URL);
            info.buttonUrl = obj.optString(SearchConstant.SE_BUTTON_URL);
            info.preferIndex = obj.optInt(SearchConstant.SE_PREF);
            for (JSONObject ch : sortByOrder(obj.optJSONArray(SearchConstant.SE_CHANNEL), SearchConstant.SE_CHANNEL_PREF)) {
                SEChannelInfo channel = new SEChannelInfo();
                channel.channelKey = ch.optString(SearchConstant.SE_CHANNEL_KEY);
                channel.channelName = ch.optString(SearchConstant.SE_CHANNEL_NAME);
                channel.channelUrl = ch.optString(SearchConstant.SE_CHANNEL_URL);
                channel.isNative = ch.optInt(SearchConstant.SE_NATIVE);
                info.channelInfoList.add(channel);
            }
            list.add(info);
        }
        return list;
    }

    private static List<JSONObject> sortByOrder(JSONArray array, final String orderKey) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt(orderKey) - b.optInt(orderKey);
            }
        });
        return list;
    }
}
