/*
 * Handles the save of one profile field, identified by fieldId. onStart and onFinish show and hide
 * the loading indicator. A failure rolls editedUser back to currentUser and toasts the reason,
 * while success commits editedUser, broadcasts an info update and refreshes the view for that
 * field. The userInfoEdited flag set on success is read by UserInfoCallback to decide whether a
 * freshly loaded user may overwrite the stored account.
 */
package org.ellalor.account.ui.view;

import android.text.TextUtils;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.utils.StorageUtils;

class ProfileFieldSaveCallback implements INetCallback {
    final ProfileCenterActivity activity;
    final int fieldId;

    ProfileFieldSaveCallback(ProfileCenterActivity profileCenterActivity, int fieldId) {
        this.activity = profileCenterActivity;
        this.fieldId = fieldId;
    }

    @Override
    public void onSuccess(Object obj) {
        onFieldSaved((String) obj);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Rolling back first discards the rejected edit, so the next edit starts from the last
        // saved state.
        activity.editedUser = activity.currentUser.clone();
        if (AccountSDK.getExceptionHandler() != null) {
            if (errorCode == NetCode.NET_CONNECTION_ERROR) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_network_error, activity.getString(R.string.save)));
            } else if (errorCode == NetCode.ERR_EXCEED_LENGTH) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_exceed_error));
            } else {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_unknown_error, activity.getString(R.string.save)));
            }
        }
    }

    @Override
    public void onStart() {
        activity.showLoading("");
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    public void onFieldSaved(String result) {
        // The flag is set before the guards below, so even a save whose result is dropped marks
        // the profile as edited.
        activity.userInfoEdited = true;
        if (activity.currentUser != null && activity.editedUser != null && !activity.isFinishing()) {
            // The nickname comparison needs currentUser still holding the old value. It must run
            // before currentUser is replaced below; after that both sides match and the account
            // would never update.
            if (!(activity.account == null || TextUtils.equals(activity.currentUser.mNickName, activity.editedUser.mNickName))) {
                activity.account.mNickName = activity.editedUser.mNickName;
                activity.account.updateCurrentAccount(activity);
            }
            EllalorAccountReceiver.postAccountAction(activity, "org.ellalor.account.action.UPDATE_INFO");
            activity.currentUser.updateOrInsert(activity, activity.editedUser, false);
            activity.currentUser = activity.editedUser.clone();
            // Refresh the view of the field that was saved
            switch (fieldId) {
                case 309:
                    activity.nickNameView.setText(activity.editedUser.mNickName);
                    break;
                case 310:
                    // This case reads the name from selectedItem rather than from editedUser.
                    activity.itemNameView.setText(activity.selectedItem.mName);
                    break;
                case 311:
                    activity.selfInfoView.setText(activity.editedUser.mSelfInfo);
                    break;
                case 312:
                    activity.userNameView.setText(activity.editedUser.mUserName);
                    break;
                case 313:
                    // A null hobby list leaves the view showing its previous text.
                    if (activity.editedUser.mHobbies != null) {
                        activity.hobbiesView.setText(StorageUtils.formatHobbies(activity.editedUser.mHobbies));
                        break;
                    }
                    break;
                case 320:
                    activity.educationView.setText(activity.editedUser.mEducation.toString());
                    break;
                case 321:
                    // A null address is shown as an empty string.
                    activity.addressView.setText(activity.editedUser.mAddress.address == null ? "" : activity.editedUser.mAddress.address);
                    break;
                case 322:
                    activity.workExpView.setText(activity.editedUser.mWorkExp);
                    break;
                case 323:
                    activity.genderView.setText(StorageUtils.formatGender(activity.editedUser.mGender));
                    break;
            }
            // The success toast needs an exception handler; without one the save completes
            // silently.
            if (AccountSDK.getExceptionHandler() != null) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_success, activity.getString(R.string.save)));
            }
        }
    }
}
