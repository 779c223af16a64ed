/*
 * Backs a bound service with one ISearchService stub whose methods forward to the
 * SearchProtocolManager singleton. onCreate must run first to obtain the manager. Until then, and
 * after onDestroy clears it, list queries return null, image URL queries return "", needHideHW
 * returns false and the update calls do nothing. onBind hands out that single stub, which
 * onDestroy drops together with the manager.
 */
package org.solrirel.searchprotocol.lib.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.TopSiteInfo;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

public class SearchServiceHelper implements ISearchServiceHelper {
    /**
     * Application context taken in onCreate; null before that.
     */
    private Context context = null;
    /**
     * Read by every stub method; null before onCreate and after onDestroy.
     */
    private SearchProtocolManager searchManager = null;

    /**
     * Created once with the helper, so each bind returns the same binder until onDestroy.
     */
    private org.solrirel.searchprotocol.lib.service.ISearchService.Stub serviceStub = new org.solrirel.searchprotocol.lib.service.ISearchService.Stub() {

        @Override
        public final List<HWInfo> getAutoHWInfoList() {
            if (searchManager != null) {
                return searchManager.getAutoHWInfoList();
            }
            return null;
        }

        @Override
        public final List<HWInfo> getMenualHWInfoList(String category) {
            if (searchManager != null) {
                return searchManager.getMenualHWInfoList(category);
            }
            return null;
        }

        @Override
        public final String getSEBarImgUrl(String category) {
            if (searchManager != null) {
                return searchManager.getSEBarImgUrl(category);
            }
            // Falls back to an empty string rather than null when no manager exists.
            return "";
        }

        @Override
        public final List<SEInfo> getSEInfoList(String countryCode) {
            if (searchManager != null) {
                return searchManager.getSEInfoList(countryCode);
            }
            return null;
        }

        @Override
        public final List<TopSiteInfo> getTopSiteInfoList(String countryCode) {
            if (searchManager != null) {
                return searchManager.getTopSiteInfoList(countryCode);
            }
            return null;
        }

        @Override
        public final List<TopRankCategory> getTopRankCategoryList(String countryCode) {
            if (searchManager != null) {
                return searchManager.getTopRankCategoryList(countryCode);
            }
            return null;
        }

        @Override
        public final boolean needHideHW(String category) {
            if (searchManager != null) {
                return searchManager.needHideHW(category);
            }
            // Reports false when no manager exists.
            return false;
        }

        @Override
        public final String getSEBackImageUrl(String category) {
            if (searchManager != null) {
                return searchManager.getSEBackImageUrl(category);
            }
            return "";
        }

        @Override
        public final void startUpdateData(SearchProtocolInfo info) {
            if (searchManager != null) {
                // Skipped silently when no manager exists; the caller gets no error.
                searchManager.startUpdateData(info);
            }

        }

        @Override
        public final void startUpdateDataDirectly(SearchProtocolInfo info){
            if (searchManager != null) {
                searchManager.startUpdateDataDirectly(info);
            }
        }
    };

    @Override
    public void onCreate(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // component passed in. A null context throws here.
        this.context = context.getApplicationContext();
        // A repeated onCreate keeps the existing manager instead of fetching it again.
        if (searchManager == null) {
            searchManager = SearchProtocolManager.getInstance(this.context);
        }
    }

    @Override
    public void onDestroy() {
        if (serviceStub != null) {
            // From here on, onBind returns null.
            serviceStub = null;
        }
        if (searchManager != null) {
            // exit runs before the reference is dropped, so a later onCreate calls getInstance
            // again.
            searchManager.exit();
            searchManager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same stub on every call and ignores the intent.
        return serviceStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Always true, whatever the intent.
        return true;
    }
}
