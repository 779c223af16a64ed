package org.ellalor.account.core.net;

import android.content.Context;

import j.ab;
import j.z;

import java.util.Map;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.net.impl.INetStrategy;

@NotProguard
public class CerWebResponseStrategy implements INetStrategy<z, ab> {
    Context mContext;

    public CerWebResponseStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public z requestStrategy(z request) {
        return null;
    }

    @Override
    public ab responseStrategy(ab response) {
        // Only session cookies are taken here; the server cer is left as it was. A null result
        // keeps the previous map.
        Map<String, String> cookies =
                SessionHelper.extractSessionCookies(response.f);
        if (cookies != null) {
            CerHelper.getInstance().putSessionMap(cookies);
        }
        return null;
    }
}
