package org.evlelix.brand_sdk.f;

import android.content.Context;

import org.galvalor.v5helper.lib.V5RemoteConfig;
import org.obvabex.common.env.PropFileImpl;

/** The brand settings: asset brand_sdk.prop (a newer copy in files wins) and remote keys. */
public final class BrandPrefs extends PropFileImpl {
    private static BrandPrefs instance;

    public final Context context;
    public final V5RemoteConfig store = new V5RemoteConfig();

    private BrandPrefs(Context context) {
        super(context, "brand_sdk.prop", "utf-8", false);
        this.context = mContext;
    }

    public static synchronized BrandPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new BrandPrefs(context);
        }
        return instance;
    }
}
