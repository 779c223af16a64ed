/*
 * Posted to the UI thread to put an already decoded avatar bitmap into the image view held by its
 * AvatarLoadCallback.
 */
package org.ellalor.account.ui.view;

import android.graphics.Bitmap;

class AvatarBitmapUpdater implements Runnable {
    final Bitmap bitmap;
    final AvatarLoadCallback parent;

    AvatarBitmapUpdater(AvatarLoadCallback avatarLoadCallback, Bitmap bitmap) {
        this.parent = avatarLoadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.parent.avatarView.setImageBitmap(this.bitmap);
    }
}
