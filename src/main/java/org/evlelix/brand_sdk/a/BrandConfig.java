/*
 * Supplies the tags, channel, token, signature hash and client id that BrandRequest forwards.
 */
package org.evlelix.brand_sdk.a;

import java.util.List;

public interface BrandConfig {
	List<String> getTags();

	String getChannelId();

	String getToken();

	byte[] getSignatureHash();

	String getClientId();
}
