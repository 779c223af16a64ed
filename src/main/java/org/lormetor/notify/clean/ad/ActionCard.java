package org.lormetor.notify.clean.ad;

import android.view.View;

/**
 * A feature card of the result page: icon, title, summary and a button.
 */
public class ActionCard {
    public int backgroundColor;
    public int iconRes;
    public String title;
    public String summary;
    public String buttonText;
    public int buttonBgColor;
    public int hillBgColor;
    public View.OnClickListener clickListener;
}
