/*
 * Signs picture uploads by composing the Cookie header from the form copy of the upload fields
 * that RequestBuilder left in CerHelper, instead of reading the multipart body. It always uses the
 * current account and returns null when its PSU, key or random value is missing, or when no cookie
 * could be made. A stored copy is removed after one successful use, so a retried upload to the
 * same URL finds nothing unless its body is built again.
 */
package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.core.utils.UserAgent;
import org.ellalor.account.net.AbstractNetStrategy;

@NotProguard
public class UploadHeaderStrategy extends AbstractNetStrategy {
    Context mContext;

    public UploadHeaderStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request requestStrategy(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        String psu, key, r, cookie = null;
        Account account = EllalorAccountManager.getCurrentAccount(mContext);
        psu = EllalorIdHelper.getPSU(account);
        key = EllalorIdHelper.getKey(account);
        r = EllalorIdHelper.getRandom(account);
        // Unlike HeaderStrategy, a missing value makes this hook return null rather than send the
        // request with only a User-Agent.
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(key) || TextUtils.isEmpty(r)) {
            return null;
        }

        if (request.body() == null) {
            cookie = "psu=" + psu;
        } else {
            try {
                // Signed with the form-encoded copy stored when the upload body was built
                String body = CerHelper.getInstance().getUploadParams(request.url().toString());
                if (!TextUtils.isEmpty(body)) {
                    cookie = SessionHelper.composeCookieWithSession(mContext, key, psu, r, body, true);
                    // Removed only after composing succeeded; if composing throws, the entry stays
                    // for a later attempt.
                    CerHelper.getInstance().removeUploadParams(request.url().toString());
                }
            }catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        requestBuilder.header("Cookie", cookie);
        requestBuilder.header("User-Agent", UserAgent.getCurrentUserAgent());
        return requestBuilder.build();
    }

    @Override
    public String responseStrategy(String response) {
        return null;
    }
}
