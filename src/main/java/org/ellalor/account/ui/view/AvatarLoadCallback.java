/*
 * Receives the HTTP response for an avatar image, decodes the body into a bitmap and hands it to
 * AvatarBitmapUpdater on the activity's UI thread. A failed request leaves the view unchanged.
 */
package org.ellalor.account.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class AvatarLoadCallback implements Callback {
    final ProfileCenterActivity activity;
    final ImageView avatarView;

    AvatarLoadCallback(ProfileCenterActivity profileCenterActivity, ImageView imageView) {
        this.activity = profileCenterActivity;
        this.avatarView = imageView;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
    }

    @Override
    public void onResponse(Call call, Response httpResponse) throws IOException {
        // OkHttp delivers this callback off the main thread, so the view is only touched through
        // runOnUiThread.
        byte[] bytes = httpResponse.body().bytes();
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A body that is not a decodable image gives null and is dropped silently.
        if (decodeByteArray == null) {
            return;
        }
        this.activity.runOnUiThread(new AvatarBitmapUpdater(this, decodeByteArray));
    }
}
