/*
 * Holds an enum of network kinds: NO_NET, G2, G3, G4 and WIFI.
 */
package com.velraria.util;

public final class NetworkType {
    public static enum NetworkKind {
        NO_NET,
        G2,
        G3,
        G4,
        WIFI
    }
}
