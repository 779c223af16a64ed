/*
 * Keeps the context, parameters and listener for a group of AdLoader instances, held through weak
 * references so the list does not keep them alive.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdsListener;

final class AdLoaderRegistry {
    Context context;
    AdLoaderParameters parameters;
    NativeAdsListener listener;
    List<WeakReference<AdLoader>> loaders = null;


    public AdLoaderRegistry(Context context, AdLoaderParameters parameters) {
        this.context = context;
        this.parameters = parameters;
        this.loaders = new ArrayList<>();
    }
}
