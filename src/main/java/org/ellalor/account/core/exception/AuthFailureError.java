package org.ellalor.account.core.exception;

/**
 * A request could not be signed for the current account.
 */
public class AuthFailureError extends Exception {
    public AuthFailureError(String message) {
        super(message);
    }
}
