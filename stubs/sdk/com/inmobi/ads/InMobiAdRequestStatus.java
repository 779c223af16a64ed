package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK: why a request failed.
 */
public final class InMobiAdRequestStatus {

    public enum StatusCode {
        NO_FILL,
        INTERNAL_ERROR,
        NETWORK_UNREACHABLE,
        SERVER_ERROR,
        REQUEST_INVALID
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
