package org.galvalor.stark.core.event;

import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * A loaded ad ready for the caller, or its images failing.
 */
public class LoadEvent extends StarkEvent {
    public static final int ID = 1;

    public LoadEvent(String trackKey) {
        super(ID, trackKey);
    }

    public LoadEvent withResult(NativeAdRequest request, String sourceId, String adId, NativeErrorCode errorCode) {
        putRequest(request);
        params.putString("source_id", sourceId);
        params.putString("ad_id", adId);
        putErrorCode(errorCode);
        return this;
    }

    public LoadEvent withTag(String tag) {
        params.putString("tag", tag);
        return this;
    }
}
