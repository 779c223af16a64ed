/*
 * Turns a login reply into an Account, filling in values that earlier steps left in CerHelper. It
 * builds the account from the parsed JSON and the stored session map, then sets the random value
 * from the client value RequestBuilder saved and the identity from the server value
 * CerResponseStrategy saved. On success it posts a register or login action depending on the
 * new-user flag; an account that fails EllalorIdHelper.isValid ends in a NetException.
 */
package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.NetException;

@NotProguard
public class LoginParser extends AbstractNetParser<Account> {
    /**
     * Passed through to parseAccount unchanged.
     */
    int loginType;

    public LoginParser(Context context, int type) {
        super(context);
        loginType = type;
    }

    @Override
    public Account parse(String response) throws NetException {
        Account account = EllalorAccountManager
                .parseAccount(mContext, resultJson, CerHelper.getInstance().getSessionMap(), loginType);
        String random = CerHelper.getInstance().getClientCer();
        String server = CerHelper.getInstance().getServerCer();
        if (EllalorIdHelper.isValid(account)) {
            if (!TextUtils.isEmpty(random)) {
                account.mRandom = random;
            }
            // Without a stored server value the current account's identity is reused; if that is
            // missing too, identity ends up null.
            if (server == null) {
                Account mAccount = EllalorAccountManager.getCurrentAccount(mContext);
                if (mAccount != null && mAccount.mIdentity != null) {
                    server = mAccount.mIdentity;
                }
            }
            account.mIdentity = server;
            if(CerHelper.getInstance().isNewUser()) {
                EllalorAccountReceiver.postAccountAction(mContext, "org.ellalor.account.action.REGISTER");
            } else {
                EllalorAccountReceiver.postAccountAction(mContext, "org.ellalor.account.action.LOGIN");
            }
            return account;
        }
        throw new NetException(NetCode.NET_PARSE_ERROR, "error parse account");
    }

}
