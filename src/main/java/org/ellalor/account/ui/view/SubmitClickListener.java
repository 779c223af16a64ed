/*
 * Submits the edited content on a click, through the same submit call that EditorActionListener
 * makes for the keyboard's Done action.
 */
package org.ellalor.account.ui.view;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final EditContentActivity activity;

    SubmitClickListener(EditContentActivity editContentActivity) {
        activity = editContentActivity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
