package org.galvalor.stark.core.event;

import android.os.Bundle;

import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * One analytics record of the native ad SDK: an event id and its parameters.
 */
public abstract class StarkEvent {
    public final int eventId;
    public final Bundle params = new Bundle();

    StarkEvent(int eventId, String trackKey) {
        this.eventId = eventId;
        if (trackKey != null) {
            params.putString("track_key", trackKey);
        }
    }

    final void putRequest(NativeAdRequest request) {
        if (request != null) {
            params.putString("unit_id", request.unitId);
            params.putString("placement_id", request.placementId);
            params.putString("session_id", request.sessionId);
            params.putInt("request_type", request.requestType);
        }
    }

    final void putErrorCode(NativeErrorCode errorCode) {
        if (errorCode != null) {
            params.putString("result_code", errorCode.code);
        }
    }

    @Override
    public String toString() {
        return eventId + " " + params;
    }
}
