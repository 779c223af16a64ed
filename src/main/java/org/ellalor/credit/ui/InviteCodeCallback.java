/*
 * First step of fetching the invite link. On success it saves the invite code on
 * InviteFriendActivity and in CreditScoreFactory under key_invite_code, then asks CreditController
 * for a short URL, which ShortUrlCallback handles.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;

class InviteCodeCallback implements INetCallback {

    final InviteFriendActivity activity;

    final CreditController controller;

    InviteCodeCallback(InviteFriendActivity activity, CreditController controller) {

        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onStart() {

        activity.showLoading("", false);
    }

    /** success callback */
    @Override
    public void onSuccess(Object t) {
        onInviteCodeReceived((String) t);
    }

    /** failed callback */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    /**
     * Left empty so the loading indicator shown in onStart stays up; ShortUrlCallback's onFinish
     * dismisses it after the follow-up request.
     */
    @Override
    public void onFinish() {
    }

    public void onInviteCodeReceived(String code) {
        activity.inviteCode = code;
        CreditScoreFactory.setValue(activity, "key_invite_code", activity.inviteCode);
        controller.getShortUrl(activity.inviteCode, new ShortUrlCallback(this));
    }
}
