/*
 * Contract for an external hook: parseWithHook passes resolveNetworks the builder and config, then
 * parses whatever non-null string it returns.
 */
package org.galvalor.stark.netconfig;

import android.content.Context;

import org.galvalor.stark.nativeads.AdLoaderParameters;

public interface NetworkHook {

    void initialize(Context context);

    interface ResultCallback {
        void onResult(String config);
    }

    void loadAds(AdLoaderParameters adLoaderParams, ResultCallback callback);

    String resolveNetworks(AdLoaderParameters.Builder variableKey, String originConfig, long defTimeout);

}
