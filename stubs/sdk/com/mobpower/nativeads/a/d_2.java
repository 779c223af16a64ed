package com.mobpower.nativeads.a;

import java.util.ArrayList;
import java.util.List;

import com.mobpower.api.a_2;
import com.mobpower.api.b_2;

import standin.AdNetworks;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the network request of
 * a loader: answers on the main looper with plain ads, or with b_2.NO_FILL when a test switched
 * "mobpower" to no-fill. b is the placement id; c holds the ads of the last answer.
 */
public final class d_2 {
    private final c_2 loader;
    public String b;
    public List<a_2> c = new ArrayList<>();

    d_2(c_2 loader, String placementId) {
        this.loader = loader;
        b = placementId;
    }

    public void a(final int count) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                loader.h = false;
                if (b == null || loader.c == null) {
                    return;
                }
                if (AdNetworks.isNoFill("mobpower")) {
                    b_2 error = new b_2();
                    error.a = b_2.NO_FILL;
                    loader.c.a(error);
                    return;
                }
                c.clear();
                for (int i = 0; i < count; i++) {
                    c.add(new a_2(b));
                }
                loader.k.addAll(c);
                loader.c.a(new ArrayList<>(loader.k));
            }
        });
    }
}
