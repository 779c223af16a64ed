package org.obvabex.common.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TelephonyUtil {

    /**
     * The device ids an app may read: since Android 10 that is none, so this is the pseudo id of
     * PhoneId when there is one.
     */
    public static List<String> getIMEI(Context context) {
        List<String> ids = new ArrayList<String>();
        String id = PhoneId.getIMEI(context);
        if (!id.isEmpty()) {
            ids.add(id);
        }
        return ids;
    }
}
