/*
 * Copies session cookies from a response into CerHelper, where WebTokenParser later reads them.
 * Unlike the login variant it reads no body and needs no server value; a null result from
 * SessionHelper leaves any earlier map in place, and both hooks return null.
 */
package org.ellalor.account.core.net;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

import java.util.Map;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.net.impl.INetStrategy;

@NotProguard
public class CerWebResponseStrategy implements INetStrategy<Request, Response> {
    Context mContext;

    public CerWebResponseStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request requestStrategy(Request request) {
        return null;
    }

    @Override
    public Response responseStrategy(Response response) {
        Map<String, String> cookies =
                SessionHelper.extractSessionCookies(response);
        if (cookies != null) {
            CerHelper.getInstance().putSessionMap(cookies);
        }
        return null;
    }
}
