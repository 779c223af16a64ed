package org.welberia.callshow.ad;

import android.content.Context;

public interface CallShowAd {
    void logEvent(Context context, int eventId);
}
