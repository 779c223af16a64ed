/*
 * Keeps the application context, can start a background refresh of search protocol data for the
 * locker position, and installs the logger used by the locker code. getInstance shares one object
 * created under double-checked locking, and init can then be called on it to set the logger.
 */
package org.solrirel.searchlocker.openapi;

import android.content.Context;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.searchconfig.ISearchLogger;
import org.solrirel.searchlocker.xal.SearchLockerLogger;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public class SearchLockerSdk {

    private Context appContext;
    private static volatile SearchLockerSdk instance;

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold an Activity.
     */
    public SearchLockerSdk(Context appContext, boolean mayUpdateData) {
        this.appContext = appContext.getApplicationContext();

        if (mayUpdateData) {
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SearchProtocolInfo prtinfo = new SearchProtocolInfo.ProtocolInfoBuilder()
                            .needHWData(true)
                            .needSEData(true)
                            .needTopSiteData(false)
                            .needTopRankData(true)
                            .build();
                    // This position name is the same as SearchLockerUtils.ENTRY_LOCKER, the key
                    // later used to read the engine lists.
                    prtinfo.pos = "locker";
                    SearchProtocolManager.getInstance(SearchLockerSdk.this.appContext).startUpdateData(prtinfo);
                }
            });
        }
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing object and
     * never start another refresh.
     */
    public static SearchLockerSdk getInstance(Context appContext, boolean mayUpdateData) {
        if (instance == null) {
            synchronized (SearchLockerSdk.class) {
                if (instance == null) {
                    instance = new SearchLockerSdk(appContext, mayUpdateData);
                }
            }
        }
        return instance;
    }

    public void init(ISearchLogger logger) {
        SearchLockerLogger.setLogger(logger);
    }
}
