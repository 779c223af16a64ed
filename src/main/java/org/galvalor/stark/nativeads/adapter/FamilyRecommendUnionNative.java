/*
 * Loads app-recommendation offers for the union native ad: a background task returns cached offers
 * when they still cover the ads being shown, and otherwise refreshes them. A UI-thread
 * continuation then hands the result to onOffersLoaded. It also resets the stored loop index
 * whenever the first offered package differs from the one last stored. The loop index and last
 * package name live in the "stark_shared_prefs" store. They are read through SharedPrefUtil and
 * written through content-provider URIs.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.AppDownloadInfo;
import org.dions.zurich.ZurichLib;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.share.MutiProcessSharedPrefProvider;
import org.galvalor.stark.share.SharedPrefUtil;

public class FamilyRecommendUnionNative extends UnionNative {
    @Override
    protected final CustomEventType getEventType() {
        return CustomEventType.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected final void requestOffers() {
        Task.call(new Callable<AdvertisingProfile>() {
            @Override
            public final AdvertisingProfile call() throws Exception {
                return fetchProfile();
            }

            // Reuses the cache only if it is unexpired and still has enough apps after the stored
            // loop index; e.g. adCount 3, lastIndex 5, 8 apps gives 3 <= 3 and is reused, but
            // lastIndex 6 gives 3 <= 2 and forces a refresh.
            private AdvertisingProfile fetchProfile() throws Exception {
                AdvertisingProfile profile = null;
                try {
                    final int lastIndex = getLastLoopIndex();
                    int placementId = adCount;
                    final ZurichLib zurichLib = ZurichLib.getInstance(context);
                    profile = zurichLib.getCachedOffers(offerSource, offerPlacement, offerCategory);
                    if (profile != null && profile.appList != null) {
                        int totalCount = profile.appList.size();
                        if (!profile.isExpired() && ((placementId == 1 && lastIndex < totalCount) || placementId <= totalCount - lastIndex)) {
                            return profile;
                        }
                    }
                    // get() blocks this background thread until the refresh finishes, so the cache
                    // read below sees the new offer list.
                    zurichLib.updateOfferList(offerSource, offerPlacement, offerCategory).get();
                    profile = zurichLib.getCachedOffers(offerSource, offerPlacement, offerCategory);
                } catch (Exception error) {
                    // the last profile read from the cache is returned
                }
                return profile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AdvertisingProfile, Object>() {
            @Override
            public final Object then(Task<AdvertisingProfile> task) throws Exception {
                // Runs on the UI thread; with a null listener the loaded offers are dropped and
                // the stored index is left unchanged.
                if (task != null && listener != null) {
                    AdvertisingProfile profile = task.getResult();
                    if (profile != null && !profile.isExpired() && profile.appList != null && profile.appList.size() > 0) {
                        String lastFetchApp = SharedPrefUtil.getString(context, "sp.key.last.package.name", "stark_shared_prefs", "");
                        AppDownloadInfo appInfo = profile.appList.get(0);
                        if (appInfo != null) {
                            String packageName = appInfo.packageName;
                            // A new first package means a new offer list, so the loop index
                            // restarts at 0 and the new name is stored for the next comparison.
                            if (!TextUtils.isEmpty(packageName) && !packageName.equals(lastFetchApp)) {
                                setLastLoopIndex(0);
                                ContentValues values = new ContentValues();
                                values.put("sp.key.last.package.name", packageName);
                                context.getContentResolver()
                                        .update(Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context)
                                        + "/put/string/stark_shared_prefs"), values, null, null);
                            }
                        }
                    }
                    // Called even when the profile is null, expired or empty, so the base class
                    // always gets an answer.
                    onOffersLoaded(profile);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected final int getLastLoopIndex() {
        return SharedPrefUtil.getInt(this.context, "sp.key.last.loop.index", "stark_shared_prefs");
    }

    @Override
    protected final void setLastLoopIndex(int startAppLoopNum) {
        // Writes go through the provider's "/put/integer" URI rather than through SharedPrefUtil.
        Context context = this.context;
        ContentValues values = new ContentValues();
        values.put("sp.key.last.loop.index", startAppLoopNum);
        context.getContentResolver()
                .update(Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context) + "/put/integer/stark_shared_prefs"),
                values, null, null);
    }
}
