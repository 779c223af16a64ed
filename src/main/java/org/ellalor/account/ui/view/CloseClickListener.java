/*
 * Closes the content editor without submitting, after hiding the soft keyboard through the save
 * button's window token so the keyboard does not stay open.
 */
package org.ellalor.account.ui.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final EditContentActivity activity;

    CloseClickListener(EditContentActivity editContentActivity) {
        activity = editContentActivity;
    }

    @Override
    public void onClick(View view) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.saveBtn.getWindowToken(), 0);
        activity.finish();
    }
}
