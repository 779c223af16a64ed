/*
 * Lists the files in the litebrowser/download folder on external storage and turns them into
 * DownloadFileInfo records through MainController.loadDownloadFileInfos, which also refills
 * DownloadService's shared list. The records are then sorted newest first. MainController submits
 * this task to ThreadPool the first time it offers a download, so the scan runs off the dialog's
 * thread.
 */
package org.solrirel.litebrowser.main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import android.os.Environment;

import org.solrirel.litebrowser.download.DownloadFileInfo;

final class DownloadDirScanTask implements Runnable {

    final MainController mController;
    
    DownloadDirScanTask(MainController aMController) {
        mController = aMController;
    }
    
    @Override
    public final void run() {
        File file =
            new File(Environment.getExternalStorageDirectory(), "/litebrowser/download");
        File[] files = null;
        // A missing folder leaves files null, and listFiles also returns null for a path it cannot
        // read as a directory; either way nothing is loaded.
        if (file.exists()) {
            files = file.listFiles();
        }
        int filesCount = 0;
        if (null != files) {
            filesCount += files.length;
        }
        ArrayList<DownloadFileInfo> infoList = null;
        // An empty folder skips loading too, so DownloadService's list is neither cleared nor
        // refilled.
        if (filesCount > 0) {
            infoList = new ArrayList<DownloadFileInfo>(filesCount);
            if (null != files) {
                mController.loadDownloadFileInfos(files, infoList);
            }

        }

        if (null != infoList) {
            Collections.sort(infoList, new NewestFirstComparator(mController));
        }
    }

}
