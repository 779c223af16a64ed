/*
 * parse forwards to parseUser and returns its result, which is null for every input because
 * parseUser reads neither the response nor resultJson.
 */
package org.ellalor.account.core.net;

import android.content.Context;

import org.ellalor.account.core.model.User;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetException;

public class UserResponseParser extends AbstractNetParser {

    @Override
    public Object parse(String response) throws NetException {
        return parseUser(response);
    }

    public UserResponseParser(Context context) {
        super(context);
    }

    public User parseUser(String response) throws NetException {
        return null;
    }
}
