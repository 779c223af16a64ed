/*
 * Android service that hands browser downloads to the system DownloadManager, keeps a static list
 * of DownloadFileInfo records and reports progress and completion. startDownload checks the URL
 * and folder, renames duplicates and may ask the user to confirm; enqueueDownload then builds the
 * request and enqueues it on ThreadPool, first sending an HTTP HEAD probe when no MIME type is
 * known. Binding registers a ContentObserver on the downloads provider; each change starts a
 * fixed-rate task that re-queries every record and posts MSG_DownLoad_Processing to a Handler,
 * which calls the static OnProgressListener. A completion receiver, registered after the first
 * enqueue, marks records done in SharedPref, opens the package installer for APK files and passes
 * them to TimelineRefresher.scan.
 */
package org.solrirel.litebrowser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.albeno.security.ScanResult;
import com.albeno.security.SecurityScanListener;
import com.albeno.security.TimelineRefresher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.litebrowser.dialog.CommonDialog1;
import org.solrirel.litebrowser.dialog.CommonToast;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.utils.ApplicationUtils;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UIUtils;

public class DownloadService extends Service {
    private DownloadBinder binder;
    private ScheduledExecutorService scheduler;
    private DownloadContentObserver contentObserver;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    private    Context context;
    /**
     * Keeps the completion receiver from being registered twice. Only onDestroy clears it.
     */
    private boolean                 receiverRegistered = false;
    private static DownloadService instance;
    /**
     * Static, so one listener serves every instance. Each set replaces the previous one.
     */
    private static OnProgressListener progressListener;
    private int refreshIntervalMs = 2000;
    /**
     * Destination path of the most recent enqueueDownload call. It is copied into a local before
     * the background task runs, so a later call cannot change what that task records.
     */
    private String savePath = null;
    public static final int MSG_DownLoad_Processing = 0x00000001;
    public static final int MSG_DownLoad_SecureAPK = 0x00000002;
    public static final int MSG_DownLoad_DangerousAPK = 0x00000003;
    public static final int MSG_DownLoad_RiskAPK = 0x00000004;

    /**
     * Objects built here are not created by Android, so onCreate and onBind never run for them.
     * They depend entirely on the passed Context.
     */
    public static DownloadService getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadService(context);
        }
        return instance;
    }
    /**
     * Static list shared by all instances. Enqueue tasks on pool threads append to it under its
     * lock; the refresh pass and the receiver copy it under the lock; the duplicate-name count and
     * the scan callback read it directly.
     */
    public static ArrayList<DownloadFileInfo> mDownloadingIdList = new ArrayList<>();

    public DownloadService() {
    }
    public DownloadService(Context mcontext) {
        context = mcontext;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (this.context ==null){
            context = this ;
        }
        refreshDownloadStatus();
        initContentObserver();
        return binder;
    }

    /**
     * The Activity hosts the confirmation dialog and the toast; the service's context supplies
     * strings and the error toasts.
     */
    public void startDownload(final DownloadItem item,Activity activity) {
        if (item == null) {
            return;
        }
        String url = item.getUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            UIUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }
        if (!ApplicationUtils.checkDownloadDir()) {
            UIUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        final String mimeType = item.getMimeType();
        String fileName = item.getFileName();
        int dotIndex = fileName.lastIndexOf(".");
        // Suffix keeps its dot: "report.pdf" gives ".pdf" and base "report". A name with no dot
        // has an empty suffix, and the replace leaves it unchanged.
        String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        String baseName = fileName.replace(suffix,"");
        int n = 0;
        // Counts records whose name contains the base as a substring. With "report.pdf" and
        // "report-1.pdf" already listed, n is 2 and the new name becomes "report-2.pdf".
        for (int i = 0 ; i< mDownloadingIdList.size() ; i++){
            if (mDownloadingIdList.get(i).getmName().contains( baseName )){
                n++;
            }
        }
        if (n > 0) {
            fileName = baseName + "-" + n + suffix;
        }

        // Runs after renaming, so an added extension lands after the "-n" part. It is added only
        // when IOUtils finds no extension at all.
        if (mimeType != null) {
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (IOUtils.getFileExtention(fileName) == null) {
                fileName = fileName + "." + extensionFromMimeType;
            }
        }
        //已下载过，再次下载给个提示
        item.setFileName(fileName);

        // With a duplicate, enqueuing waits for the Yes button. Cancel only dismisses, and the
        // item keeps its renamed file name.
        if (n > 0 ) {
            final CommonDialog1 dialog = new CommonDialog1(activity, R.layout.common_dialog_1);
            dialog.setMessage(context.getString(R.string.dialog_message_repeateddownload));
            dialog.setTitle(context.getString(R.string.dialog_title_repeateddownload));
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enqueueDownload(item);
                    registerDownloadReceiver();
                    dialog.dismiss() ;
                    UIUtils.showCommonToast(activity,context.getText(R.string.download_started),CommonToast.KEY_DOWNLOAD_TOAST);
                }
            });
            dialog.show();
        } else {
            enqueueDownload(item);
            registerDownloadReceiver();
            UIUtils.showCommonToast(activity,context.getText(R.string.download_started),CommonToast.KEY_DOWNLOAD_TOAST);
        }
    }
    final void enqueueDownload(DownloadItem itemInfo) {
        // A service built with the no-argument constructor has no context until onBind sets it, so
        // nothing is enqueued before then.
        if(context == null){
            return;
        }
        final String url = itemInfo.getUrl();
        final String userAgent = itemInfo.getUserAgent();
        final Uri uri = Uri.parse(url);
        final String mimeType = itemInfo.getMimeType();

        if (this.downloadManager == null) {
            this.downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        }

        DownloadManager.Request request;
        try {
            // The platform Request constructor throws IllegalArgumentException for URIs that are
            // not HTTP or HTTPS. That case only shows a toast.
            request = new DownloadManager.Request(uri);
        } catch (IllegalArgumentException e) {
            UIUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        final String fileName = itemInfo.getFileName();
        try {
            // Android 10 and later take only their standard folders by name: the browser's own
            // folder is given as a file.
            request.setDestinationUri(Uri.fromFile(new File(IOUtils.getDownloadAbsolutePath(), fileName)));
            // Built the same way as the destination above, so the recorded path matches the file
            // DownloadManager writes.
            savePath = IOUtils.getDownloadAbsolutePath() + "/" + fileName;
        }catch (Exception e){
            UIUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        final String downloadPath = savePath;
        request.allowScanningByMediaScanner();
        request.setDescription(uri.getHost());
        final String cookie = CookieManager.getInstance().getCookie(url);
        // Copies the web view's cookies for this URL, so DownloadManager sends the same session
        // cookies the page used.
        request.addRequestHeader("cookie", cookie);
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        // Either way the enqueue runs on a ThreadPool thread, and the record is stored only after
        // enqueue returns its id. With no MIME type known, a HEAD request runs first to learn the
        // type and name.
        if (mimeType == null) {
            if (!TextUtils.isEmpty(url)) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Every later step in this task reads the request, URL, cookie, user agent
                        // and context through this holder.
                        DownloadRequestParams downloadAsync =
                                new DownloadRequestParams(context, request, url, cookie, userAgent);
                        String mimeType = null;
                        String contentDisposition = null;
                        // The folder is checked again on the pool thread; if the check fails,
                        // nothing is enqueued and no record is added.
                        if (!ApplicationUtils.checkDownloadDir()) {
                            UIUtils.showToast(
                                    downloadAsync.context, downloadAsync.context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
                        } else {
                            CloseableHttpClient client = HttpClients.custom().setUserAgent(downloadAsync.userAgent).build();
                            HttpHead head = new HttpHead(downloadAsync.url);
                            if ((downloadAsync.cookie != null) && (downloadAsync.cookie.length() > 0)) {
                                head.addHeader("Cookie", downloadAsync.cookie);
                            }

                            try {
                                HttpResponse response = client.execute(head);
                                // Only a 200 reply is used. Any other status, or an exception
                                // aborting the HEAD, leaves mimeType null, so the name and path
                                // from before are kept.
                                if (response.getStatusLine().getStatusCode() == 200) {
                                    Header header = response.getFirstHeader("Content-Type");
                                    if (header != null) {
                                        mimeType = header.getValue();
                                        // Drops parameters, e.g. "text/html; charset=UTF-8"
                                        // becomes "text/html".
                                        int semicolonIndex = mimeType.indexOf(';');
                                        if (semicolonIndex != -1) {
                                            mimeType = mimeType.substring(0, semicolonIndex);
                                        }
                                    }
                                    header = response.getFirstHeader("Content-Disposition");
                                    if (header != null) {
                                        contentDisposition = header.getValue();
                                    }
                                }
                            } catch (IllegalArgumentException ex) {
                                head.abort();
                            } catch (IOException ex) {
                                head.abort();
                            } finally {
                                // The client is closed whether execute succeeded or threw.
                                try { client.close(); } catch (IOException ignored) { }
                            }
                            String recordName = fileName;
                            String recordPath = downloadPath;
                            // A known type re-guesses the file name from the URL,
                            // Content-Disposition and type. This replaces the request destination
                            // and the recorded name and path, so the "-n" name chosen in
                            // startDownload is not kept.
                            if (mimeType != null) {
                                // These generic types get the request's MIME type from the URL's
                                // extension when MimeTypeMap knows it, e.g. ".../doc.pdf" gives
                                // application/pdf.
                                if (mimeType.equalsIgnoreCase("text/plain") ||
                                        mimeType.equalsIgnoreCase("application/octet-stream")) {
                                    String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                            MimeTypeMap.getFileExtensionFromUrl(downloadAsync.url));
                                    if (newMimeType != null) {
                                        downloadAsync.request.setMimeType(newMimeType);
                                    }
                                }
                                String filename = URLUtil.guessFileName(
                                        downloadAsync.url, contentDisposition, mimeType);
                                downloadAsync.request.setDestinationUri(
                                        Uri.fromFile(new File(IOUtils.getDownloadAbsolutePath(), filename)));
                                recordName = filename;
                                recordPath = IOUtils.getDownloadAbsolutePath() + "/" + filename;
                            }
                            final DownloadManager manager = (DownloadManager) downloadAsync.context.getSystemService(DOWNLOAD_SERVICE);
                            // The id links the record, the completion broadcast and SharedPref.
                            // The path key stores the id, and the name key stores false until
                            // completion sets it to true.
                            long downloadId = manager.enqueue(downloadAsync.request);
                            DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
                            downloadFileInfo.setmDownloadID(downloadId);
                            downloadFileInfo.setmName(recordName);
                            downloadFileInfo.setmUrlPath(downloadAsync.url);
                            downloadFileInfo.setmSavePath(recordPath);
                            downloadFileInfo.setmIsDownloadCompleted(false);
                            synchronized (mDownloadingIdList) {
                                mDownloadingIdList.add(downloadFileInfo);
                            }
                            SharedPref.setLong(downloadAsync.context, recordPath, downloadId);
                            SharedPref.setBoolean(downloadAsync.context, recordName, false);
                        }
                    }
                });
            }
        } else {
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Uses the DownloadManager fetched earlier in enqueueDownload, so this path
                    // needs no system lookup on the pool thread.
                    long downloadId = downloadManager.enqueue(request);
                    DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
                    downloadFileInfo.setmDownloadID(downloadId);
                    downloadFileInfo.setmName(fileName);
                    downloadFileInfo.setmUrlPath(url);
                    downloadFileInfo.setmSavePath(downloadPath);
                    downloadFileInfo.setmIsDownloadCompleted(false);
                    synchronized (mDownloadingIdList) {
                        mDownloadingIdList.add(downloadFileInfo);
                    }
                    SharedPref.setLong(context,downloadPath ,downloadId);
                    SharedPref.setBoolean(context,fileName,false);
                }

            });
        }
    }

    /**
     * Registered on the service's context, and onDestroy unregisters it from the same context.
     * Only the first call registers anything.
     */
    final void registerDownloadReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadReceiver = new DownloadCompleteReceiver();
            context.registerReceiver(downloadReceiver, filter);
            receiverRegistered = true;
        }
    }

    public static void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Copies the list under its lock, then queries without holding it. The copied entries are the
     * same objects, so updates reach the shared list directly.
     */
    private void refreshDownloadStatus() {
        ArrayList<DownloadFileInfo> snapshot;
        synchronized (mDownloadingIdList) {
            snapshot = new ArrayList<>(mDownloadingIdList);
        }
        for (int i = 0; i < snapshot.size(); i++) {
            // Slots hold bytes so far, total bytes and status. They are copied into the record
            // only when the cursor has a row.
            int[] bytesAndStatus = new int[] {
                    -1, -1, 0
            };
            DownloadFileInfo downloadFileInfo = snapshot.get(i);
            long downloadId = downloadFileInfo.getmDownloadID();
            // An id of -1 is marked complete with no DownloadManager query.
            if (-1 == downloadId) {
                downloadFileInfo.setmIsDownloadCompleted(true);
                SharedPref.setBoolean(context,downloadFileInfo.getmName(),true);
            } else {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(new long[] {
                        downloadId
                });
                Cursor cursor = null;
                try {
                    // Fetched through this service's own getSystemService when enqueueDownload has
                    // not run yet.
                    if (downloadManager ==null){
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    }
                    cursor = downloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        bytesAndStatus[0] = cursor.getInt(cursor
                                .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        bytesAndStatus[1] = cursor.getInt(cursor
                                .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        bytesAndStatus[2] = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        downloadFileInfo.setmDownloadSize(bytesAndStatus[0]);
                        downloadFileInfo.setmTotalSize(bytesAndStatus[1]);
                        downloadFileInfo.setmDownloadStatus(bytesAndStatus[2]);
                        if (DownloadManager.STATUS_SUCCESSFUL == bytesAndStatus[2]) {
                            // Completion time is the time of this refresh pass, not the file's own
                            // timestamp.
                            Long lastModified = new Date().getTime();
                            downloadFileInfo.setmIsDownloadCompleted(true);
                            downloadFileInfo.setmLastModified(lastModified);
                            SharedPref.setBoolean(context,downloadFileInfo.getmName(),true);
                        }
                        // A zero total skips the division. For example, 300 of 1200 bytes gives
                        // 0.25.
                        if (bytesAndStatus[1] != 0) {
                            downloadFileInfo.setmProgress((float) bytesAndStatus[0] / (float) bytesAndStatus[1]);
                        }
                    }
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Bound clients cast the IBinder from onBind to this type and call getService to reach the
     * running instance.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Watches the whole downloads provider tree, because the second argument includes descendants.
     * The observer's constructor also creates the scheduler, so the scheduler exists only after
     * this runs.
     */
    public void initContentObserver() {
        contentObserver = new DownloadContentObserver();
        if (contentObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, contentObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down the scheduler stops every repeating refresh it has been given.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (mDownLoadHandler != null) {
            // Drops pending progress messages, so the listener is not called after the service is
            // gone.
            mDownLoadHandler.removeCallbacksAndMessages(null);
        }
        if (receiverRegistered && downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
            receiverRegistered = false;
        }
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * Passing mDownLoadHandler delivers onChange on that handler's thread. Field initializers run
     * before onBind, so the handler already exists here.
     */
    private final class DownloadContentObserver extends ContentObserver {
        public DownloadContentObserver() {
            super(mDownLoadHandler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public final void onChange(boolean selfChange) {
            // Each change adds one more repeating schedule of refreshTask, starting at once and
            // running every refreshIntervalMs (2000 ms). All of them run until onDestroy shuts the
            // scheduler down.
            scheduler.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            // Runs on the scheduler thread. Sending the message moves the listener call onto the
            // handler's thread.
            refreshDownloadStatus();
            mDownLoadHandler.sendMessage(mDownLoadHandler.obtainMessage(MSG_DownLoad_Processing));
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service; for a
     * service Android creates, that is the main thread.
     */
    public Handler mDownLoadHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DownLoad_Processing:
                    if (progressListener != null) {
                        progressListener.onProgress();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback carries no data; listeners read the updated records from mDownloadingIdList.
     */
    public interface OnProgressListener {
        public abstract void onProgress();
    }


    private final class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // A missing extra gives 0, which matches no record, so nothing further
                    // happens.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    String completedPath = null;
                    ArrayList<DownloadFileInfo> snapshot;
                    synchronized (mDownloadingIdList) {
                        snapshot = new ArrayList<>(mDownloadingIdList);
                    }
                    for (int i = 0; i < snapshot.size(); i++) {
                        DownloadFileInfo downloadFileInfo = snapshot.get(i);
                        if (downloadFileInfo.getmDownloadID() == downloadId) {
                            completedPath = downloadFileInfo.getmSavePath();
                            SharedPref.setBoolean(DownloadService.this.context,downloadFileInfo.getmName(),true);
                            // The suffix is the text after the last dot of the save path, e.g.
                            // "/dl/app.apk" gives "apk". The test checks substring containment, so
                            // shorter pieces such as "pk" also pass.
                            int idx = downloadFileInfo.getmSavePath().lastIndexOf(".");
                            final String suffix = downloadFileInfo.getmSavePath().substring(idx + 1);
                            if ("apk".contains(suffix) || "APK".contains(suffix)) {
                                try {
                                    Intent intent1 = new Intent();
                                    intent1.setAction("android.intent.action.VIEW");
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId)
                                            : Uri.parse("file://" + downloadFileInfo.getmSavePath());
                                    intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    // Lets the installer read the content URI it is given.
                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    DownloadService.this.context.startActivity(intent1);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Stops at the first record with this id.
                            break;
                        }

                    }

                    if (completedPath !=null){
                        // This second APK check looks for ".apk" or ".APK" anywhere in the full
                        // path.
                        if (completedPath.contains(".apk") || completedPath.contains(".APK")) {
                            SecurityScanListener listener = new SecurityScanListener() {
                                @Override
                                public void onScanResult(final ScanResult scanResult) {
                                    // The verdict is stored on the live record with this id and in
                                    // SharedPref under its name followed by "SecurityStatus".
                                    int status = scanResult.securityStatus;
                                    for (int j = 0; j < mDownloadingIdList.size(); j++) {
                                        DownloadFileInfo downloadFileInfo = mDownloadingIdList.get(j);
                                        if (downloadFileInfo.getmDownloadID() == downloadId) {
                                            SharedPref.setInt(
                                                    DownloadService.this.context,
                                                    downloadFileInfo.getmName() + "SecurityStatus", status);
                                            downloadFileInfo.setmSecurityStatus(status);
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onScanError(final Throwable status) {
                                    status.printStackTrace();
                                }
                            };
                            TimelineRefresher.scan(completedPath, listener);
                        }
                    }

                    break;
            }
        }
    }

}
