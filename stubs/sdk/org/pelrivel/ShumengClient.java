/*
 * Stand-in for the Shumei device-id SDK (an outside analytics service, not rebuilt): it keeps
 * the params it is given and counts the reports it is asked to send.
 */
package org.pelrivel;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ShumengClient {
    final Map<String, String> params = new HashMap<String, String>();
    int reports;

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void report(Context context, String channel) {
        reports++;
    }
}
