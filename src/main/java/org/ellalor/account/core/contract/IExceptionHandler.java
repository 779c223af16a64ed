package org.ellalor.account.core.contract;

import android.content.Context;

@NotProguard
public interface IExceptionHandler {
    void handleException(Context context, int errorCode, String message);

    void onLogout();
}
