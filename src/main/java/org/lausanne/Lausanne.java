package org.lausanne;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** The app's own signing identity. */
public final class Lausanne {
    private static Lausanne instance;
    private final Context context;

    private Lausanne(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        instance = new Lausanne(context.getApplicationContext());
    }

    public static Lausanne getInstance() {
        return instance;
    }

    /** MD5 of the first signing certificate; empty when the package shows none. */
    public byte[] getSignatureHash() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            }
        } catch (Exception ignored) {
        }
        return new byte[0];
    }
}
