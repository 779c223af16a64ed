/*
 * Coordinates one native ad request. load() stops with STARK_CLOSED when the SDK is disabled.
 * Otherwise it starts a loader straight away, or first asks the configured network hook for an
 * ordering and starts the loader after that. startLoader() picks one of three loader kinds from
 * the options and starts it. The loaders are held only through weak references. setListener,
 * isLoading and destroy act on whichever loaders are still reachable.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.NetworkConfigParser;
import org.galvalor.stark.netconfig.NetworkHook;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;

/**
 * @Desc: 创建广告加载器，根据参数决定广告的加载机制。
 *
 */

final class StarkNativeLoader {

    private Context context;

    //广告加载参数,也作为该广告加载器的加载配置
    AdLoaderParameters loaderParameters;
    //广告加载回调
    private NativeAdListener listener;

    private boolean parallelRequest;//是否是并发请求
    private boolean waterfallRequest;
    /**
     * Weak references mean this class does not keep its loaders alive; any that have been
     * collected are skipped by the loops below.
     */
    private List<WeakReference<AdLoaderBase>> loaders = null;

    public StarkNativeLoader(Context context, AdLoaderParameters loaderParameters) {
        this.context = context;
        this.loaderParameters = loaderParameters;
        loaders = new ArrayList<>();
        parallelRequest = loaderParameters.getNativeAdOptions().isParallelRequest();
        // Waterfall mode needs both the option and a non-empty tier list; startLoader checks it
        // before the parallel flag, so it wins when both are set.
        waterfallRequest = loaderParameters.getNativeAdOptions().isEnableWaterfallRequest() && !loaderParameters.getWaterflowList().isEmpty();
    }

    /**
     * 广告加载入口
     */
    public final void load() {
        String adUnitId = null;
        if (loaderParameters != null) {
            adUnitId = loaderParameters.getUnitId();
        }
        AdLoaderConfig.AdType adType = AdLoaderConfig.AdType.TYPE_NATIVE;

        //判断SDK是否开启
        if (!AdRequestHelper.isEnabled()) {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.STARK_CLOSED);
                listener = null;
            }
            return;
        }

        // With ad sorting on, loading waits for the hook's result; if no config or no hook is
        // present, nothing starts and the listener is never called.
        if (loaderParameters.isRequestAdSort()) {
            if (SdkInitializer.config != null && SdkInitializer.config.settings.hook != null) {
                SdkInitializer.config.settings.hook.loadAds(loaderParameters, new NetworkHook.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // The hook's result is parsed into the parameter builder with the request
                        // timeout, and the builder is built before the loader starts, so the
                        // loader sees the updated ordering.
                        NetworkConfigParser.parse(loaderParameters.getLoaderParameterBuilder(),
                                result, loaderParameters.getTimeout());
                        loaderParameters.getLoaderParameterBuilder().build();
                        startLoader();
                    }
                });
            }
        } else {
            startLoader();
        }

    }

    final void startLoader() {
        AdLoaderBase tempLoader;
        if (waterfallRequest) {
            // Here destroy() on the new loader is what begins the request; for
            // WaterfallNativeLoader it checks its inputs and walks the tiers.
            tempLoader = new WaterfallNativeLoader(context, loaderParameters);
        } else if (parallelRequest) {
            tempLoader = new WaterfallAdLoader(context, loaderParameters);
        } else {
            tempLoader = new SequentialAdLoader(context, loaderParameters);
        }
        // Every started loader is kept, so setListener, isLoading and destroy can reach loaders
        // left over from earlier load() calls.
        loaders.add(new WeakReference<>(tempLoader));
        // The listener is attached before the start call, so results reported during start already
        // reach it.
        tempLoader.setListener(listener);
        tempLoader.destroy();
    }

    /**
     * 广告加载回调
     */
    public final void setListener(NativeAdListener adListener) {
        // The listener is stored for loaders created later and is also pushed to every loader that
        // is still reachable.
        listener = adListener;
        if (loaders == null || loaders.isEmpty()) {
            return;
        }
        int len = loaders.size();
        for (int i = 0; i < len; i++) {
            WeakReference<AdLoaderBase> loaderTemp = loaders.get(i);
            if (loaderTemp == null || loaderTemp.get() == null) {
                continue;
            }
            loaderTemp.get().setListener(adListener);
        }
    }

    /**
     * 检查当前加载器是否在在加载广告
     */
    public final boolean isLoading() {
        if (loaders == null || loaders.isEmpty()) {
            return false;
        }
        int len = loaders.size();
        for (int i = 0; i < len; i++) {
            WeakReference<AdLoaderBase> adLoaderBaseWeakReference = loaders.get(i);
            // Returns true as soon as any reachable loader reports isReady(); for
            // WaterfallNativeLoader that means slots are still pending or the load has finished.
            if (adLoaderBaseWeakReference == null || adLoaderBaseWeakReference.get() == null || !adLoaderBaseWeakReference.get().isReady()) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 销毁广告，以及释放资源
     */
    public final void destroy() {
        if (loaders != null && !loaders.isEmpty()) {
            int len = loaders.size();
            for (int i = 0; i < len; i++) {
                WeakReference<AdLoaderBase> adLoaderBaseWeakReference = loaders.get(i);
                if (adLoaderBaseWeakReference == null || adLoaderBaseWeakReference.get() == null) {
                    continue;
                }
                // loadAd() on a loader here serves as cancellation: WaterfallNativeLoader reports
                // LOADER_CANCEL if it was unfinished, marks itself finished and drops its
                // listener.
                adLoaderBaseWeakReference.get().loadAd();
            }
        }
        // After the loaders are told to stop, the list and the listener are dropped, so later
        // setListener calls reach no old loader.
        loaders.clear();
        listener = null;
    }
}
