/*
 * Getters exposing an ad unit's identifiers, version, raw payload and impression URLs.
 */
package org.galvalor.splash.sdk.config2;

import java.util.List;

public interface AdConfigSource {

	String getAdUnitId();

	String getPlacementId();

	String getVersion();

	byte[] getPayload();

	List<String> getImpressionUrls();

}
