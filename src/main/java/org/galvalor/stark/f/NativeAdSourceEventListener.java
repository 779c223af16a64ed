/*
 * Declares the six callbacks for one native ad source's lifecycle. Each receives the ad unit id
 * and the source's event type, and load failures also receive an error code.
 */
package org.galvalor.stark.f;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;

public interface NativeAdSourceEventListener {

    void onAdLoaded(String adUnitId, CustomEventType customEventType);

    void onAdLoadFailed(String adUnitId, CustomEventType customEventType, NativeErrorCode errorCode);

    void onAdImpressed(String adUnitId, CustomEventType customEventType);

    void onAdClicked(String adUnitId, CustomEventType customEventType);

    void onAdRequested(String adUnitId, CustomEventType customEventType);

    void onAdExpired(String adUnitId, CustomEventType customEventType);
}
