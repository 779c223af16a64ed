/*
 * Click handler that closes OwnExchangedActivity by calling finish on it.
 */
package org.ellalor.credit.ui;

import android.view.View;

class OwnExchangedCloseListener implements View.OnClickListener {
    final OwnExchangedActivity activity;

    OwnExchangedCloseListener(OwnExchangedActivity aActivity){
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
