/*
 * Orders DownloadFileInfo records by last-modified time, newest first; DownloadDirScanTask uses it
 * to sort the scanned download files.
 */
package org.solrirel.litebrowser.main;

import java.util.Comparator;

import org.solrirel.litebrowser.download.DownloadFileInfo;

final class NewestFirstComparator implements Comparator<DownloadFileInfo> {

    final MainController mController;
    
    NewestFirstComparator(MainController aMController) {
        mController = aMController;
    }
    
    @Override
    public final int compare(DownloadFileInfo lfileInfo, DownloadFileInfo rfileInfo) {
        // Returns -1, 0 or 1 from direct comparisons, so large long timestamps cannot overflow an
        // int result; times 500 and 300 give -1, placing 500 first.
        return (lfileInfo.getmLastModified() == rfileInfo.getmLastModified()) ? 0
                : ((lfileInfo.getmLastModified() > rfileInfo.getmLastModified()) ? -1 : 1);
    }

}
