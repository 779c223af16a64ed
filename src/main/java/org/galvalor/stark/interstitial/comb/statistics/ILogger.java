package org.galvalor.stark.interstitial.comb.statistics;

/**
 * The host's statistics for an InterstitialLoader: events are logged as base code plus offset.
 */
public interface ILogger {
    int getStatisticBaseCode();

    void logEvent(int event);
}
