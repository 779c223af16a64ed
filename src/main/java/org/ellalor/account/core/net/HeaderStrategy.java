/*
 * Adds a Cookie and a User-Agent header to outgoing requests on behalf of an account. It uses the
 * account given to the constructor, or else the current account, and needs its PSU, key and random
 * values from EllalorIdHelper. With no body the cookie is just the PSU; with a body, SessionHelper
 * composes the cookie from those values and the body text. A request lacking any of the three
 * values keeps its cookies and gets only the User-Agent.
 */
package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okio.Buffer;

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
    public Request requestStrategy(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        String psu, key, r, cookie = null;
        // Looked up on each call, so a strategy built without an account follows whichever account
        // is current at request time.
        Account account = mAccount;
        if (account == null) {
            account = EllalorAccountManager.getCurrentAccount(mContext);
        }
        psu = EllalorIdHelper.getPSU(account);
        key = EllalorIdHelper.getKey(account);
        r = EllalorIdHelper.getRandom(account);
        if (!TextUtils.isEmpty(psu) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(r)) {
            if (request.body() == null) {
                cookie = "psu=" + psu;
            } else {
                // Writing the body into a buffer yields its encoded text, for a form body
                // something like a=1&b=2, which is what the cookie is composed from.
                Buffer buffer = new Buffer();
                try {
                    request.body().writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = request.body().contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    String body = buffer.readString(charset);
                    cookie = SessionHelper.composeCookieWithSession(mContext, key, psu, r, body, true);
                } catch (IOException e) {

                } catch (Exception e) {

                }
            }
            // When all three values exist but no cookie was made, for example because reading the
            // body threw, the hook returns null instead of a request without the cookie.
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            requestBuilder.header("Cookie", cookie);
        }
        requestBuilder.header("User-Agent", UserAgent.getCurrentUserAgent());
        return requestBuilder.build();
    }

    @Override
    public String responseStrategy(String response) {
        return null;
    }
}
