/*
 * On the UI thread, finishes the crop screen after the cropped image has been saved, returning its
 * file Uri as the RESULT_OK data for the caller to read.
 */
package org.ellalor.account.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class CropResultRunnable implements Runnable {

    final CropRunnable parent;
    final Uri uri;

    CropResultRunnable(CropRunnable parent, Uri uri) {
        this.parent = parent;
        this.uri = uri;
    }

    @Override
    public void run() {
        parent.activity.dismissLoading();

        Intent intent = new Intent();
        intent.setData(uri);
        parent.activity.setResult(Activity.RESULT_OK, intent);
        parent.activity.finish();
    }
}
