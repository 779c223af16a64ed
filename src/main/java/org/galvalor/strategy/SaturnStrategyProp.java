package org.galvalor.strategy;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The default ad strategies of the app's modules ("saturn_strategy.prop"), read when a module's
 * own prop has none.
 */
public final class SaturnStrategyProp extends BasicProp {
    private static volatile SaturnStrategyProp instance;

    private SaturnStrategyProp(Context context) {
        super(context, "saturn_strategy.prop");
    }

    public static SaturnStrategyProp getInstance(Context context) {
        if (instance == null) {
            synchronized (SaturnStrategyProp.class) {
                if (instance == null) {
                    instance = new SaturnStrategyProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
