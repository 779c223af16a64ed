/*
 * Holds the outcome of one request: an error code (0 means success), the HTTP status, any cause
 * and the parsed data. The no-argument constructor sets errorCode to -3, while the data
 * constructor keeps errorCode 0 and status 200.
 */
package org.galsatia;

public final class ZeusResponse<T> {

    /**
     * 0: there is no error
     */
    public int errorCode = 0;
    /**
     * protocol status code
     */
    public int statusCode = 200;
    /**
     * error raw cause
     */
    public Throwable error;

    public T data;

    public ZeusResponse() {
        errorCode = -3;
    }

    public ZeusResponse(int errorCode, int statusCode, Throwable e) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        error = e;
    }

    public ZeusResponse(int errorCode, int statusCode) {
        this(errorCode, statusCode, null);
    }

    public ZeusResponse(T data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "";
    }
}
