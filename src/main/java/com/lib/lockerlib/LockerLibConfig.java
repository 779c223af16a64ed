package com.lib.lockerlib;

import com.impl.LockerLibDelegate;

/** The locker library's settings: its debug log switch and the host's delegate. */
public final class LockerLibConfig {
    public static final boolean DEBUG = false;

    static LockerLibDelegate delegate;

    public static void setDelegate(LockerLibDelegate d) {
        delegate = d;
    }
}
