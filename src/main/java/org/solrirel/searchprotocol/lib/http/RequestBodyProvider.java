package org.solrirel.searchprotocol.lib.http;

/**
 * Gives the encrypted body that a SecureRequest posts.
 */
public interface RequestBodyProvider {
    String buildRequestBody();
}
