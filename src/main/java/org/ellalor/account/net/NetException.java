package org.ellalor.account.net;

import org.ellalor.account.core.contract.NotProguard;

/**
 * A failed request: a server error_code or one of the NetCode values.
 */
@NotProguard
public class NetException extends Exception {
    private final int errorCode;

    public NetException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
