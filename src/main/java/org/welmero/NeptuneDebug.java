package org.welmero;

public final class NeptuneDebug {
    public static final boolean DEBUG = false;
}
