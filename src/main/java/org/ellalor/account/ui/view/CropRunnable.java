/*
 * Writes the crop view's output to a file in the image directory, off the UI thread, then passes
 * that file's Uri to CropResultRunnable on the UI thread.
 */
package org.ellalor.account.ui.view;

import android.net.Uri;

import java.io.File;

import org.ellalor.account.ui.component.cropview.CropUtil;
import org.ellalor.account.ui.utils.StorageUtils;

class CropRunnable implements Runnable {

    final CropPhotoActivity activity;

    CropRunnable(CropPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The file name is fixed, so every crop writes to the same path.
        Uri croppedUri = Uri.fromFile(new File(StorageUtils.getImageDir(activity),
                "cropped.jpg"));
        CropUtil.saveOutput(activity, croppedUri, activity.cropImageView.getOutput(), 90);
        activity.runOnUiThread(new CropResultRunnable(this, croppedUri));
    }
}
