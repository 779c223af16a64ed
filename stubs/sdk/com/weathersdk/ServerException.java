package com.weathersdk;

/**
 * Replacement of the weather SDK's error (the SDK is outside code): a failed request to the
 * weather server, with the HTTP status or -1 when the server could not be reached or answered
 * something unreadable.
 */
public class ServerException extends Exception {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
