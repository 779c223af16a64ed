package com.android.commonlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The base of the app's screens: a screen in the base style has no title bar; one that is not
 * (a dialog-like screen) keeps the theme its manifest entry gives.
 */
public class CommonBaseActivity extends Activity {

    protected boolean usesBaseStyle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (usesBaseStyle()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }
}
