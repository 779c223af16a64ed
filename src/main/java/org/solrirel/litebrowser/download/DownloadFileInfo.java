/*
 * Mutable record of one download: its name, source URL, local save path, DownloadManager id, byte
 * counts, progress, status code, completion and checked flags, security verdict and file type. It
 * holds no logic of its own. DownloadService fills the name, id, URL, save path and completion
 * flag when it enqueues a download. Its refresh pass later writes sizes, status, progress,
 * completion and last-modified time from DownloadManager queries. Its completion receiver sets the
 * security status from the scan result.
 */
package org.solrirel.litebrowser.download;

public class DownloadFileInfo {
    private String mName;
    private String mUrlPath;
    private String mSavePath;

    /**
     * Id returned by DownloadManager.enqueue. The refresh pass treats -1 as finished and never
     * queries it.
     */
    private long mDownloadID;
    private long mTotalSize;
    private long mDownloadSize;


    /**
     * Fraction of bytes received, e.g. 512 of 2048 bytes gives 0.25. It keeps its old value while
     * the total size reads 0.
     */
    private float mProgress;
    /**
     * Raw COLUMN_STATUS value from the DownloadManager cursor, compared against
     * DownloadManager.STATUS_* constants.
     */
    private int mDownloadStatus;
    /**
     * Milliseconds since the epoch, taken when a refresh pass sees the download as successful.
     * Each later pass that still sees success overwrites it.
     */
    private long mLastModified;
    private boolean mIsDownloadCompleted;
    private boolean mIsChecked;
    /**
     * Holds the scanner's ScanResult.securityStatus, matched against the three constants below. An
     * unscanned record keeps the int default 0, the same value as SecureAPK.
     */
    private int mSecurityStatus;
    private DownloadFileType mFileType;
    public static final int SecureAPK = 0;
    public static final int DangerousAPK = 1;
    public static final int RiskAPK = 2;


    public enum DownloadFileType {
        APK,
        IMAGE,
        AUDIO,
        VIDEO,
        OTHER
    }

    public String getmUrlPath() {
         return mUrlPath ;
    }

    public void setmUrlPath(String mImgUrl) {
         this.mUrlPath = mImgUrl ;
    }

    public String getmSavePath() {
        return mSavePath;
    }

    public void setmSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public boolean ismIsChecked() {
        return mIsChecked;
    }

    public void setmIsChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }

    public DownloadFileType getmFileType() {
        return mFileType;
    }

    public void setmFileType(DownloadFileType mFileType) {
        this.mFileType = mFileType;
    }

    public long getmLastModified() {
        return mLastModified;
    }

    public void setmLastModified(long mLastModified) {
        this.mLastModified = mLastModified;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmDownloadID() {
        return mDownloadID;
    }

    public void setmDownloadID(long mDownloadID) {
        this.mDownloadID = mDownloadID;
    }

    public long getmTotalSize() {
        return mTotalSize;
    }

    public void setmTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public long getmDownloadSize() {
        return mDownloadSize;
    }

    public void setmDownloadSize(long mDownloadSize) {
        this.mDownloadSize = mDownloadSize;
    }

    public float getmProgress() {
        return mProgress;
    }

    public void setmProgress(float mProgress) {
        this.mProgress = mProgress;
    }


    public boolean ismIsDownloadCompleted() {
        return mIsDownloadCompleted;
    }

    public void setmIsDownloadCompleted(boolean mIsDownloadCompleted) {
        this.mIsDownloadCompleted = mIsDownloadCompleted;
    }

    public void setmSecurityStatus(int status) {
        this.mSecurityStatus = status;
    }

    public int getmSecurityStatus() {
        return mSecurityStatus;
    }

    public int getmDownloadStatus() {
        return mDownloadStatus;
    }

    public void setmDownloadStatus(int mDownloadStatus) {
        this.mDownloadStatus = mDownloadStatus;
    }


}
