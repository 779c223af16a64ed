package com.provider.registry;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates providers at run time for hosts that do not declare them in their manifest. Off here:
 * the app's manifest declares its providers, so Android creates them.
 */
public final class ProviderRegistry {
    public static boolean enabled = false;

    private static final Map<String, ContentProvider> providers = new HashMap<String, ContentProvider>();

    public static synchronized void register(Context context, String authority,
            Class<? extends ContentProvider> providerClass) {
        if (providers.containsKey(authority)) {
            return;
        }
        try {
            ContentProvider provider = providerClass.newInstance();
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.name = providerClass.getName();
            provider.attachInfo(context, info);
            providers.put(authority, provider);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
