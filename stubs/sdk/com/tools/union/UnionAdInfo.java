package com.tools.union;

/**
 * Stand-in for the Union offer tracker: what one tracked offer carries.
 */
public final class UnionAdInfo {
    public String packageName;
    public String impressionUrl;
    public String clickUrl;
    public int timeout;
}
