package org.galvalor.stark.core.event;

import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * The result of one source's request: its error code, or RESULT_0K, and the code it replaced.
 */
public class ErrorEventBuilder extends StarkEvent {
    public static final int ID = 4;

    public ErrorEventBuilder(String trackKey) {
        super(ID, trackKey);
    }

    public ErrorEventBuilder withResult(NativeAdRequest request, String sourceId, NativeErrorCode errorCode, String subCode) {
        putRequest(request);
        params.putString("source_id", sourceId);
        putErrorCode(errorCode);
        params.putString("sub_code", subCode);
        return this;
    }

    public ErrorEventBuilder withIndex(int index) {
        params.putInt("index", index);
        return this;
    }

    public ErrorEventBuilder withTag(String tag) {
        params.putString("tag", tag);
        return this;
    }
}
