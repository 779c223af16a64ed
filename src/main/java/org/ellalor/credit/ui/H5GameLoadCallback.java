/*
 * String network callback for H5GameActivity that shows the activity's loading indicator on start
 * and dismisses it on finish. All other results use DefaultNetCallback's handling.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.DefaultNetCallback;

class H5GameLoadCallback extends DefaultNetCallback<String> {

    final H5GameActivity activity;

    H5GameLoadCallback(H5GameActivity a) {
        super();
        activity = a;
    }

    @Override
    public void onStart() {

        activity.showLoading("", true);
    }

    @Override
    public void onFinish() {

        activity.dismissLoading();
    }
}
