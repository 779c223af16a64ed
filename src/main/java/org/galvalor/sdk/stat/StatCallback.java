package org.galvalor.sdk.stat;

import android.content.Context;

/**
 * Receives the battery locker's statistics events.
 */
public interface StatCallback {
    void onStat(Context context, int value);
}
