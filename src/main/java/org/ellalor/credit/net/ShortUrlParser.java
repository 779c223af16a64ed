/*
 * Reads the "data" string, keeps only its path and puts a fixed host in front of it. A data URL
 * with path /abc becomes that host followed by /abc, and its scheme, host and query are dropped.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.NetException;

public class ShortUrlParser extends AbstractNetParser<String> {
    public ShortUrlParser(Context ctx) {
        super(ctx);
    }

    @Override
    public String parse(String response) throws NetException {
        if (resultJson != null) {
            String data = resultJson.optString("data");
            // optString gives an empty string for a missing key, so that case reaches the
            // NetException.
            if (!TextUtils.isEmpty(data)) {
                Uri uri = Uri.parse(data);
                StringBuilder builder = new StringBuilder();
                builder.append("http://shorturl.example").append(uri.getPath());
                return builder.toString();
            }
        }
        throw new NetException(NetCode.NET_PARSE_ERROR, "data is null");
    }
}
