/*
 * Receives each request's finished NetworkStats once registered through
 * NetworkClient.addStatsListener.
 */
package org.galsatia;

public interface StatsListener {

    public void onStats(NetworkStats sessionStats);
}
