package com.mobpower.nativeads.a;

import java.util.ArrayList;
import java.util.List;


/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: the pool of loaded ads
 * not yet handed out (a) and of ads handed out (b).
 */
public final class a_2 {
    public final List<com.mobpower.api.a_2> a = new ArrayList<>();
    public final List<com.mobpower.api.a_2> b = new ArrayList<>();

    /** Up to n pooled ads. */
    public List<com.mobpower.api.a_2> a(int n) {
        return new ArrayList<>(a.subList(0, Math.min(n, a.size())));
    }

    /** Marks the ads as handed out. */
    public void a(List<com.mobpower.api.a_2> ads) {
        a.removeAll(ads);
        b.addAll(ads);
    }
}
