/*
 * Wraps the a_b_l.prop properties file as a singleton built on BasicProp, and get returns an empty
 * string when a lookup throws. isMccHit reports whether the SIM operator code from IOUtils is a
 * key with a non-empty value in that file.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.solrirel.litebrowser.utils.IOUtils;

public class AdProp extends BasicProp {

    public static final boolean DEBUG = false;

    public static final String FILE_NAME = "a_b_l.prop";

    private static AdProp sInstance =  null;

    private AdProp(Context ctx) {
        super(ctx, FILE_NAME);
    }

    /**
     * The context matters only on the first call; later calls return the same instance.
     */
    public static synchronized AdProp getInstance(Context ctx){
        if(sInstance == null){
            sInstance = new AdProp(ctx);
        }
        return sInstance;
    }

    public synchronized void resetProp(Context ctx){
        synchronized (AdProp.class) {
            sInstance = null;
            sInstance = new AdProp(ctx);
        }
    }

    @Override
    public String get(String key) {
        String value = "";
        try {
            value = super.get(key);
        } catch (Exception e) {
        }
        return value;
    }

    public final boolean isMccHit(Context ctx){
        String operator = IOUtils.getOverridedSimOperator(ctx);
        return !TextUtils.isEmpty(operator) && !TextUtils.isEmpty(get(operator));
    }
}
