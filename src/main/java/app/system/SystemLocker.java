package app.system;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the phone's own lock screen is secured.
 */
public final class SystemLocker {

    public static boolean isEnabled(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }
}
