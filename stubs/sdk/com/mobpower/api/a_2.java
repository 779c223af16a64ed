package com.mobpower.api;

/**
 * Stand-in for the MobPower SDK, under the SDK's own short names that MobPowerNative calls: one plain ad,
 * titled (c) with its placement id; text d, icon i, image g and call to action k are empty; l is
 * its click registration kind (0: the view's children).
 */
public final class a_2 {
    public String c;
    public String d = "";
    public String g = "";
    public String i = "";
    public String k = "";
    public int l;

    public a_2(String title) {
        c = title;
    }
}
