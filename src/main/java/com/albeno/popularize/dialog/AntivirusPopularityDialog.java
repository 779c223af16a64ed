/*
 * Builds a dialog describing the app named in configuration and exposes its install view for the
 * caller to wire up; the description falls back to fixed English text when the formatted resource
 * is unusable.
 */
package com.albeno.popularize.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prop.config.reader.ConfigProvider;
import com.albeno.security.popularize.R;

import java.util.Locale;

public final class AntivirusPopularityDialog extends Dialog {

    /**
     * Set by create to the layout's install view; no listener is attached here, so tapping it does
     * nothing until a caller adds one.
     */
    public View installView = null;

    private AntivirusPopularityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static AntivirusPopularityDialog create(Context context) {
        AntivirusPopularityDialog dialog = new AntivirusPopularityDialog(context, R.style.dialog2);
        View layout = LayoutInflater.from(context).inflate(R.layout.popularity_dialog,null);
        dialog.installView = layout.findViewById(R.id.install);
        TextView descTextView = (TextView) layout.findViewById(R.id.desc);
        String appName = ConfigProvider.getString(context, "ever_package_name.prop", "app_name", "Security Elite");
        String desc = "";
        try {
            // A formatting failure is swallowed and leaves desc empty, which sends control to the
            // fallback below, as does a resource that formats to an empty string.
            desc = String.format(Locale.US, context.getString(R.string.antivirus_desc), appName);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(desc)) {
            desc = appName + " helps keep your phone safe from malicious virus, and improves battery's standby time up to 200%!";
        }
        descTextView.setText(desc);
        dialog.setContentView(layout);

        return dialog;
    }

}
