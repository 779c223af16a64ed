/*
 * Wraps PackageManager.resolveActivity so that failures come back as null.
 */
package org.uma.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class UMaPackageUtils {

    public static ResolveInfo resolveActivity(PackageManager pkgMgr, Intent intent, int flag) {
        ResolveInfo resolveInfo = null;
        try {
            // Any exception yields null, the same result as when no activity matches.
            resolveInfo = pkgMgr.resolveActivity(intent, flag);
        } catch (Exception e) {
        }
        return resolveInfo;
    }
}
