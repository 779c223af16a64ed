package org.ellalor.account.net;

import android.content.Context;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Checks error_code only and hands on the reply's data as text (the invite code of user/code, the
 * new total of activity/consume); empty when the reply has none.
 */
@NotProguard
public class DefaultNetParser extends AbstractNetParser<String> {
    public DefaultNetParser(Context context) {
        super(context);
    }

    @Override
    public String parse(String result) throws NetException {
        return resultJson.optString("data");
    }
}
