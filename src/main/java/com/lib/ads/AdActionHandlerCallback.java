package com.lib.ads;

/**
 * Told when the user pressed an ad's button, with the handler that performs the ad's click and
 * the button.
 */
public interface AdActionHandlerCallback {
    void onAdClick(AdActionHandler handler, Object view);
}
