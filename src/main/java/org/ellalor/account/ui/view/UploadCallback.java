/*
 * Receives the outcome of a profile photo upload for the profile center. onStart and onFinish show
 * and hide the loading indicator. onSuccess treats the payload as a string map and hands it to
 * handleResult, which stores the returned picture URL, shows the new image, saves the account and
 * calls updateProfile. A failure becomes a toast through the SDK exception handler.
 */
package org.ellalor.account.ui.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Map;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.ui.R;

class UploadCallback implements INetCallback {

    final ProfileCenterActivity activity;
    final Uri uri;

    UploadCallback(ProfileCenterActivity profileCenterActivity, Uri uri) {
        activity = profileCenterActivity;
        this.uri = uri;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast is unchecked; the map's "upic" entry carries the uploaded picture URL.
        handleResult((Map<String, String>) o);
    }

    @Override
    public void onStart() {
        activity.showLoading("");
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (AccountSDK.getExceptionHandler() != null) {
            if (errorCode == NetCode.NET_CONNECTION_ERROR) {
                AccountSDK.getExceptionHandler().handleException(
                        activity.getApplicationContext(),
                        NetCode.NEED_TOAST,
                        activity.getString(R.string.common_network_error,
                                activity.getString(R.string.save)));
            } else {
                AccountSDK.getExceptionHandler().handleException(
                        activity.getApplicationContext(),
                        NetCode.NEED_TOAST,
                        activity.getString(R.string.common_unknown_error,
                                activity.getString(R.string.save)));
            }
        }
    }

    public void handleResult(Map<String, String> map) {
        // A null map changes nothing.
        if (map != null) {
            // Marks the profile as changed on the activity once the upload has succeeded.
            activity.profileChanged = true;
            // type 0 uploads the avatar, any other the background picture
            if (activity.uploadPhotoType != 0) {
                // The background is drawn from the local file, not from the returned URL, and
                // isFinishing keeps a closing screen's views from being touched.
                if (!activity.isFinishing()) {
                    activity.backgroundIv.setImageDrawable(Drawable.createFromPath(
                            uri.getPath()));
                }
                activity.editedUser.mBGPictureUrl = map.get("upic");
            } else {
                activity.editedUser.mPictureUrl = map.get("upic");
                if (!activity.isFinishing()) {
                    // With an image loader, the avatar loads from the returned URL as a circle and
                    // any loader error is swallowed; without one, the local file is shown as it
                    // is.
                    if (AccountSDK.getLoadImageHandler() != null) {
                        try {
                            AccountSDK.getLoadImageHandler().loadCircleImage(
                                    activity, activity.avatarIv,
                                    activity.editedUser.mPictureUrl, null);
                        } catch (Exception e) {
                        }
                    } else {
                        activity.avatarIv.setImageDrawable(
                                Drawable.createFromPath(uri.getPath()));
                    }
                }
            }
            // The account takes the edited avatar URL whichever picture was uploaded. It is then
            // saved and an update broadcast is posted, and updateProfile runs with false and -1.
            activity.account.mPictureUrl = activity.editedUser.mPictureUrl;
            activity.account.updateCurrentAccount(activity);
            EllalorAccountReceiver.postAccountAction(activity,
                    "org.ellalor.account.action.UPDATE_INFO");
            activity.updateProfile(false, -1);
        }
    }
}
