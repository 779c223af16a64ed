package app.ad.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;

/**
 * Singleton for interstitial loading state; InterstitialAdManager$1 keeps adWrappers to the single
 * latest ad.
 */
public class InterstitialAdManager {

    public Context context;

    public InterstitialAdOptions           options;
    public InterstitialAdParameters        parameters;
    public InterstitialAdWrapper           adWrapper;
    public InterstitialLoader              loader;
    public List<InterstitialAdWrapper> adWrappers = new ArrayList<>();
    private static InterstitialAdManager instance;

    /**
     * Stores the context as given; getInstance passes only the application context.
     */
    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
