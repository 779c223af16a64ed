package org.galvalor.a;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The stark default ad-source strategies, read under each placement's strategy key from
 * stark_config.prop; the first layer of a placement's strategy lookup.
 */
public final class a_2 extends BasicProp {
    private static volatile a_2 instance;

    private a_2(Context context) {
        super(context, "stark_config.prop");
    }

    public static a_2 a(Context context) {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
