/*
 * Second step after InviteCodeCallback, reaching InviteFriendActivity through its parent callback.
 * It shows loading on start and dismisses it on finish. On success it stores the short URL as
 * inviteUrl and persists it under key_invite_url, while a failure leaves the earlier value as it
 * was.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;

class ShortUrlCallback implements INetCallback {

    final InviteCodeCallback parent;

    ShortUrlCallback(InviteCodeCallback parent) {

        this.parent = parent;
    }

    @Override
    public void onStart() {
        parent.activity.showLoading("", false);
    }

    /** success callback */
    @Override
    public void onSuccess(Object t) {
        onShortUrlReceived((String) t);
    }

    /** failed callback */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public void onFinish() {
        parent.activity.dismissLoading();
    }

    public void onShortUrlReceived(String url) {
        parent.activity.inviteUrl = url;
        CreditScoreFactory.setValue(parent.activity, "key_invite_url", parent.activity.inviteUrl);
    }
}
