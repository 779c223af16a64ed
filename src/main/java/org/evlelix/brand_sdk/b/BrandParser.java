/*
 * Turns a response ByteBuffer into the root AdResponse table by overriding onParse of a
 * FlatBufferParser that is built with the given context.
 */
package org.evlelix.brand_sdk.b;

import android.content.Context;

import java.nio.ByteBuffer;

import org.evlelix.brand_sdk.e.AdResponse;
import org.galsatia.parser.FlatBufferParser;

public final class BrandParser extends FlatBufferParser {
	@Override
	protected final Object onParse(ByteBuffer byteBuffer) {
		return AdResponse.getRootAsAdResponse(byteBuffer);
	}

	public BrandParser(Context context) {
		super(context);
	}
}
