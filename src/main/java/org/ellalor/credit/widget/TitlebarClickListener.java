/*
 * Forwards clicks to the Titlebar's backClickListener when one is set; with none set, a click does
 * nothing.
 */
package org.ellalor.credit.widget;

import android.view.View;

class TitlebarClickListener implements View.OnClickListener {

    final Titlebar titlebar;

    TitlebarClickListener(Titlebar titlebar) {
        this.titlebar = titlebar;
    }

    @Override
    public void onClick(View v) {
        if (titlebar.backClickListener != null) {
            titlebar.backClickListener.onClick(v);
        }
    }
}
