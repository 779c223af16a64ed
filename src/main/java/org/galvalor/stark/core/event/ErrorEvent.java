package org.galvalor.stark.core.event;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * The result of one loader run for an ad unit.
 */
public class ErrorEvent extends StarkEvent {
    public static final int ID = 5;

    public ErrorEvent() {
        super(ID, null);
    }

    public ErrorEvent withParams(AdLoaderParameters parameters) {
        if (parameters != null) {
            params.putString("unit_id", parameters.getUnitId());
            params.putString("session_id", parameters.getSessionId());
        }
        return this;
    }

    public ErrorEvent withType(int type) {
        params.putInt("type", type);
        return this;
    }

    public ErrorEvent withIndex(int index) {
        params.putInt("index", index);
        return this;
    }

    public ErrorEvent withRequestCount(int count) {
        params.putInt("request_count", count);
        return this;
    }

    public ErrorEvent withErrorCode(NativeErrorCode errorCode) {
        putErrorCode(errorCode);
        return this;
    }
}
