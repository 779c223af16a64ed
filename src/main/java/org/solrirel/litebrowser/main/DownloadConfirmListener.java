/*
 * Carries the details of one offered download from MainController.onDownloadStart to the dialog's
 * right button. A click hands the URL, user agent, content disposition, MIME type and length back
 * to MainController.doDownloadStart, which checks storage and the download manager, and then
 * closes the dialog.
 */
package org.solrirel.litebrowser.main;

import android.view.View;

import org.solrirel.litebrowser.dialog.CommonDialog4;
import org.solrirel.litebrowser.utils.UIUtils;

final class DownloadConfirmListener implements View.OnClickListener {

    final MainController mController;

    DownloadConfirmListener(MainController aMainController, String aUrl, String aUserAgent,
                            String aContentDisposition, String aMimetype, long aContentLength, CommonDialog4 aDialog) {
        mController = aMainController;
        this.url = aUrl;
        this.userAgent = aUserAgent;
        this.contentDisposition = aContentDisposition;
        this.mimetype = aMimetype;
        this.contentLength = aContentLength;
        this.dialog = aDialog;
    }

    /**
     * All values are fixed when the dialog is built, so a later download prompt cannot change what
     * this button starts.
     */
    final String url;
    final String userAgent;
    final String contentDisposition;
    final String mimetype;
    final long contentLength;
    final CommonDialog4 dialog;

    @Override
    public final void onClick(View v) {
        mController.doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        UIUtils.dismissDialog(dialog);
    }
}
