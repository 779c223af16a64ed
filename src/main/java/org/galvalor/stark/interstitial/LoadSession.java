/*
 * Holds the state of one waterfall load over the sorted networks. loadNextAdapter creates the
 * adapter for the next network through the factory, sharing one adapterListener. A failure moves
 * on to the next network, and the first success ends the load. A single Handler timer, restarted
 * for each network, ends the whole load on timeout. The context is held weakly, and losing it
 * releases the session.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.bodensee.report.ReportInfo;
import org.galvalor.stark.interstitial.common.Preconditions;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

final class LoadSession {
    /**
     * Index of the next network to try; it is incremented before that network's adapter is
     * created.
     */
    int adapterIndex;
    List<InterstitialNetwork> networks;
    private TimeoutHandler timeoutHandler;
    private long timeoutMillis;
    WeakReference<Context> contextRef;
    // Whether a load is in progress.
    boolean loading;
    // Whether the session is destroyed.
    boolean destroyed;
    InterstitialAdListener listener;
    private CustomEventInterstitial currentAdapter;
    private String requestId;
    ReportInfo reportInfo;
    private String adUnitId;


    public LoadSession(Context context, List<InterstitialNetwork> networks,
                       String adUnitId, long timeoutMillis) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        this.contextRef = new WeakReference<>(context);
        this.adUnitId = adUnitId;
        this.networks = networks;
        this.timeoutMillis = timeoutMillis;
        // A Handler built without a looper binds to the constructing thread's looper, so timeouts
        // are delivered on that thread.
        this.timeoutHandler = new TimeoutHandler();
        this.requestId = UUID.randomUUID().toString();
        reportInfo = new ReportInfo(requestId);
        reportInfo.unitId = adUnitId;
        reportInfo.requestNum = 1;
        reportInfo.fillCount = 0;
        reportInfo.elapsedMillis = 0;
        reportInfo.fromCache = false;
        reportInfo.preloaded = false;
    }

    /**
     * The same listener serves every adapter. Its loading and destroyed checks are what let a
     * stale or late result be ignored.
     */
    CustomEventInterstitial.LoadListener adapterListener
            = new CustomEventInterstitial.LoadListener() {
        @Override
        public void onLoaded(InterstitialAd interstitialAd) {
            // A result that arrives after the timeout ended the load is dropped.
            if (!loading) {
                return;
            }
            // cancelTimeout also clears loading, so a second onLoaded for the same load is dropped
            // by the check above.
            cancelTimeout();

            Context context = getContext();
            if (context != null && !destroyed) {
                InterstitialEventsLogger.logUnitResult(context, reportInfo, 1, InterstitialErrorCode.RESULT_0K);
            }

            if (getContext() == null) {
                notifyError(InterstitialErrorCode.NULL_CONTEXT);
            } else if (!destroyed) {
                if (listener != null) {
                    listener.onInterstitialAdLoaded(interstitialAd);
                }
            }
        }

        @Override
        public void onFailed(InterstitialErrorCode errorCode) {
            if (!destroyed && loading) {
                // Example: with three networks, after the third is tried adapterIndex is 3. The
                // check fails, so the last network's error code goes to the caller.
                if (networks.size() > adapterIndex) {
                    loadNextAdapter();
                } else {
                    cancelTimeout();
                    notifyError(errorCode);
                }
            }
        }
    };

    final void loadNextAdapter() {
        final Context context = getContext();
        if (context == null) {
            notifyError(InterstitialErrorCode.NULL_CONTEXT);
            cancelTimeout();
            return;
        }

        // An adapter may fail synchronously inside createAdapter, which re-enters onFailed and
        // then this method for the following network before this call returns.
        InterstitialNetwork interstitialNetwork = networks.get(adapterIndex++);
        try {
            interstitialNetwork.setRequestId(requestId);
            currentAdapter = CustomEventInterstitialFactory
                    .createAdapter(context, interstitialNetwork, adapterListener);
        } catch (Exception e) {
            // This reports through the shared listener, so a creation failure still advances to
            // the next network.
            adapterListener.onFailed(InterstitialErrorCode.UNSPECIFIED);
            return;
        }

        // Each network gets the full timeoutMillis from its own start. A value of 0 or less
        // disables the timer.
        if (timeoutMillis > 0) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
        }
    }

    final void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        // Clearing loading here is what marks the load as finished for both adapter callbacks and
        // loadAd.
        loading = false;
    }

    final void release() {
        // LOADER_CANCEL is reported only when an active load is cut short. This runs before the
        // context is cleared and destroyed is set, because reportFailure needs both.
        if (loading && !destroyed && contextRef.get() != null) {
            reportFailure(InterstitialErrorCode.LOADER_CANCEL);
        }

        contextRef.clear();
        destroyed = true;
        cancelTimeout();

        if (currentAdapter != null) {
            // Only the most recently created adapter is destroyed; earlier ones in the waterfall
            // are not kept.
            currentAdapter.destroy();
        }
    }

    final class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A timeout ends the whole load, not just the current network. Clearing loading
            // keeps a late adapter result from reaching the caller.
            loading = false;
            notifyError(InterstitialErrorCode.NETWORK_TIMEOUT);
        }
    }

    final void notifyError(InterstitialErrorCode error) {
        if (listener != null) {
            this.listener.onInterstitialAdError(error);
        }
        // The caller is notified before the report is logged. Logging is skipped once the session
        // is destroyed or the context is gone.
        reportFailure(error);
    }

    private void reportFailure(InterstitialErrorCode error) {
        final Context context = getContext();
        if (context != null && !destroyed) {
            InterstitialEventsLogger.logUnitResult(context, reportInfo, 0, error);
        }
    }

    final Context getContext() {
        Context context = this.contextRef.get();
        if (context == null) {
            // Losing the context tears down the whole session, so every caller that receives null
            // here is already working with a released session.
            release();
        }
        return context;
    }
}
