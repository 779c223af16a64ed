/*
 * Keeps one in-memory copy of selected browser settings, loaded from SharedPref when the single
 * instance is built. Each getter returns the cached field. Each setter updates the field and then
 * writes the same key through SharedPref, so the cache and the file agree as long as changes go
 * through this class. A value written straight to SharedPref by other code is not seen here until
 * a new process builds a new instance. The privacy-box methods also copy the first-open flag into
 * StatusUtils.mSettedPassword.
 */
package org.solrirel.litebrowser.sp;

import android.content.Context;

import org.obvabex.common.utils.ConvertUtil;
import org.solrirel.R;
import org.solrirel.litebrowser.utils.StatusUtils;

public class SharedPrefInstance {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SharedPrefInstance instance;
    /**
     * The application context is kept instead of the caller's, so this long-lived object does not
     * hold on to an Activity that was passed in.
     */
    private Context appContext;
    private boolean adBlockEnable = false;
    private boolean adBlockToast = false;
    private long adBlockCount = 0;
    private int hostFileVersionCode = 0;
    private long hostFileDownloadTime = 0;
    private boolean firstOpenApp = true;
    private String lastAppOpenTime = "0";
    private boolean noPictureMode, speedMode;
    private String privacySitePattern = "";
    private boolean privacyOpen = true;
    private boolean firstUsePassword = true;
    private boolean privacyBoxLocked = true;
    private String privacyAnswer = "";
    private boolean firstOpenPrivacyBox = true;
    private boolean startedDownload = false;
    private int statusBarHeight;
    private boolean clearBrowseringCache;

    /**
     * Reads each cached key once, and a missing key falls back to the default given here. On a
     * fresh install firstOpenApp, privacyOpen, privacyBoxLocked, firstOpenPrivacyBox and
     * firstUsePassword start true and the rest are false, zero or empty. The exceptions are
     * lastAppOpenTime, which starts as the string "0", and statusBarHeight, which comes from a
     * dimension resource.
     */
    private SharedPrefInstance(Context context) {
        appContext = context.getApplicationContext();
        firstOpenApp = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_IS_FIRST_OPEN_APP, true);
        // A stored true turns the flag on, and a missing key counts as false. The same mapping is
        // used for the toast flag below.
        if (!SharedPref.getBoolean(appContext, SharedPref.SP_IS_AD_BLOCK_ENABLE, false)) {
            adBlockEnable = false;
        } else {
            adBlockEnable = true;
        }

        if (!SharedPref.getBoolean(appContext, SharedPref.SP_IS_TOAST_WHEN_BLOCKED, false)) {
            adBlockToast = false;
        } else {
            adBlockToast = true;
        }

        adBlockCount = SharedPref.getLong(appContext, SharedPref.SP_AD_BLOCKED_COUNT, 0);
        hostFileVersionCode = SharedPref.getInt(appContext, SharedPref.SP_ADBLOCK_HOST_FILE_VERSION_CODE, 0);

        hostFileDownloadTime = SharedPref.getLong(appContext, SharedPref.SP_DOWNLOAD_HOST_FILE_TIME, 0);
        lastAppOpenTime = SharedPref.getString(appContext, SharedPref.SP_LAST_APP_OPEN_TIME, "0");
        noPictureMode = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_MODE_NO_PICTURE, false);
        speedMode = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_MODE_SPEED, false);

        privacyOpen = SharedPref.getBoolean(appContext,
                SharedPref.SP_PRIVACY_IS_OPEN, true);
        privacyBoxLocked = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_SHOULD_LOCK_STATE, true);
        privacySitePattern = SharedPref.getString(appContext, SharedPref.SP_KEY_SAVED_PATTER, "");
        privacyAnswer = SharedPref.getString(appContext, SharedPref.SP_KEY_SAVED_PRIVACY_ANSWER, "");
        firstOpenPrivacyBox = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_IS_FIRST_OPEN_PRIVACY, true);
        startedDownload = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_START_DOWNLOAD, false);
        // The fallback pixel size is read from the caller's context resources. It is computed even
        // when a stored value exists, because Java evaluates the argument before calling getInt.
        statusBarHeight = SharedPref.getInt(appContext, SharedPref.SP_KEY_STATUS_BAR_HEIGHT,
                context.getResources().getDimensionPixelSize(R.dimen.default_status_height));
        clearBrowseringCache = SharedPref.getBoolean(appContext, SharedPref.SP_KEY_IS_CLEAR_CACHE, false);
        firstUsePassword = SharedPref.getBoolean(appContext, SharedPref.SP_IS_FIRST_USE_PASSWORD, true);

    }

    /**
     * Synchronized so that two threads racing on the first call build only one instance. The
     * context argument is used only on that first call and ignored afterwards.
     */
    public static synchronized SharedPrefInstance getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefInstance(context);
        }
        return instance;
    }

    public final boolean isFirstUsePassword() {
        return firstUsePassword;
    }

    public final void setIsFirstUsePassword(boolean firstUsePass) {
        this.firstUsePassword = firstUsePass;
        SharedPref.setBoolean(appContext, SharedPref.SP_IS_FIRST_USE_PASSWORD, firstUsePass);
    }

    public final long getAdBlockCount() {
        return adBlockCount;
    }

    /**
     * Unlike the other setters, this writes through the passed context. SharedPref turns it into
     * the application context, so it reaches the same file as appContext would.
     */
    public final void setAdBlockCount(Context context, long count) {
        this.adBlockCount = count;
        SharedPref.setLong(context, SharedPref.SP_AD_BLOCKED_COUNT, count);
    }

    public final boolean isAdBlockEnable() {
        return adBlockEnable;
    }

    public final boolean isAdBlockToast() {
        return adBlockToast;
    }

    public final void setIsAdBlockEnable(boolean adBlockEnable) {
        this.adBlockEnable = adBlockEnable;
        SharedPref.setBoolean(appContext, SharedPref.SP_IS_AD_BLOCK_ENABLE, adBlockEnable);
    }

    public final void setIsAdBlockToast(boolean adBlockToast) {
        this.adBlockToast = adBlockToast;
        SharedPref.setBoolean(appContext, SharedPref.SP_IS_TOAST_WHEN_BLOCKED, adBlockToast);
    }

    public final void setHostFileVersionCode(int versionCode) {
        hostFileVersionCode = versionCode;
        SharedPref.setInt(appContext, SharedPref.SP_ADBLOCK_HOST_FILE_VERSION_CODE, versionCode);
    }

    public final int getHostFileVersionCode() {
        return hostFileVersionCode;
    }

    public final void setHostFileDownloadTime(long downloadTime) {
        hostFileDownloadTime = downloadTime;
        SharedPref.setLong(appContext, SharedPref.SP_DOWNLOAD_HOST_FILE_TIME, downloadTime);
    }

    public final long getHostFileDownloadTime() {
        return hostFileDownloadTime;
    }

    public boolean isFirstOpenApp() {
        return firstOpenApp;
    }

    public void setIsFirstOpenApp(boolean firstOpen) {
        firstOpenApp = firstOpen;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_IS_FIRST_OPEN_APP, firstOpen);
    }

    public String getLastAppOpenTime() {
        return lastAppOpenTime;
    }

    /**
     * Kept as a string in both the field and the file, and read back with getString by the
     * constructor.
     */
    public void setLastAppOpenTime(String lastAppOpenTime) {
        this.lastAppOpenTime = lastAppOpenTime;
        SharedPref.setString(appContext, SharedPref.SP_LAST_APP_OPEN_TIME, lastAppOpenTime);
    }

    public boolean isNoPictureMode() {
        return noPictureMode;
    }

    public void setIsNoPictureMode(boolean isNoPicture) {
        noPictureMode = isNoPicture;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_MODE_NO_PICTURE, isNoPicture);
    }

    public boolean isSpeedMode() {
        return speedMode;
    }

    public void setIsSpeedMode(boolean isSpeed) {
        speedMode = isSpeed;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_MODE_SPEED, isSpeed);
    }

    public void setIsStartedDownload(boolean startedDownload) {
        this.startedDownload = startedDownload;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_START_DOWNLOAD, startedDownload);
    }

    public void setPrivacySitePattern(String pattern) {
        // An empty pattern clears the stored one; anything else is stored as its MD5
        if ("".equals(pattern)) {
            privacySitePattern = pattern;
        } else {
            privacySitePattern = ConvertUtil.getMD5(pattern);
        }
        // An empty string is saved as it is, so getPrivacySitePattern returning "" means no
        // pattern is set. A stored non-empty value is a hash, so a user's entry has to be hashed
        // the same way before it is compared.
        SharedPref.setString(appContext, SharedPref.SP_KEY_SAVED_PATTER, privacySitePattern);
    }

    public String getPrivacySitePattern() {
        return privacySitePattern;
    }

    public void saveIsPrivacyBoxLocked(boolean isLocked) {
        privacyBoxLocked = isLocked;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_SHOULD_LOCK_STATE, privacyBoxLocked);
    }

    public String retrievePrivacyAnswer() {
        return privacyAnswer;
    }

    public boolean retrieveIsPrivacyBoxLocked() {
        return privacyBoxLocked;
    }

    public void savePrivacyAnswer(final String answer) {
        privacyAnswer = answer;
        SharedPref.setString(appContext, SharedPref.SP_KEY_SAVED_PRIVACY_ANSWER, answer);
    }

    /**
     * Clears the pattern through the singleton, which is this same object, then marks the privacy
     * box as never opened and empties the saved answer. The lock state is left as it was.
     * StatusUtils.mSettedPassword keeps its old value until the next retrieveIsFirstOpenPrivacyBox
     * or saveIsFirstOpenPrivacyBox call.
     */
    public void clearPattern() {
        SharedPrefInstance.getInstance(appContext).setPrivacySitePattern("");
        firstOpenPrivacyBox = true;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_IS_FIRST_OPEN_PRIVACY, true);
        privacyAnswer = "";
        SharedPref.setString(appContext, SharedPref.SP_KEY_SAVED_PRIVACY_ANSWER, "");
    }

    public void setmIsPrivacyOpen(boolean isOpen) {
        privacyOpen = isOpen;
        SharedPref.setBoolean(appContext, SharedPref.SP_PRIVACY_IS_OPEN, this.privacyOpen);
    }

    public boolean getIsPrivacyOpen() {
        return privacyOpen;
    }
    /**
     * Besides saving the flag, copies it into StatusUtils.mSettedPassword so that static field
     * follows the stored value.
     */
    public void saveIsFirstOpenPrivacyBox(boolean is) {
        firstOpenPrivacyBox = is;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_IS_FIRST_OPEN_PRIVACY, is);
        StatusUtils.mSettedPassword = firstOpenPrivacyBox;
    }

    /**
     * Reading also refreshes StatusUtils.mSettedPassword from the cached flag, so this getter
     * changes that shared static.
     */
    public boolean retrieveIsFirstOpenPrivacyBox() {
        StatusUtils.mSettedPassword = firstOpenPrivacyBox;
        return firstOpenPrivacyBox;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Saves as an int through SharedPref, so later launches use this value instead of the resource
     * fallback.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        SharedPref.setInt(appContext, SharedPref.SP_KEY_STATUS_BAR_HEIGHT, statusBarHeight);
    }

    public boolean isClearBrowseringCache() {
        return clearBrowseringCache;
    }

    public void setIsClearBrowseringCache(boolean clearBrowseringCache) {
        this.clearBrowseringCache = clearBrowseringCache;
        SharedPref.setBoolean(appContext, SharedPref.SP_KEY_IS_CLEAR_CACHE, clearBrowseringCache);
    }
}
