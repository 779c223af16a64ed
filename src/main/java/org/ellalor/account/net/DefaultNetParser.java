package org.ellalor.account.net;

import android.content.Context;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Checks error_code only and hands on the reply text.
 */
@NotProguard
public class DefaultNetParser extends AbstractNetParser<String> {
    public DefaultNetParser(Context context) {
        super(context);
    }

    @Override
    public String parse(String result) throws NetException {
        return result;
    }
}
