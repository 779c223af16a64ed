package com.taldario.weather.refresh;

/**
 * Hears the pull-to-refresh of a MaterialRefreshLayout.
 */
public interface MaterialRefreshListener {
    /** The user let go far enough down, or the page asked for a refresh: load again. */
    void onRefresh();

    void onPullDown();

    void onPullUp();
}
