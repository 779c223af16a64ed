/*
 * Reads the JSON body of a login reply and saves its server value and session cookies into
 * CerHelper for the login parser that runs afterwards. It takes data.key from the body, falls back
 * to the account key from EllalorIdHelper when that is empty, and asks SessionHelper for cookies
 * derived with that value. Read and JSON errors are caught without effect, and both hooks return
 * null.
 */
package org.ellalor.account.core.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.net.impl.INetStrategy;

@NotProguard
public class CerResponseStrategy implements INetStrategy<Request, Response> {
    Context mContext;

    public CerResponseStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request requestStrategy(Request request) {
        return null;
    }

    @Override
    public Response responseStrategy(Response response) {
        BufferedSource source = response.body().source();
        Buffer buffer = null;
        try {
            // Requesting Long.MAX_VALUE makes the source load the whole body into its buffer,
            // stopping at its end, so the clone below sees all of it.
            source.request(Long.MAX_VALUE);
            buffer = source.buffer();
            // Read a copy of the buffered body so the response body stays unconsumed
            MediaType contentType = response.body().contentType();
            Charset charset = contentType != null
                    ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
            String resultJson = buffer.clone().readString(charset);
            JSONObject json = new JSONObject(resultJson);
            // getJSONObject throws when data is absent, which ends the method before anything is
            // stored; optString turns a missing key into an empty string, so the fallback below
            // applies.
            String serverCer = json.getJSONObject("data").optString("key");
            if (TextUtils.isEmpty(serverCer)) {
                serverCer = EllalorIdHelper.getKey(mContext);
            }
            // Stored before cookie extraction because the cookies are derived with this same
            // value; a session map is stored only when SessionHelper returns one, so an earlier
            // map survives a null result.
            CerHelper.getInstance().putServerCer(serverCer);
            Map<String, String> cookies = SessionHelper.extractLoginCookies(response, serverCer);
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
