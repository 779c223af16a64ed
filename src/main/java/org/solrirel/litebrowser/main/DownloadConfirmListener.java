package org.solrirel.litebrowser.main;

import android.view.View;

import org.solrirel.litebrowser.dialog.CommonDialog4;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * Click listener for the download dialog's download button. It holds the details of the request
 * that opened the dialog.
 */
final class DownloadConfirmListener implements View.OnClickListener {

    final MainController mController;

    DownloadConfirmListener(MainController aMainController, String aUrl, String aUserAgent,
                            String aContentDisposition, String aMimetype, long aContentLength, CommonDialog4 aDialog) {
        mController = aMainController;
        this.val$url = aUrl;
        this.val$userAgent = aUserAgent;
        this.val$contentDisposition = aContentDisposition;
        this.val$mimetype = aMimetype;
        this.val$contentLength = aContentLength;
        this.val$dialog = aDialog;
    }

    final String val$url;
    final String val$userAgent;
    final String val$contentDisposition;
    final String val$mimetype;
    final long val$contentLength;
    final CommonDialog4 val$dialog;

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed even when doDownloadStart returns early after a failed storage
        // check.
        mController.doDownloadStart(val$url, val$userAgent, val$contentDisposition, val$mimetype, val$contentLength);
        UIUtils.dismissDialog(val$dialog);
    }
}
