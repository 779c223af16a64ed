package org.galvalor.stark.core.event;

import org.galvalor.stark.nativeads.NativeAdRequest;

/**
 * An ad's impression.
 */
public class ImpressionEvent extends StarkEvent {
    public static final int ID = 2;

    public ImpressionEvent(String trackKey) {
        super(ID, trackKey);
    }

    public ImpressionEvent withRequest(NativeAdRequest request, String sourceId, String adId) {
        putRequest(request);
        params.putString("source_id", sourceId);
        params.putString("ad_id", adId);
        return this;
    }

    public ImpressionEvent withTag(String tag) {
        params.putString("tag", tag);
        return this;
    }
}
