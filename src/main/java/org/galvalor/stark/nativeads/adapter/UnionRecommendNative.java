package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.CustomEventType;

/**
 * Union recommended apps, from the Union offer list.
 */
public class UnionRecommendNative extends UnionNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.UNION_RECOMMEND_NATIVE;
    }
}
