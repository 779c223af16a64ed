/*
 * Opens the soft keyboard for the given field with SHOW_FORCED, which keeps it shown until it is
 * hidden explicitly, as CloseClickListener does.
 */
package org.ellalor.account.ui.view;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable {

    final EditContentActivity activity;
    final EditText editText;

    ShowKeyboardRunnable(EditContentActivity editContentActivity, EditText etc) {
        activity = editContentActivity;
        editText = etc;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
