package org.welberia.callshow.callback;

import android.content.Context;

public interface CallShowStatCallback {
    void onStat(Context context, int value);
}
