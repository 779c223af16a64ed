package org.obsadex;

/**
 * Declares no members, so the implemented interface can have no abstract methods.
 */
public final class ObsadexStub$1 implements com.ishumei.g.a_2.a_3 {
}
