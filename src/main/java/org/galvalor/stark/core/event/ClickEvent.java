package org.galvalor.stark.core.event;

import org.galvalor.stark.nativeads.NativeAdRequest;

/**
 * A click on an ad.
 */
public class ClickEvent extends StarkEvent {
    public static final int ID = 3;

    public ClickEvent(String trackKey) {
        super(ID, trackKey);
    }

    public ClickEvent withRequest(NativeAdRequest request, String adId, String sourceId) {
        putRequest(request);
        params.putString("source_id", sourceId);
        params.putString("ad_id", adId);
        return this;
    }

    public ClickEvent withTag(String tag) {
        params.putString("tag", tag);
        return this;
    }
}
