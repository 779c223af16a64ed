package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import j.ab;
import j.z;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.net.impl.INetStrategy;

@NotProguard
public class CerResponseStrategy implements INetStrategy<z, ab> {
    Context mContext;

    public CerResponseStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public z requestStrategy(z request) {
        return null;
    }

    @Override
    public ab responseStrategy(ab response) {
        // Nothing is stored if reading or parsing fails. getJSONObject throws when "data" is
        // absent, so such a body also stores nothing.
        k.e_2 source = response.g.source();
        k.c_2 buffer = null;
        try {
            source.b(Long.MAX_VALUE);
            buffer = source.a();
            // Read a copy of the buffered body so the response body stays unconsumed
            String resultJson = buffer.r().a(response.g.contentType().a());
            JSONObject json = new JSONObject(resultJson);
            String serverCer = json.getJSONObject("data").optString("key");
            // A missing or empty "key" falls back to the locally held key.
            if (TextUtils.isEmpty(serverCer)) {
                serverCer = EllalorIdHelper.getKey(mContext);
            }
            // Stored before extracting cookies because extraction takes the same value. A null map
            // keeps the previous session map.
            CerHelper.getInstance().putServerCer(serverCer);
            Map<String, String> cookies = SessionHelper.extractLoginCookies(response.f, serverCer);
            if (cookies != null) {
                CerHelper.getInstance().putSessionMap(cookies);
            }
        } catch (IOException e) {
        } catch (JSONException e1) {
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        return null;
    }
}
