package org.welberia.callshow.module;

interface CallStateCallback {
    void onStateChanged(String number, int state, String dismiss);

    void onEventChanged(String phone, int event, String data);
}
