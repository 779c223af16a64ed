package com.lib.ads;

import android.view.View;

/**
 * Performs an ad's click on the view the ad registered for it.
 */
public final class AdActionHandler {
    private final View adView;

    public AdActionHandler(View adView) {
        this.adView = adView;
    }

    public void handle() {
        adView.performClick();
    }
}
