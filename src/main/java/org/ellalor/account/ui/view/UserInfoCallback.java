/*
 * Loads the user's profile into the activity and shows a blocking loading indicator during the
 * request. The result becomes currentUser, a clone of it becomes editedUser, the views are filled,
 * and the stored account may be synced. Failures are ignored.
 */
package org.ellalor.account.ui.view;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.User;
import org.ellalor.account.net.impl.INetCallback;

class UserInfoCallback implements INetCallback {
    final ProfileCenterActivity activity;

    UserInfoCallback(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        onUserLoaded((User) obj);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public void onStart() {
        this.activity.showLoading("", true);
    }

    @Override
    public void onFinish() {
        this.activity.dismissLoading();
    }

    public void onUserLoaded(User user) {
        // A null user or a finishing activity leaves the previous state in place.
        if (user != null && !this.activity.isFinishing()) {
            this.activity.currentUser = user;
            this.activity.editedUser = this.activity.currentUser.clone();
            this.activity.fillUserInfo(user);
            // Sync the stored account only if nothing was edited locally meanwhile
            if (!this.activity.userInfoEdited && user.mUserState == -1) {
                // The update broadcast goes out only when updateAccountByUser reports a change,
                // but the user record is written either way, with no edited copy.
                if (this.activity.account != null && this.activity.account.updateAccountByUser(this.activity, this.activity.currentUser)) {
                    EllalorAccountReceiver.postAccountAction(this.activity, "org.ellalor.account.action.UPDATE_INFO");
                }
                this.activity.currentUser.updateOrInsert(this.activity, null, true);
            }
        }
    }
}
