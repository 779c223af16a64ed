package org.evlelix.brand_sdk.d;

import java.util.List;

/** One brand ad as the splash shows it. */
public final class BrandAd {
    public int id;
    public String name;
    public int type;
    public int width;
    public int height;
    public int priority;
    public int duration;
    public int showCount;
    public String url;
    public int version;
    public List<String> tags;
    public List<String> names;
    public List<BrandItem> extras;
}
