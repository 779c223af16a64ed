/*
 * Submits the edited content when the keyboard's Done action fires. It returns true for every
 * action, so the event is consumed even when no submit happens.
 */
package org.ellalor.account.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final EditContentActivity activity;

    EditorActionListener(EditContentActivity editContentActivity) {
        activity = editContentActivity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submit();
        }
        return true;
    }
}
