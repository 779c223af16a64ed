package org.welberia.appexit.core;

import android.content.Context;

public interface AppExitStatCallback {
    void onStat(Context context, int value);
}
