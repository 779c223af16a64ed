package org.ellalor.booster.account;

import android.os.Bundle;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.IAlexLogger;

/**
 * One statistics event with its parameters, handed to the account SDK's Alex logger.
 */
public final class AccountLogger {
    private int eventId;
    private final Bundle params = new Bundle();

    public static AccountLogger newLog() {
        return new AccountLogger();
    }

    public AccountLogger event(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public AccountLogger param(String key, String value) {
        params.putString(key, value);
        return this;
    }

    /**
     * Sent only when the app gave the SDK a logger; the parameters stay, so the same log can be
     * sent again with more of them.
     */
    public void log() {
        IAlexLogger logger = AccountSDK.getAlexLogWatcher();
        if (logger != null) {
            logger.log(eventId, new Bundle(params));
        }
    }
}
