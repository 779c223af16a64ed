package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.CustomEventType;

/**
 * Apps of the app's own family, from the Union offer list.
 */
public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected CustomEventType getEventType() {
        return CustomEventType.FAMILY_APP_UNION;
    }
}
