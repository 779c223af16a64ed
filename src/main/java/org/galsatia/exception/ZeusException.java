package org.galsatia.exception;

import java.io.IOException;

/**
 * A Zeus request that could not be built or a reply that does not follow the Zeus framing.
 */
public class ZeusException extends IOException {

    public ZeusException(String message) {
        super(message);
    }
}
