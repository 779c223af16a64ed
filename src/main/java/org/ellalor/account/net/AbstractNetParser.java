/*
 * Turns a raw response string into a typed result. The template parse(boolean, String) records the
 * cache flag, reads the JSON envelope's error code and message, and reports and throws on a
 * failure code; otherwise it passes the same string to the subclass's parse(String). Overrides
 * must call super, because it fills errorCode, message and resultJson for the subclass hook to
 * read.
 */
package org.ellalor.account.net;

import android.content.Context;
import android.support.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetParser;

@NotProguard
public abstract class AbstractNetParser<T> implements INetParser<T> {
    public Context mContext;

    protected int errorCode;

    protected String message;

    public JSONObject resultJson;

    public boolean isCache;

    public AbstractNetParser(Context context) {
        // Keeps the application context rather than the passed one, so the parser does not hold on
        // to the caller's context.
        mContext = context.getApplicationContext();
    }

    @CallSuper
    @Override
    public T parse(boolean isCache, String result) throws NetException {
        this.isCache = isCache;
        if (result == null || result.isEmpty()) {
            throw new NetException(NetCode.NET_PARSE_ERROR, "result is null");
        }
        try {
            resultJson = new JSONObject(result);
            // A missing "error_code" yields DEFAULT (-4112), which the next check accepts like
            // SUCCESS (0), so such a payload still reaches the subclass.
            errorCode = resultJson.optInt("error_code", NetCode.DEFAULT);
            message = resultJson.optString("error_msg");
            if (errorCode != NetCode.SUCCESS && errorCode != NetCode.DEFAULT) {
                if (AccountSDK.getExceptionHandler() != null) {
                    // The registered handler, if any, sees the failure before it is thrown.
                    AccountSDK.getExceptionHandler().handleException(mContext, errorCode, message);
                }
                throw new NetException(errorCode, message);
            } else {
                return parse(result);
            }

        } catch (JSONException e) {
            // Malformed JSON becomes NET_PARSE_ERROR with an empty message.
            throw new NetException(NetCode.NET_PARSE_ERROR, "");
        }
    }

    public abstract T parse(String result) throws NetException;
}
