/*
 * Hosts the browser screen. onCreate builds a MainController and a LiteBrowserMainUi, links them,
 * and lets the controller build tabs from the launch intent. Lifecycle, key, menu, activity-result
 * and new-intent events go to the controller; touch, orientation and option-menu events go to the
 * UI. The static sHasStopped flag is shared by every instance in the process and gates a
 * first-start cleanup of the cache and WebView directories. onStart keeps the ad-block host file
 * current or removes it, and onDestroy logs how long the screen was open, then clears both
 * collaborators.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.adblock.AdBlock;
import org.solrirel.litebrowser.adblock.AdBlockHostFileManager;
import org.solrirel.litebrowser.adblock.BrowserCommonProp;
import org.solrirel.litebrowser.bookmark.IHistoryItemClickCallback;
import org.solrirel.litebrowser.log.LogConfig;
import org.solrirel.litebrowser.log.LogHandler;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.widgets.OptionMenuFragment;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;

public class LiteBrowserActivity extends Activity implements IHistoryItemClickCallback, OptionMenuFragment.IOptionMenuCallback {
    public static final boolean DEBUG = false;
    /**
     * Intent extra keys read in onCreate and onNewIntent; a FROM value equal to
     * SAFETY_BROADCAST_NOTIFICATION logs a click statistic that carries the URL extra.
     */
    public static final String FROM = "FROM";
    public static final String URL = "URL";
    public static final String SAFETY_BROADCAST_NOTIFICATION = "SAFETY_BROADCAST_NOTIFICATION";
    public static final String IS_SAFETY_BROADCAST = "IS_SAFETY_BROADCAST";
    public static final String SAFETY_BROADCAST_INDEX = "SAFETY_BROADCAST_INDEX";
    private IMainUi mainUi;
    private MainController mainController;
    /**
     * Cleared on the first focus gain, so the last-update timestamp is seeded at most once per
     * instance.
     */
    private boolean isFirstWindowFocus = true;
    /**
     * Static, so it outlives single instances for the life of the process; it stays 0 until some
     * instance's onStop sets it to 1.
     */
    private static int sHasStopped = 0;
    private Context context;
    private SafeBrowseModelConfig.ManageActivityLifeCycle safeBrowseLifeCycle = null;
    /**
     * Set at the end of onCreate; onDestroy subtracts it to get the time the screen was open.
     */
    private long startTime = 0L;
    /**
     * Set from IS_SAFETY_BROADCAST in onCreate and again in every onNewIntent, so the latest
     * intent decides whether onDestroy logs the risk-reminder duration.
     */
    public boolean isSafeBroadcast = false;
    public boolean isFromSafeBroadcast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry slides in from the right; finish() applies the mirror slide-out.
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_slide);
        super.onCreate(savedInstanceState);
        safeBrowseLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (safeBrowseLifeCycle != null) {
            // The key is the class's hash, not the instance's, so every instance registers under
            // the same key that onDestroy unregisters.
            safeBrowseLifeCycle.registerOnline(LiteBrowserActivity.class.getSimpleName(), LiteBrowserActivity.class.hashCode());
        }
        context = this;
        LogHandler.getInstance().logAddition(context, LogConfig.FUNC_OPEN_SAFE_BROWSER, 1);

        Intent intent = getIntent();
        // The launch source is picked by which extra is present, checking the shortcut first, so
        // an intent carrying both extras counts as a shortcut launch.
        if (intent.hasExtra("isFromShortCut")) {
            LogHandler.getInstance().logAddition(context, LogConfig.FUNC_START_BROWSER_FROM_SHORT_CUT, 1);
            AlexStatisticLogger.statisticClickEvent("ter_onstart", "ter_shortcut");
        } else if (intent.hasExtra("isFromSecurity")) {
            AlexStatisticLogger.statisticClickEvent("ter_onstart", "ter_app");
        } else {
            AlexStatisticLogger.statisticClickEvent("ter_onstart", "ter_url");
        }
        if (sHasStopped == 0)
        {
            // Only until an instance has been stopped: lock the privacy box and clear cached user data.
            SharedPrefInstance.getInstance(context).saveIsPrivacyBoxLocked(true);
            clearAppUserData(context.getPackageName());
        }
        // The controller and UI reference each other, so the UI is attached with setMainUi after
        // both exist and before initTab receives the intent.
        mainController = new MainController(this);
        mainUi = new LiteBrowserMainUi(this, mainController);
        mainController.setMainUi(mainUi);
        this.getIntent().getBundleExtra("state");
        String intentFrom = getIntent().getStringExtra(FROM);
        String intentUrl = getIntent().getStringExtra(URL);

        // The isEmpty check also covers a missing extra, so equals is never called on null.
        if (!TextUtils.isEmpty(intentFrom) && intentFrom.equals(SAFETY_BROADCAST_NOTIFICATION)) {
            AlexStatisticLogger.statisticClickUrlEvent("SafetyBroadCast", "Notification", intentUrl);
        }
        isSafeBroadcast = getIntent().getBooleanExtra(IS_SAFETY_BROADCAST, false);
        mainController.initTab(getIntent());
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        startTime = System.currentTimeMillis();
    }

    /**
     * The path is built from the parent of this app's data directory plus the given package name;
     * with dataDir /data/user/0/pkg and packageName pkg it targets /data/user/0/pkg/cache and
     * /data/user/0/pkg/app_webview.
     */
    public void clearAppUserData(String packageName) {
        // clear directory: <user data root>/'pname'/cache
        String userDataRoot = new File(getApplicationInfo().dataDir).getParent();
        File file = new File(userDataRoot + File.separator + packageName + File.separator + "cache" + File.separator);
        MainController.clearDirFiles(file);

        // clear directory: <user data root>/'pname'/app_webview
        File fileWebView = new File(userDataRoot + File.separator + packageName + File.separator + "app_webview" + File.separator);
        MainController.clearDirFiles(fileWebView);
    }

    @Override
    protected void onStart () {
        super.onStart();
        if (mainUi != null) {
            mainUi.onStart();
        }
        //检测是否更新HOST
        BrowserCommonProp prop = BrowserCommonProp.getInstance(context);
        // A check needs both the cloud switch and the user's ad-block setting to be on.
        if (prop.isAdBlockCloudEnable(context)) {
            if (SharedPrefInstance.getInstance(context).isAdBlockEnable()) {
                long lastDownloadTime = SharedPrefInstance.getInstance(context).getHostFileDownloadTime();
                long current = System.currentTimeMillis();
                // update check at most every three days
                if ((current - lastDownloadTime < 0) || (current - lastDownloadTime > 259200000L)) {
                    AdBlockHostFileManager hostFileManager = AdBlockHostFileManager.getInstance(context);
                    if (hostFileManager.isCloudFileNeedUpdate()) {
                        hostFileManager.downloadHostFile();
                    }
                }
            }
        }
        // This runs on every onStart while the cloud switch is off, whatever the user's setting.
        // It resets the in-memory list, deletes the file and stores version 0.
        if (!prop.isAdBlockCloudEnable(context)) {
            AdBlock.getInstance(context).resetBlockList();
            AdBlockHostFileManager.getInstance(context).deleteAdBlockHostFile();
            SharedPref.setInt(context, "sp_ad_blocked_host_file_version", 0);
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // The null checks here and below matter because onDestroy clears mainController.
        if (mainController != null) {
            mainController.onResume();
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        if (mainController != null) {
            mainController.onPause();
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
        if (mainController != null) {
            mainController.onStop();
        }
        // Later onCreate() calls in this process skip the first-start cleanup.
        sHasStopped = 1;
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (mainController != null) {
            mainController.onDestroy();
        }
        // Both fields are cleared only after the controller's own onDestroy, so later forwarded
        // callbacks that check for null do nothing.
        mainUi = null;
        mainController = null;
        // The same class name and class hash used at registration identify the entry, along with
        // the package name.
        safeBrowseLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (safeBrowseLifeCycle != null) {
            safeBrowseLifeCycle.unregisterOnline(LiteBrowserActivity.class.getSimpleName(), LiteBrowserActivity.class.hashCode(), getPackageName());
        }

        long duration = System.currentTimeMillis() - startTime;
        // The duration counts from the end of onCreate. Negative values from clock changes and
        // values of 86,400,000 ms or more are dropped, so 90,000,000 ms is not logged.
        if (duration >= 0 && duration < 24 * 60 * 60 * 1000) {
            //one day
            AlexStatisticLogger.statisticShowEvent("ter_onstart", duration);
            // Logged only when the most recent intent carried IS_SAFETY_BROADCAST set to true.
            if (isSafeBroadcast) {
                AlexStatisticLogger.statisticShowEvent("risk_reminder_look_duration", duration);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the launch intent; only
        // handleNewIntent sees the new one.
        String intentFrom = intent.getStringExtra(FROM);
        String intentUrl = intent.getStringExtra(URL);

        if (!TextUtils.isEmpty(intentFrom) && intentFrom.equals(SAFETY_BROADCAST_NOTIFICATION)) {
            AlexStatisticLogger.statisticClickUrlEvent("SafetyBroadCast", "Notification", intentUrl);
        }
        isSafeBroadcast = intent.getBooleanExtra(IS_SAFETY_BROADCAST, false);
        if (mainController != null) {
            mainController.handleNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Keys the controller does not consume relock the privacy box before the default Activity
        // handling runs.
        boolean isPressKeyHandled = false;
        if (mainController != null) {
            isPressKeyHandled =  mainController.onKeyDown(keyCode, event);
        }
        if (!isPressKeyHandled) {
            SharedPrefInstance.getInstance(context).saveIsPrivacyBoxLocked(true);
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // The UI sees every touch first; its result is ignored and normal dispatch always follows.
        mainUi.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The controller's answer replaces the default once it exists.
        return mainController == null ? super.onMenuOpened(featureId, menu) : mainController.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mainController != null) {
            mainController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the resources' current orientation; true means landscape, and any other value such
        // as undefined triggers no call.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mainUi != null) {
                mainUi.onScreenOrientationChanged(true);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mainUi != null) {
                mainUi.onScreenOrientationChanged(false);
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain counts. It stores the current time under
        // sp_key_last_update_time when no value (0) is stored, and leaves an existing value
        // untouched.
        if (hasFocus && isFirstWindowFocus) {
            isFirstWindowFocus = false;
            long lastUpdateTime = SharedPref.getLong(getApplicationContext(),
                    "sp_key_last_update_time", 0);
            if (lastUpdateTime == 0) {
                SharedPref.setLong(getApplicationContext(), "sp_key_last_update_time",
                        System.currentTimeMillis());
            }
        }
    }

    // IHistoryItemClickCallback API
    @Override
    public void onItemClick(String url) {
        if (mainController != null) {
            // A history item click is handled the same way as a suggestion click.
            mainController.onSuggestionItemClick(url);
        }
    }
    @Override
    public void onBookmarkDelete(String url) {
    }

    @Override
    public void onBookmarkSelect(boolean isChecked) {
    }

    @Override
    public void onUpdateBookmark(String url, boolean isBookmark) {
        if (mainController != null){
            // isBookmark gives the new state for url, and the controller applies it.
            mainController.editBookmark(url, isBookmark);
        }
    }

    // OptionMenuFragment.IOptionMenuCallback API
    @Override
    public void onOptionMenuOpened(boolean opened) {
        if (mainUi != null) {
            // The option-menu callbacks go to the UI, not the controller.
            mainUi.onOptionMenuOpened(opened);
        }
    }
    @Override
    public void onMenuShareClick() {
        if (mainUi != null) {
            mainUi.onMenuShareClick();
        }
    }
    @Override
    public void onCheckedChanged(boolean isChecked) {
    }
    @Override
    public void onDeleteAllHistory() {
    }
    @Override
    public void onListRefreshFinish() {
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit slides out to the right, the reverse of the
        // entry animation set in onCreate.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right);
    }

}
