package org.galvalor.stark.interstitial.loader;

import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.common.Preconditions;

public class CustomEventInterstitialLoader {

    /**
     * Shared instance behind the static factory; it is not final and instantiate is protected, so
     * assigning a subclass here changes how every interstitial is built.
     */
    protected static CustomEventInterstitialLoader instance = new CustomEventInterstitialLoader();

    /**
     * Attempts to create the custom interstitial from the given class name.
     *
     * @param className the name of the class to instantiate.
     * @return the new interstitial, or null if the class name is empty.
     * @throws Exception if the class could not be found or instantiated.
     */
    public static CustomEventInterstitial createInterstitial(String className) throws Exception {
        CustomEventInterstitial interstitial = null;

        // A null or empty name returns null instead of throwing; asSubclass throws
        // ClassCastException when the named class does not extend CustomEventInterstitial.
        if (!TextUtils.isEmpty(className)) {
            Class<? extends CustomEventInterstitial> interstitialClass =
                    Class.forName(className).asSubclass(CustomEventInterstitial.class);
            interstitial = instance.instantiate(interstitialClass);
        }

        return interstitial;
    }

    /**
     * Instantiates the custom interstitial through its declared no-argument constructor,
     * using reflection.
     *
     * @throws Exception if the class has no such constructor or cannot be instantiated.
     */
    protected CustomEventInterstitial instantiate(
            Class<? extends CustomEventInterstitial> interstitialClass)
            throws Exception {
        Preconditions.checkNotNull(interstitialClass);
        Constructor<? extends CustomEventInterstitial> constructor =
                interstitialClass.getDeclaredConstructor();
        // Lets a private or package-private no-argument constructor be called.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
