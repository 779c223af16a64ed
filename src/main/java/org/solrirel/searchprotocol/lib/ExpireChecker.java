/*
 * Decides, for each of four data models (search engine, HW, top sites, top rank), whether a fresh
 * request is due, using timestamps kept in shared preferences under keys suffixed with the
 * caller's pos. refresh copies the caller's flags and pos, loads the stored times, then runs one
 * check per model. Each check either records the current time as a new attempt or clears that
 * model's flag. If any flag is still set, the working copy goes to the listener's doRequestData.
 * update skips the checks and always hands the request to the listener.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import org.solrirel.searchprotocol.lib.sp.SearchProtocolSharedPref;

public class ExpireChecker {
    private Context context;
    private SearchRequester listener;
    /**
     * Expiry windows in milliseconds, compared with differences of System.currentTimeMillis
     * values; they are copied once in the constructor, so later changes to the global values do
     * not reach this instance.
     */
    private long seSucExpire;
    private long seFailExpire;
    private long hwExpire;
    private long topSiteSucExpire;
    private long topSiteFailExpire;
    private long topRankExpire;
    /**
     * Working copy of the caller's flags and pos; refresh clears flags in it, and every preference
     * key is built from its pos.
     */
    private SearchProtocolInfo protocolInfo;

    /**
     * Timestamps loaded by loadState; -1 means nothing has been recorded for the current pos.
     */
    private long seFailTime = -1;
    private long seSucTime = -1;
    private long hwTime = -1;
    private long tsFailTime = -1;
    private long tsSucTime = -1;
    private long topRankTime = -1;

    ExpireChecker(Context context) {
        this.context = context;
        this.seSucExpire = ProtocolGlobalProp.getInstance(context).getSESucExpire();
        this.seFailExpire = ProtocolGlobalProp.getInstance(context).getSEFailExpire();
        this.hwExpire = ProtocolGlobalProp.getInstance(context).getHWExpire();
        this.topSiteSucExpire = ProtocolGlobalProp.getInstance(context).getTopSiteSucExpire();
        this.topSiteFailExpire = ProtocolGlobalProp.getInstance(context).getTopSiteFailExpire();
        this.topRankExpire = ProtocolGlobalProp.getInstance(context).getTopRankExpire();
        this.protocolInfo = new SearchProtocolInfo();
    }

    public void setListener(SearchRequester listener) {
        this.listener = listener;
    }

    /**
     * Runs the four checks in order, each writing its own timestamp key, then requests only the
     * models whose flags survived.
     */
    public void refresh(SearchProtocolInfo protocolInfo) {
        loadState(protocolInfo);
        // true: means need to send request
        // false: means no need.
        long now = System.currentTimeMillis();

        // SE check
        if (this.protocolInfo.dataModelArray[0]) {
            // Example with seFailExpire 600000: never succeeded and last attempt 700000 ms ago
            // gives 700000 >= 600000, so the next branch records now and keeps the flag; 300000 ms
            // ago falls through to the final else.
            if (seSucTime == -1 && seFailTime == -1) {
                // first time request search engine url
                saveSeFailTime(now);
            } else if (seSucTime == -1 && now - seFailTime >= this.seFailExpire) {
                saveSeFailTime(now);
            } else if (seSucTime == -1 && seFailTime > now) {
                // system time may be reset
                seSucTime = -1;
                // The fail time lies in the future, so the clock went back; storing -1 for success
                // and a fresh fail time restarts the retry window from now.
                SearchProtocolSharedPref.setLong(context, getSeSucKey(), seSucTime);

                saveSeFailTime(now);
            } else if (seSucTime != -1 && seSucTime > now) {
                // system time may be reset
                seSucTime = -1;
                // A success time in the future is treated the same way: it is dropped so the
                // success window cannot block requests until the clock catches up.
                SearchProtocolSharedPref.setLong(context, getSeSucKey(), seSucTime);

                saveSeFailTime(now);
            } else if (seSucTime != -1 && now - seSucTime >= seSucExpire && now - seFailTime >= this.seFailExpire) {
                // Both windows must have passed. A success newer than seSucExpire or an attempt
                // newer than seFailExpire keeps the request back. A stored fail time of -1 makes
                // now - seFailTime equal to now + 1, so then only the age of the success counts.
                saveSeFailTime(now);
            } else {
                // No case matched, so this model is left out of the request.
                this.protocolInfo.dataModelArray[0] = false;
            }
        }

        // HW check
        if (this.protocolInfo.dataModelArray[1]) {
            // HW keeps one timestamp with no success/fail split: the first call or an expired
            // window records now and keeps the flag.
            if (hwTime == -1) {
                saveHwTime(now);
            } else if (hwTime != -1 && now - hwTime >= hwExpire) {
                saveHwTime(now);
            } else if (hwTime != -1 && hwTime > now) {
                // With a non-negative hwExpire, a future hwTime makes the previous difference
                // negative, so it lands here and is reset to the current time.
                hwTime = -1;
                SearchProtocolSharedPref.setLong(context, getHwKey(), hwTime);

                saveHwTime(now);
            } else {
                this.protocolInfo.dataModelArray[1] = false;
            }
        }

        // TopSite Check
        if (this.protocolInfo.dataModelArray[2]) {
            // Same five cases as the SE check, using the top-site keys and the topSiteSucExpire
            // and topSiteFailExpire windows.
            if (tsSucTime == -1 && tsFailTime == -1) {
                // first time request topSite url
                saveTsFailTime(now);
            } else if (tsSucTime == -1 && now - tsFailTime >= topSiteFailExpire) {
                saveTsFailTime(now);
            } else if (tsSucTime == -1 && tsFailTime > now) {
                // system time may be reset
                tsSucTime = -1;
                SearchProtocolSharedPref.setLong(context, getTsSucKey(), tsSucTime);

                saveTsFailTime(now);
            } else if (tsSucTime != -1 && tsSucTime > now) {
                // system time may be reset
                tsSucTime = -1;
                SearchProtocolSharedPref.setLong(context, getTsSucKey(), tsSucTime);

                saveTsFailTime(now);
            } else if (tsSucTime != -1 && now - tsSucTime >= topSiteSucExpire && now - tsFailTime >= topSiteFailExpire) {
                saveTsFailTime(now);
            } else {
                this.protocolInfo.dataModelArray[2] = false;
            }
        }

        // TopRank Check
        if (this.protocolInfo.dataModelArray[3]) {
            // Same single-timestamp scheme as the HW check, using topRankExpire.
            if (topRankTime == -1) {
                saveTopRankTime(now);
            } else if (topRankTime != -1 && now - topRankTime >= topRankExpire) {
                saveTopRankTime(now);
            } else if (topRankTime != -1 && topRankTime > now) {
                topRankTime = -1;
                SearchProtocolSharedPref.setLong(context, getTopRankKey(), topRankTime);

                saveTopRankTime(now);
            } else {
                this.protocolInfo.dataModelArray[3] = false;
            }
        }

        boolean isNeedUpdate = false;
        if (this.protocolInfo == null || this.protocolInfo.dataModelArray == null) {
            isNeedUpdate = false;
        } else {
            final int size = this.protocolInfo.dataModelArray.length;
            // Any one flag still true is enough to send a request; the loop does not stop early.
            for (int index = 0; index < size; index++) {
                if (this.protocolInfo.dataModelArray[index]) {
                    isNeedUpdate = true;
                }
            }
        }

        // With no listener set, the checks above still write their timestamps, but nothing is
        // requested.
        if (listener != null && isNeedUpdate) {
            // try to request data.
            listener.doRequestData(this.protocolInfo);
        }
    }

    /**
     * The clone must come first because every key getter reads pos from this.protocolInfo;
     * otherwise the times would load under the previous call's pos.
     */
    private void loadState(SearchProtocolInfo protocolInfo) {
        this.protocolInfo.clone(protocolInfo);

        // load time
        this.seSucTime = SearchProtocolSharedPref.getLong(context, getSeSucKey(), -1);
        this.seFailTime = SearchProtocolSharedPref.getLong(context, getSeFailKey(), -1);
        this.hwTime = SearchProtocolSharedPref.getLong(context, getHwKey(), -1);
        this.tsSucTime = SearchProtocolSharedPref.getLong(context, getTsSucKey(), -1);
        this.tsFailTime = SearchProtocolSharedPref.getLong(context, getTsFailKey(), -1);
        this.topRankTime = SearchProtocolSharedPref.getLong(context, getTopRankKey(), -1);
    }

    /**
     * The pos suffix gives each pos its own timestamps; a null or empty pos uses the bare key.
     */
    String buildSeSucKey(String pos) {
        return TextUtils.isEmpty(pos) ? "sp_key_se_request_suc_time"
                : ("sp_key_se_request_suc_time_" + pos);
    }
    private String getSeSucKey() {
        final String pos = getPos();
        return buildSeSucKey(pos);
    }

    String buildHwKey(String pos) {
        return TextUtils.isEmpty(pos) ? "sp_key_hw_request_time"
                : ("sp_key_hw_request_time_" + pos);
    }
    private String getHwKey() {
        final String pos = getPos();
        return buildHwKey(pos);
    }

    String buildTsSucKey(String pos) {
        return TextUtils.isEmpty(pos) ? "sp_key_ts_request_suc_time"
                : ("sp_key_ts_request_suc_time_" + pos);
    }
    private String getTsSucKey() {
        final String pos = getPos();
        return buildTsSucKey(pos);
    }

    private String getSeFailKey() {
        final String pos = getPos();
        return TextUtils.isEmpty(pos) ? "sp_key_se_request_fail_time"
                : ("sp_key_se_request_fail_time_" + pos);
    }

    private String getTsFailKey() {
        final String pos = getPos();
        return TextUtils.isEmpty(pos) ? "sp_key_ts_request_fail_time"
                : ("sp_key_ts_request_fail_time_" + pos);
    }

    String buildTopRankKey(String pos) {
        return TextUtils.isEmpty(pos) ? "sp_key_top_rank_request_time"
                : ("sp_key_top_rank_request_time_" + pos);
    }
    private String getTopRankKey() {
        final String pos = getPos();
        return buildTopRankKey(pos);
    }

    /**
     * Without a working copy, the keys fall back to their unsuffixed form.
     */
    private String getPos() {
        return protocolInfo == null ? "" : protocolInfo.pos;
    }


    private final void saveHwTime(long now) {
        SearchProtocolSharedPref.setLong(context, getHwKey(), now);
    }

    /**
     * Records an attempt time; refresh stores attempts as fail times, and success times are only
     * reset here, never set.
     */
    private final void saveSeFailTime(long now) {
        SearchProtocolSharedPref.setLong(context, getSeFailKey(), now);
    }

    private final void saveTsFailTime(long now) {
        SearchProtocolSharedPref.setLong(context, getTsFailKey(), now);
    }

    private final void saveTopRankTime(long now) {
        SearchProtocolSharedPref.setLong(context, getTopRankKey(), now);
    }

    /**
     * No expiry check and no timestamp write: it loads state, then passes the caller's own object,
     * not the working copy, to the listener.
     */
    public void update(SearchProtocolInfo protocolInfo) {
        loadState(protocolInfo);
        if (listener != null) {
            listener.doRequestData(protocolInfo);
        }
    }
}
