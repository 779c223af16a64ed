/*
 * Lazily created, process-wide BasicProp backed by the op-coun.prop file and bound to the
 * application context.
 */
package com.velraria.util;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class OpCountProp extends BasicProp{

    private static volatile OpCountProp instance = null;

    private OpCountProp(Context context, String fileName) {
        super(context.getApplicationContext(), fileName);
    }

    public static OpCountProp getInstance(Context context){
        // Double-checked locking on a volatile field; the context passed on later calls is
        // ignored.
        if (instance == null){
            synchronized (OpCountProp.class){
                if (instance == null){
                    instance = new OpCountProp(context, "op-coun.prop");
                }

            }
        }

        return instance;
    }

}
