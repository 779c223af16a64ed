/*
 * Manages the hosts rule file named by AdBlock.BLOCK_HOST_FILE_NAME. isCloudFileNeedUpdate
 * compares the version saved in shared preferences with the one from BrowserCommonProp.
 * downloadHostFile runs CloudFileDownload on the shared thread pool. On success it empties
 * AdBlock's rule lists so they are reloaded on the next check, and it saves the new version.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.Libs;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

/**
 * Management of downloading Ad block host file
 */
public class AdBlockHostFileManager {
    public static final boolean DEBUG = false;
    private Context context;
    private BrowserCommonProp browserCommonProp = null;
    private CloudFileDownload cloudFileDownload;

    private AdBlockHostFileManager(Context context) {
        this.context = context;
        browserCommonProp = BrowserCommonProp.getInstance(context);
        cloudFileDownload = new CloudFileDownload(context);
    }

    private static AdBlockHostFileManager instance = null;

    /**
     * Synchronized lazy singleton; later contexts are ignored.
     */
    public static synchronized AdBlockHostFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdBlockHostFileManager(context);
        }
        return instance;
    }

    /**
     * Is the host file downloaded?
     */
    public boolean isCloudFileDownloaded() {
        FileInputStream hostFileInput = null;
        try {
            // openFileInput throws when the file is missing and leaves the stream null, so the
            // result is just whether opening succeeded; the stream is closed right away.
            hostFileInput = context.openFileInput(AdBlock.BLOCK_HOST_FILE_NAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            Libs.closeIO(hostFileInput);
        }
        return (hostFileInput != null);
    }

    /**
     * Depending on the strategy, it is judged whether the host file needs to be downloaded.
     */
    public boolean isCloudFileNeedUpdate() {

        int currentHostFileVersionCode = SharedPrefInstance.getInstance(context).getHostFileVersionCode();

        int onlineHostFileVersionCode = browserCommonProp.getVersionCode();

        // Strictly greater, so equal versions need no update; after a successful download the
        // saved version matches the online one.
        return (onlineHostFileVersionCode > currentHostFileVersionCode);

    }

    /**
     * Clear the existing ad block file
     */
    public void deleteAdBlockHostFile() {
        try {
            // The same private files directory that openFileInput reads from.
            File file = new File(context.getFilesDir() + File.separator + AdBlock.BLOCK_HOST_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download the hosts file in the background
     */
    public void downloadHostFile() {

        try {
            // The time is stored before the download is queued, so it is recorded even if the
            // download later fails.
            SharedPrefInstance.getInstance(context).setHostFileDownloadTime(System.currentTimeMillis());
        } catch (Exception e) {
        }

        ThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                if (cloudFileDownload.download(browserCommonProp.getRequestUrl())) {
                    // The reset makes AdBlock load its rules again on the next isAd call. The
                    // version is saved only after a successful download, so a failure leaves
                    // isCloudFileNeedUpdate true.
                    AdBlock.getInstance(context).resetBlockList();
                    SharedPrefInstance.getInstance(context).setHostFileVersionCode(browserCommonProp.getVersionCode());
                }
            }
        });
    }

}
