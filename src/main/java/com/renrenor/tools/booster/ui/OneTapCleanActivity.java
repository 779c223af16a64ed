package com.renrenor.tools.booster.ui;

import com.renrenor.launcher.stats.EventStatistics;

/**
 * The one-tap clean of the desktop shortcut the home screen adds.
 */
public class OneTapCleanActivity extends OneTapTurboCleanActivity {

    @Override
    protected void reportCleanStat() {
        EventStatistics.logEvent(context, 10129);
    }
}
