/*
 * Parses a user info reply into a User from the data object of the JSON the base parser holds in
 * resultJson, not from the string argument. A missing JSON or a missing data object yields null
 * rather than an exception, since the JSONException is caught.
 */
package org.ellalor.account.core.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.model.User;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetException;

public class UserInfoResponseParser extends AbstractNetParser {

    @Override
    public Object parse(String response) throws NetException {
        return parseUser(response);
    }

    public UserInfoResponseParser(Context context) {
        super(context);
    }

    public User parseUser(String response) throws NetException {
        User result = null;
        if(resultJson != null) {
            try {
                JSONObject dataJson = resultJson.getJSONObject("data");
                result = User.parseJson(dataJson);
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
