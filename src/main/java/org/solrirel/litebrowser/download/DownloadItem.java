/*
 * Describes one requested download before it is handed to DownloadService. The constructor picks a
 * file name from the URL, Content-Disposition and MIME type, then passes it through
 * IOUtils.filterFileName. It also prefers the MIME type implied by the file's extension over the
 * one passed in. The service may replace the file name (duplicate suffix or added extension) and
 * then enqueues using the URL, MIME type, user agent and name read from here.
 */
package org.solrirel.litebrowser.download;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import org.solrirel.litebrowser.utils.IOUtils;

public class DownloadItem {
    private String url;
    private String mimeType;
    private String userAgent;
    private String fileName;
    private long downloadId;
    private Context context;

    public DownloadItem(Context context, String url, String mimeType, String userAgent, String contentDisposition) {

        this.context = context;
        this.url = url;
        this.fileName = URLUtil.guessFileName(this.url, contentDisposition, mimeType);
        // If no file name can be guessed, use the last segment of the url.
        if (this.fileName == null) {
            this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
        }
        this.fileName = IOUtils.filterFileName(this.fileName);
        this.mimeType = mimeType;
        // A type derived from the extension wins only when MimeTypeMap knows that extension. For
        // example, "x.pdf" sent as application/octet-stream becomes application/pdf, while an
        // unknown extension keeps the passed type.
        String fileExt = IOUtils.getFileExtention(this.fileName);
        if (fileExt != null && !fileExt.isEmpty()) {
            String realMimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            if (null != realMimeType && !realMimeType.isEmpty()) {
                this.mimeType = realMimeType;
            }
        }
        this.userAgent = userAgent;
        // Stays -1 until a caller stores a real id through setDownloadId.
        downloadId = -1;
    }

    public Context getApplicationContext() {
        return this.context;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

}
