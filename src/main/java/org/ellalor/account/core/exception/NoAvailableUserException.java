package org.ellalor.account.core.exception;

/**
 * No logged-in account holds the value asked for.
 */
public class NoAvailableUserException extends Exception {
    public NoAvailableUserException(String message) {
        super(message);
    }
}
