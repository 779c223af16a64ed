package standin;

/**
 * Stand-in, not an ad network: the full-screen (rewarded or interstitial) ad every such SDK
 * stand-in serves. A load answers on the main looper, or fails when a test switched the network
 * to no-fill; show() plays it at once: an impression, then the reward, then it closes.
 */
public final class RewardedVideo {
    public interface Callback {
        void onLoaded();

        void onFailed();

        void onShown();

        void onRewarded();

        void onClosed();
    }

    private final String network;
    private final String placementId;
    private boolean loaded;

    public RewardedVideo(String network, String placementId) {
        this.network = network;
        this.placementId = placementId;
    }

    public void load(final Callback callback) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdNetworks.isNoFill(network);
                if (loaded) {
                    callback.onLoaded();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Callback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworks.countImpression(placementId);
        callback.onShown();
        callback.onRewarded();
        callback.onClosed();
    }
}
