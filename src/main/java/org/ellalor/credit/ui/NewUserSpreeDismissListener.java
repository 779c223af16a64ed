/*
 * Click listener that closes its NewUserSpreeDialog by calling dismiss(), with no other effect.
 */
package org.ellalor.credit.ui;

import android.view.View;

class NewUserSpreeDismissListener implements View.OnClickListener {

    final NewUserSpreeDialog dialog;

    NewUserSpreeDismissListener(NewUserSpreeDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
