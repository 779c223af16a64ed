/*
 * Copies the web token from the stored session cookies onto the current account after a web token
 * request. It reads the map CerWebResponseStrategy left in CerHelper and takes its psf entry;
 * without a current account it throws a NetException, and without a map the account is returned
 * unchanged.
 */
package org.ellalor.account.core.net;

import android.content.Context;

import java.util.Map;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.NetException;

@NotProguard
public class WebTokenParser extends AbstractNetParser<Account> {

    public WebTokenParser(Context context) {
        super(context);
    }

    @Override
    public Account parse(String response) throws NetException {
        Account account = EllalorAccountManager.getCurrentAccount(mContext);
        // Logged out while the request ran: there is no account to take the token.
        if (account == null) {
            throw new NetException(NetCode.NET_PARSE_ERROR, "no current account");
        }
        Map<String, String> cookies = CerHelper.getInstance().getSessionMap();
        if(cookies != null) {
            // A map without psf sets mWebToken to null, replacing any earlier token.
            account.mWebToken = cookies.get("psf");
        }
        return account;
    }

}
