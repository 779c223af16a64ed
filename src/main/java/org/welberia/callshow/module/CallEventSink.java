package org.welberia.callshow.module;

import org.welberia.callshow.model.CallLogEntry;

/**
 * What the call-state tracker reports to: CallShowManager.
 */
interface CallEventSink {
    void dismissNotification();

    void showCallNotification(CallLogEntry entry);

    void showMissedCallNotification(CallLogEntry entry);

    void loadAd();
}
