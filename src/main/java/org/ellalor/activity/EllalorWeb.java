/*
 * Holds a single process-wide GameCallback in a static field; each call replaces the previous one,
 * and passing null clears it.
 */
package org.ellalor.activity;

import org.ellalor.account.core.contract.NotProguard;

public class EllalorWeb {
    public static GameCallback gameListener;

    @NotProguard
    public static void setJsCallGameListener(GameCallback listener) {
        gameListener = listener;
    }

}
