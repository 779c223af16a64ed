package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import j.u;
import j.z;

import java.io.IOException;
import java.nio.charset.Charset;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.core.utils.UserAgent;
import org.ellalor.account.net.AbstractNetStrategy;

@NotProguard
public class HeaderStrategy extends AbstractNetStrategy {
    Account mAccount;
    Context mContext;

    public HeaderStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    public HeaderStrategy(Context context, Account account) {
        mContext = context.getApplicationContext();
        mAccount = account;
    }

    @Override
    public z requestStrategy(z request) {
        z.a_2 requestBuilder = request.d();
        String psu, key, r, cookie = null;
        // An account given to the constructor wins over the current one.
        Account account = mAccount;
        if (account == null) {
            account = EllalorAccountManager.getCurrentAccount(mContext);
        }
        psu = EllalorIdHelper.getPSU(account);
        key = EllalorIdHelper.getKey(account);
        r = EllalorIdHelper.getRandom(account);
        // The Cookie header is added only when psu, key and random are all present; otherwise the
        // request is rebuilt with only the User-Agent.
        if (!TextUtils.isEmpty(psu) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(r)) {
            if (request.d == null) {
                // A request without a body carries only the psu, with no signature.
                cookie = "psu=" + psu;
            } else {
                k.c_2 buffer = new k.c_2();
                try {
                    request.d.writeTo(buffer);
                    // UTF-8 is used unless the body's content type names another charset.
                    Charset charset = Charset.forName("UTF-8");
                    u contentType = request.d.contentType();
                    if (contentType != null) {
                        charset = contentType.a(charset);
                    }
                    String body = buffer.a(charset);
                    cookie = SessionHelper.composeCookieWithSession(mContext, key, psu, r, body, true);
                } catch (IOException e) {

                } catch (Exception e) {

                }
            }
            // If signing failed or gave nothing, null is returned instead of sending the request
            // without the cookie.
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            requestBuilder.a("Cookie", cookie);
        }
        requestBuilder.a("User-Agent", UserAgent.getCurrentUserAgent());
        return requestBuilder.a();
    }

    @Override
    public String responseStrategy(String response) {
        return null;
    }
}
