/*
 * Turns an ApplicationInfo into a display name: the loaded, trimmed label, or defValue when info
 * is null, the label is empty or loading throws. In the fallback cases defValue is returned
 * untrimmed.
 */
package app.usage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppLabels {
    public static String resolveLabel(final String defValue,
                                      final ApplicationInfo info,
                                      final PackageManager pm) {
        String label = defValue;
        try {
            if (info != null) {
                CharSequence cs = info.loadLabel(pm);
                label = (TextUtils.isEmpty(cs) ? defValue : cs).toString().trim();
            }
        } catch (Exception ignored) {
        }
        return label;
    }
}
