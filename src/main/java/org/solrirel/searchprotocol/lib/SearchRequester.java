/*
 * Single-method callback that SearchProtocolManager implements and passes to
 * ExpireChecker.setListener; an implementation starts a data request for the given info.
 */
package org.solrirel.searchprotocol.lib;

public interface SearchRequester {
    void doRequestData(SearchProtocolInfo requestInfo);
}
