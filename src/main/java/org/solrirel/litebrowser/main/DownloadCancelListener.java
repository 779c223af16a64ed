/*
 * Closes the download confirmation dialog without starting anything;
 * MainController.onDownloadStart attaches it as the left button of the same CommonDialog4 it
 * shows.
 */
package org.solrirel.litebrowser.main;

import android.view.View;

import org.solrirel.litebrowser.dialog.CommonDialog4;
import org.solrirel.litebrowser.utils.UIUtils;

final class DownloadCancelListener implements View.OnClickListener {

    final MainController mController;

    DownloadCancelListener(MainController aMController, CommonDialog4 aDialog) {
        mController = aMController;
        this.dialog = aDialog;
    }

    final CommonDialog4 dialog;

    @Override
    public final void onClick(View v) {
        UIUtils.dismissDialog(dialog);
    }
}
