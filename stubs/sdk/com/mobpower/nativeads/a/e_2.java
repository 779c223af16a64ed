package com.mobpower.nativeads.a;

import android.view.View;

import java.util.List;

import com.mobpower.api.a_2;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: a second ad channel;
 * the stand-in has none, so a loader's e stays null.
 */
public interface e_2 {
    void a(int count);

    void a(a_2 ad, View view, List<View> clickableViews);

    void a();
}
