/*
 * Network callback that shows the invite screen's loading indicator during the request. On success
 * it saves the returned string as the activity's inviteUrl and persists it under key_invite_url,
 * the same key that ShortUrlCallback writes. Failures are ignored.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;

class InviteUrlCallback implements INetCallback {

    final InviteFriendActivity activity;

    InviteUrlCallback(InviteFriendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onStart() {

        activity.showLoading("", false);
    }

    /**  success callback */
    @Override
    public void onSuccess(Object t) {
        onInviteUrlReceived((String) t);
    }

    /** failed callback */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public void onFinish() {

        activity.dismissLoading();
    }

    public void onInviteUrlReceived(String url) {
        activity.inviteUrl = url;
        CreditScoreFactory.setValue(activity, "key_invite_url", activity.inviteUrl);
    }
}
