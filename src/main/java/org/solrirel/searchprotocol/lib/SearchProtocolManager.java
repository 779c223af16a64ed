/*
 * Coordinates search data as a process-wide singleton that does its work on one background
 * HandlerThread. doRequestData posts message 0, which records the wanted types and pos in
 * DeviceInfo, gets response text from ProtocolCacheManager, saves it through SearchDataCache and
 * broadcasts success or failure for each wanted type. startUpdateData posts message 1, which
 * reloads the saved config and sends init broadcasts for all four types. uploadTopRankNewsId posts
 * message 2. Because one thread handles every message, they run in the order they were posted. The
 * list getters read ProtocolCacheManager first and fall back to SearchDataCache when it returns
 * nothing.
 */
package org.solrirel.searchprotocol.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import org.obvabex.common.net.NetworkUtil;
import org.solrirel.searchconfig.SearchInitConfig;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;

/**
 * 类说明：搜索协议交互统一类
 */
public class SearchProtocolManager implements SearchRequester {

    /**
     * Set by getInstance, and cleared by exit only while it still points to the exiting object.
     */
    private static SearchProtocolManager instance;

    private Context appContext = null;
    private HandlerThread handlerThread = null;
    private MessageHandler handler = null;
    /**
     * Gets this object as its SearchRequester listener in init, and supplies the preference keys
     * used to record success times.
     */
    private ExpireChecker dataUpdater;


    private SearchDataCache dataCache = null;
    /**
     * Every getter asks this store first; dataCache is the fallback.
     */
    private ProtocolCacheManager localDataStore = null;

    private NewsRequestData topRankReporter = null;

    @SuppressLint("HandlerLeak")
    private final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Without a usable connection, each type DeviceInfo currently flags gets a
                    // failure broadcast and no response is fetched.
                    if (!NetworkUtil.isValidConnection(appContext)) {
                        broadcastAllTypes(false);
                        break;
                    }
                    SearchProtocolInfo protocolInfo = (SearchProtocolInfo) msg.obj;
                    // The flags and pos go into DeviceInfo because broadcastAllTypes and
                    // saveConfig read them from there; an empty pos clears the stored one.
                    DeviceInfo.getInstance(appContext).addDataModel(protocolInfo.dataModelArray);
                    if (!TextUtils.isEmpty(protocolInfo.pos)) {
                        DeviceInfo.getInstance(appContext).addDataPos(protocolInfo.pos);
                    } else {
                        DeviceInfo.getInstance(appContext).clearDataPos();
                    }
                    // Stays -1 unless every step succeeds. Non-empty text, getTopRankCode(pos) ==
                    // 0 and saveConfig returning 0 set it to 0, and success is broadcast. An empty
                    // response or any non-zero code leaves -1, and failure is broadcast.
                    int code = -1;
                    String pos = localDataStore.fetchDecrypted();
                    if (!TextUtils.isEmpty(pos)) {
                        if (localDataStore.getTopRankCode(pos) == 0) {
                            if (dataCache != null) {
                                int saveCode = dataCache.saveConfig(appContext, pos);
                                if (saveCode == 0) {
                                    code = 0;
                                }
                            }
                        }
                    }
                    switch (code) {
                        case 0:
                            broadcastAllTypes(true);
                            break;
                        case -2:
                        case -1:
                            broadcastAllTypes(false);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    if (dataCache != null) {
                        dataCache.loadData();
                    }
                    // The pos comes from startUpdateData and is "" when it had no info. All four
                    // types are announced as init broadcasts, whatever types DeviceInfo holds.
                    String pos_from_message = (String) msg.obj;
                    sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_SE, true, pos_from_message, true);
                    sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_HW, true, pos_from_message, true);
                    sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_TOPSITE, true, pos_from_message, true);
                    sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_TOP_RANK, true, pos_from_message, true);
                    break;
                case 2:
                    // Without a connection the news id is dropped and not retried.
                    if (!NetworkUtil.isValidConnection(appContext)) {
                        break;
                    } else {
                        topRankReporter.setNewsId(msg.arg1);
                        String result = topRankReporter.fetchDecrypted();
                        if (!TextUtils.isEmpty(result)) {
                            // parseErrCode runs only on a non-empty reply.
                            topRankReporter.parseErrCode(result);
                        }
                        break;
                    }
                default:
                    ;
            }
        }

    }

    private void sendSearchBroadcast(String type, boolean init, String pos, boolean isRequestAndParseSuccess) {
        boolean hasReceivedSuccess;
        Context app = appContext;
        final Intent intent = new Intent(SearchEnv.SEARCH_BROADCAST);
        intent.putExtra(SearchEnv.SEARCH_BROADCAST, type);
        intent.putExtra(SearchEnv.SEARCH_BROADCAST_INIT, init);
        TextUtils.isEmpty(SearchInitConfig.PACKAGE_NAME);
        if (!TextUtils.isEmpty(pos)) {
            intent.putExtra(SearchEnv.SEARCH_BROADCAST_POS, pos);
        }
        // without an updater the data counts as already received
        long lastTimestamp = 1;
        if (dataUpdater != null) {
            // The top-site success key for pos is checked whatever the type, and -1 means no time
            // was ever stored. On the first successful top-site broadcast the stored value is
            // still -1, so that intent says false. The time is saved only after sending, so the
            // next broadcast says true.
            lastTimestamp = SearchProtocolSharedPref.getLong(appContext, dataUpdater.buildTsSucKey(pos), -1);
        }
        hasReceivedSuccess = lastTimestamp != -1;
        intent.putExtra(SearchEnv.SEARCH_BROADCAST_HAS_RECEIVED_SUCCESS, hasReceivedSuccess);
        intent.putExtra(SearchEnv.SEARCH_BROADCAST_REQUEST_AND_PARSE_SUCCESS, isRequestAndParseSuccess);
        app.sendBroadcast(intent);
        // Init broadcasts never record times. A success time is stored only after a non-init
        // broadcast whose request and parse succeeded, under the key for its type.
        if (!init) {
            if (isRequestAndParseSuccess && dataUpdater != null) {
                long requestSuccessTime = System.currentTimeMillis();
                if (TextUtils.equals(type, SearchEnv.SEARCH_BROADCAST_TYPE_SE)) {
                    SearchProtocolSharedPref.setLong(appContext, dataUpdater.buildSeSucKey(pos), requestSuccessTime);
                } else if (TextUtils.equals(type, SearchEnv.SEARCH_BROADCAST_TYPE_HW)) {
                    SearchProtocolSharedPref.setLong(appContext, dataUpdater.buildHwKey(pos), requestSuccessTime);
                } else if (TextUtils.equals(type, SearchEnv.SEARCH_BROADCAST_TYPE_TOPSITE)) {
                    SearchProtocolSharedPref.setLong(appContext, dataUpdater.buildTsSucKey(pos), requestSuccessTime);
                } else if (TextUtils.equals(type, SearchEnv.SEARCH_BROADCAST_TYPE_TOP_RANK)) {
                    SearchProtocolSharedPref.setLong(appContext, dataUpdater.buildTopRankKey(pos), requestSuccessTime);
                }
            }
        }
    }

    private final void broadcastAllTypes(boolean isRequestAndParseSuccess) {
        DeviceInfo info = DeviceInfo.getInstance(appContext);
        // Every broadcast here carries the pos currently stored in DeviceInfo.
        String pos = DeviceInfo.getInstance(appContext).getDataPos();
        boolean needSE = info.needSE();
        boolean needHW = info.needHW();
        boolean needTS = info.needTopSite();
        boolean needTR = info.needTopRank();
        // Only types flagged in DeviceInfo are announced, each with init false, so each success
        // also records its time in sendSearchBroadcast.
        if (needSE) {
            sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_SE, false, pos, isRequestAndParseSuccess);
        }
        if (needHW) {
            sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_HW, false, pos, isRequestAndParseSuccess);
        }
        if (needTS) {
            sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_TOPSITE, false, pos, isRequestAndParseSuccess);
        }
        if (needTR) {
            sendSearchBroadcast(SearchEnv.SEARCH_BROADCAST_TYPE_TOP_RANK, false, pos, isRequestAndParseSuccess);
        }
    }

    private SearchProtocolManager(Context context) {
        appContext = context.getApplicationContext();
        // Always true for a new object. start must come before getLooper, which returns null for a
        // thread that has not been started.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("search manager");
            handlerThread.start();
            handler = new MessageHandler(handlerThread.getLooper());
        }
        init();
    }

    /**
     * 初始化函数
     */
    public void init() {
        // Calling init again replaces all four collaborators, and the new SearchDataCache stays
        // empty until a message 1 runs loadData.
        dataUpdater = new ExpireChecker(appContext);
        dataUpdater.setListener(this);
        localDataStore = new ProtocolCacheManager(appContext);
        topRankReporter = new NewsRequestData(appContext);
        dataCache = new SearchDataCache(appContext);
    }

    /**
     * 获取SearchProtocolManager实例
     *
     * @param context App上下文
     * @return SearchProtocolManager实例
     */
    public static synchronized SearchProtocolManager getInstance(Context context) {
        // Only the first call's context is used, and it is kept as its application context.
        if (instance == null) {
            instance = new SearchProtocolManager(context);
        }

        return instance;
    }

    /**
     * 根据搜索协议请求需要的数据信息
     *
     * @param protocolInfo 数据信息
     */
    @Override
    public void doRequestData(SearchProtocolInfo protocolInfo) {
        // A null info is ignored.
        if (handler == null || protocolInfo == null) {
            return;
        }

        // The object itself is queued, not a copy, so changes the caller makes before the handler
        // runs are seen there.
        Message message = handler.obtainMessage(0, protocolInfo);
        handler.sendMessage(message);
    }

    /**
     * 根据pos信息刷新数据
     *
     * @param protocolInfo 数据信息
     */
    public void startUpdateData(SearchProtocolInfo protocolInfo) {
        if (handler != null) {
            // A null info is sent as an empty pos. The reload is queued first, but refresh is then
            // called directly on the caller's thread.
            Message message = handler.obtainMessage(1, protocolInfo == null ? "" : protocolInfo.pos);
            handler.sendMessage(message);
        }
        if (dataUpdater != null) {
            dataUpdater.refresh(protocolInfo);
        }
    }

    /**
     * 直接用传入值刷新数据
     *
     * @param protocolInfo 数据信息
     */
    public void startUpdateDataDirectly(SearchProtocolInfo protocolInfo) {
        if (dataUpdater != null) {
            dataUpdater.update(protocolInfo);
        }
    }

    /**
     * 获取CD类选项的背景地址
     *
     * @param pos 数据信息
     * @return image url
     */
    public String getSEBackImageUrl(String pos) {
        // localDataStore is asked first; dataCache supplies the URL only when that result is
        // empty.
        String url = localDataStore.getSeSucTimeKey(pos);
        if (TextUtils.isEmpty(url)) {
            url = dataCache.getSEBackImageUrl(pos);
        }
        if (TextUtils.isEmpty(url)) {
        }
        return url;
    }

    /**
     * 获取CD类选项的条纹地址
     *
     * @param pos 数据信息
     * @return image url
     */
    public String getSEBarImgUrl(String pos) {
        String url = localDataStore.getSeFailTimeKey(pos);
        if (TextUtils.isEmpty(url)) {
            url = dataCache.getSEBarImgUrl(pos);
        }
        if (TextUtils.isEmpty(url)) {
        }
        return url;
    }

    /**
     * 获取TopRank数据存入缓存的时间
     *
     * @param context Context
     * @return 存入时间戳
     */
    public long getTopRankSaveCacheTime(Context context) {
        // Defaults to the current time, so with no stored save time the cache looks freshly saved.
        // The key is the one saveConfig writes.
        return SearchProtocolSharedPref.getLong(context, "sp_key_top_rank_cache_save_time", System.currentTimeMillis());
    }

    /**
     * 获取搜索CD条目列表
     *
     * @param pos 数据信息
     * @return 返回列表
     */
    public List<SEInfo> getSEInfoList(String pos) {
        List<SEInfo> list = localDataStore.getSeInfos(pos);
        List<SEInfo> result = null;
        // A null or empty list from localDataStore falls back to dataCache, which may use its
        // backup map in turn; a non-empty list is returned as is.
        if (list == null || list.size() == 0) {
            result = dataCache.getSEInfos(pos);
        } else {
            result = list;
        }
        return result;
    }

    /**
     * 获取Top站点列表
     *
     * @param pos 数据信息
     * @return 返回列表
     */
    public List<TopSiteInfo> getTopSiteInfoList(String pos) {
        List<TopSiteInfo> list = localDataStore.getTopSites(pos);
        List<TopSiteInfo> result = null;
        if (list == null || list.size() == 0) {
            result = dataCache.getTopSiteInfos(pos);
        } else {
            result = list;
        }
        return result;
    }

    /**
     * 获取TopRank列表
     *
     * @param pos 数据信息
     * @return 返回列表
     */
    public List<TopRankCategory> getTopRankCategoryList(String pos) {
        List<TopRankCategory> list = localDataStore.getTopRankCategories(pos);
        List<TopRankCategory> result = null;
        if (list == null || list.size() == 0) {
            result = dataCache.getTopRankCategories(pos);
        } else {
            result = list;
        }
        return result;
    }

    /**
     * 获取快捷栏按钮信息
     *
     * @return 自动按钮列表
     */

    public List<HWInfo> getAutoHWInfoList() {
        // Takes no pos. The fallback returns null rather than an empty list when dataCache has no
        // entries.
        List<HWInfo> list = localDataStore.copyHwInfos();
        List<HWInfo> result = null;
        if (list == null || list.size() == 0) {
            result = dataCache.getAutoHWInfos();
        } else {
            result = list;
        }
        return result;
    }

    /**
     * 获取手动按钮信息
     *
     * @param pos 数据信息
     * @return 手动按钮列表
     */

    public List<HWInfo> getMenualHWInfoList(String pos) {
        List<HWInfo> list = localDataStore.getHwInfos(pos);
        List<HWInfo> result = null;
        if (list == null || list.size() == 0) {
            result = dataCache.getMenualHWInfos(pos);
        } else {
            result = list;
        }
        return result;
    }

    /**
     * 获取屏幕中是否显示词条
     *
     * @param pos 数据信息
     * @return 返回是否隐藏
     */
    public boolean needHideHW(String pos) {
        List<String> hidePositionList = localDataStore.getCategoryNames();
        boolean hide = false;
        // A non-empty category list from localDataStore decides on its own; dataCache's hide list
        // is used only when that list is null or empty.
        if (hidePositionList == null || hidePositionList.size() <= 0) {
            hide = dataCache.needHideHW(pos);
        } else {
            hide = localDataStore.hasCategory(pos);
        }

        return hide;
    }

    /**
     * 上报TopRank News id
     *
     * @param newsId News id
     */
    public void uploadTopRankNewsId(int newsId) {
        // Posted even when offline, because the connection check happens on the handler thread.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = newsId;
        handler.sendMessage(msg);
    }

    /**
     * 退出manager实例
     */
    public void exit() {
        // Pending messages are removed, but one already running finishes. The Looper is then
        // quit, and the singleton is cleared, so getInstance creates a new object afterwards.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }

        if (handlerThread != null) {
            try {
                handlerThread.quit();
            } catch (Error e) {
            }
        }

        // Only in-memory data is cleared; the saved config file and the preference timestamps
        // stay.
        if (dataCache != null) {
            dataCache.clearCaches();
        }

        if (localDataStore != null) {
            localDataStore.clearCaches();
        }

        if (topRankReporter != null) {
            topRankReporter.reset();
        }

        // Guarded so that exit on an older object does not clear a newer singleton.
        synchronized (SearchProtocolManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
