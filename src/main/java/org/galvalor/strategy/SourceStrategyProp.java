package org.galvalor.strategy;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The default ad-source strategies of the app's placements, read from "source_strategy.prop"; a
 * placement's own prop and remote config come before them.
 */
public class SourceStrategyProp extends BasicProp {
    private static SourceStrategyProp instance;

    private SourceStrategyProp(Context context) {
        super(context, "source_strategy.prop");
    }

    public static synchronized SourceStrategyProp getInstance(Context context) {
        if (instance == null) {
            instance = new SourceStrategyProp(context.getApplicationContext());
        }
        return instance;
    }
}
