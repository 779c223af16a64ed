/*
 * Loads one rewarded ad by trying placements in list order until one loads or the list runs out.
 * loadNext builds an adapter for the placement at adIndex through RewardAdapterLoader, and arms a
 * timeout message when timeoutMs is positive. adapterListener then either forwards a loaded ad to
 * the RewardAdListener, or on error calls loadNext again while placements remain. Results go to
 * RewardTracker with requestInfo only while the context lives and the loader is not cancelled.
 */
package org.galvalor.stark.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.galvalor.stark.reward.stats.RewardTracker;
import org.galvalor.stark.reward.stats.model.RequestInfo;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.reward.listener.RewardAdListener;

public final class RewardAdLoader {
    /**
     * Set by cancel, which getContext also runs once the context is gone. Afterwards adapter
     * errors are ignored, loaded ads are not forwarded and nothing is reported to RewardTracker.
     */
    public boolean cancelled;
    RewardAdListener listener;
    public List<RewardPlacement> placements;
    public RequestInfo requestInfo;
    /**
     * Index of the next placement loadNext will try. It only counts up, so one loader walks the
     * list once.
     */
    public int adIndex;
    public boolean loading;

    public WeakReference<Context> contextRef;

    private String requestId;
    private String placementId;
    private long timeoutMs;
    private TimeoutHandler timeoutHandler;

    private RewardAdapter adapter;
    RewardAdapter.Listener adapterListener = new RewardAdapter.Listener() {
        @Override
        public final void onRewardAdLoaded(RewardAd rewardAd) {
            // Clearing the timeout first keeps the timeout handler from also reporting
            // NETWORK_TIMEOUT for this load.
            removeTimeout();
            Context context = getContext();
            if (context != null && !cancelled) {
                RewardTracker.report(context, requestInfo, 1, RewardError.RESULT_0K);
            }
            // If the context is gone, getContext has already cancelled the loader, so the listener
            // hears NULL_CONTEXT but the tracker gets no report.
            if (getContext() == null) {
                notifyError(RewardError.NULL_CONTEXT);
            } else if (!cancelled && listener != null) {
                listener.onRewardAdLoaded(rewardAd);
            }
        }

        @Override
        public final void onRewardAdError(RewardError rewardError) {
            if (cancelled) {
                return;
            }
            // Fall back to the next placement before reporting the failure
            if (placements.size() > adIndex) {
                // With three placements, errors at adIndex 1 and 2 try placements 1 and 2, and the
                // error at adIndex 3 goes to notifyError. The old timeout is dropped because
                // loadNext arms a new one.
                timeoutHandler.removeCallbacksAndMessages(null);
                loadNext();
                return;
            }
            notifyError(rewardError);
            removeTimeout();
        }
    };

    /**
     * Fires when no adapter answered within timeoutMs. After NETWORK_TIMEOUT it nulls listener, so
     * later adapter results reach no one.
     */
    final class TimeoutHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            loading = false;
            notifyError(RewardError.NETWORK_TIMEOUT);
            listener = null;
        }
    }

    public RewardAdLoader(
            Context context,
            List<RewardPlacement> placements,
            String placementId,
            long timeoutMs) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        this.contextRef = new WeakReference<>(context);
        this.placementId = placementId;
        this.placements = placements;
        this.timeoutMs = timeoutMs;
        this.timeoutHandler = new TimeoutHandler();
        this.requestId = UUID.randomUUID().toString();
        this.requestInfo = new RequestInfo(this.requestId);
        RequestInfo requestInfo = this.requestInfo;
        requestInfo.placementId = placementId;
        requestInfo.requestType = 1;
        requestInfo.loadedCount = 0;
        requestInfo.loadDuration = 0;
        requestInfo.isCached = false;
        requestInfo.isShown = false;
    }

    public final void loadNext() {
        Context context = getContext();
        if (context == null) {
            notifyError(RewardError.NULL_CONTEXT);
            removeTimeout();
            return;
        }
        // adIndex is advanced before the adapter is created. This way a synchronous onRewardAdError from
        // createAdapter moves on to the following placement. Callers must keep adIndex below
        // placements.size(), or get throws.
        RewardPlacement next = this.placements.get(this.adIndex++);
        // A timeoutMs of 0 or less arms no loader timeout.
        if (this.timeoutMs > 0) {
            this.timeoutHandler.sendEmptyMessageDelayed(0, this.timeoutMs);
        }
        try {
            next.requestId = this.requestId;
            // session_id is added only when extras exist and lack one, so a value already there is
            // kept.
            if (!(next.extras == null || next.extras.containsKey("session_id"))) {
                next.extras.put("session_id", next.requestId);
            }
            this.adapter = RewardAdapterLoader.createAdapter(context, next, this.adapterListener);
        } catch (Exception e) {
            notifyError(RewardError.UNSPECIFIED);
        }
    }

    final void removeTimeout() {
        this.timeoutHandler.removeCallbacksAndMessages(null);
        this.loading = false;
    }

    public final void cancel() {
        // LOADER_CANCEL is reported only while loading, before the first cancel and while the
        // context lives. The check must come before the reference is cleared and cancelled is set.
        if (this.loading && !this.cancelled && this.contextRef.get() != null) {
            reportError(RewardError.LOADER_CANCEL);
        }
        this.contextRef.clear();
        this.cancelled = true;
        removeTimeout();
        if (this.adapter != null) {
            this.adapter.cancelTimeout();
        }
    }

    /**
     * The listener is told even after cancel; only the tracker report is skipped then.
     */
    public final void notifyError(RewardError rewardError) {
        if (this.listener != null) {
            this.listener.onRewardAdError(rewardError);
        }
        reportError(rewardError);
    }

    private void reportError(RewardError errorCode) {
        Context context = getContext();
        if (context != null && !this.cancelled) {
            RewardTracker.report(context, this.requestInfo, 0, errorCode);
        }
    }

    /**
     * A cleared reference cancels the loader as a side effect. cancel reads contextRef directly,
     * so this does not recurse.
     */
    final Context getContext() {
        Context context = this.contextRef.get();
        if (context == null) {
            cancel();
        }
        return context;
    }
}
