package app.status;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the system's own lock screen is on: a keyguard that asks for a PIN, pattern or password.
 */
public final class SystemLockerChecker {

    public static boolean isEnabled(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }
}
