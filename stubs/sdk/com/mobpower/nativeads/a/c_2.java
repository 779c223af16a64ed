package com.mobpower.nativeads.a;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworks;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the native loader of a
 * placement. b: ads wanted; c: callbacks; d, e, f: channels; g: pool; h: loading; i: channel
 * order; j: next channel; k: ads of this load. A registered view counts an impression when first
 * on screen and a click when tapped.
 */
public final class c_2 {
    public static final String a = "MobPower";

    public int b = 1;
    public com.mobpower.api.c_2 c;
    public d_2 d;
    public e_2 e;
    public f_2 f;
    public a_2 g = new a_2();
    public boolean h;
    public List<Integer> i = Arrays.asList(0);
    public int j;
    public List<com.mobpower.api.a_2> k = new ArrayList<>();

    public c_2(String placementId) {
        d = new d_2(this, placementId);
    }

    public void a(final com.mobpower.api.a_2 ad, View view, List<View> clickableViews) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                AdNetworks.countImpression(ad.c);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdNetworks.countClick(ad.c);
                if (c != null) {
                    c.a();
                }
            }
        };
        view.setOnClickListener(onClick);
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(onClick);
            }
        }
    }
}
