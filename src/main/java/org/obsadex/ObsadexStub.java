/*
 * Nests a FingerprintCallback class, with no members of its own, that implements
 * com.ishumei.g.a_2.a_3.
 */
package org.obsadex;

public final class ObsadexStub {

    public static final class FingerprintCallback implements com.ishumei.g.a_2.a_3 {
    }
}
