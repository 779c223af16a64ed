package org.lormetor.notify.clean.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Puts a value into a result string (its "%s") and colours the value.
 */
public final class ResultTextFormatter {

    public static CharSequence format(Context context, int stringRes, int colorRes, String value) {
        String template = context.getString(stringRes);
        int start = template.indexOf("%s");
        if (start < 0) {
            return template;
        }
        SpannableString text = new SpannableString(template.replace("%s", value));
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
