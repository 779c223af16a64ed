/*
 * Checks the usage-stats app-op for the calling package and can show a full-screen hint overlay on
 * top of other apps before opening the system settings. The overlay view, its WindowManager and a
 * HomeWatcher live in static fields shared by every call. Each dismissal path (home, recents, back
 * or any touch on the overlay) removes the view and stops the watcher. The settings package is
 * passed to TempUnlockRegistry.markTempUnlocked just before the settings intent is started.
 */
package com.sellelia.aar.applock.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.prefs.TempUnlockRegistry;
import com.sellelia.aar.applock.utils.HomeWatcher;
import com.sellelia.aar.applock.utils.Messages;
import com.sellelia.aar.applock.utils.PermissionHelper;

/**
 * Shows an overlay instructing the user to grant usage-stats access, then
 * redirects them to the system usage-access settings page. No-ops on devices
 * that predate the usage-access API.
 */
public final class UsageGuideWindow {
    /**
     * Shared between showGuide and its listeners; each showGuide call replaces them.
     */
    static View guideView = null;
    static WindowManager windowManager = null;
    static HomeWatcher homeWatcher = null;

    /**
     * Returns true only when the app-op mode for this package's uid is MODE_ALLOWED. Any other
     * mode, and any caught error or exception, leaves the initial false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageStatsPermission(Context context) {
        boolean hasPermission = false;
        if (!isSupported()) {
            return false;
        }
        try {
            ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            int mode = appOpsManager.checkOp(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    info.uid,
                    context.getPackageName());
            hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException | NoClassDefFoundError e) {
            hasPermission = false;
        } catch (NoSuchMethodError e) {
        } catch (Exception e) {
        }
        return hasPermission;
    }

    /**
     * Below Lollipop this reports access as granted without checking; from Lollipop on it defers
     * to the app-op check.
     */
    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return hasUsageStatsPermission(context);
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Does nothing for a null context or on pre-Lollipop devices. Otherwise it may add the
     * overlay, then tries to open usage-access settings, and only logs a failure to start it.
     */
    public static void showGuide(Context context, String text) {
        if (context == null || !isSupported()) {
            return;
        }
        Context cxt = context.getApplicationContext();
        // The overlay is skipped for a finishing activity, the settings page still opens
        if (cxt == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            // The watcher starts before the overlay is added, so a home or recents press removes
            // the overlay and stops watching.
            homeWatcher = new HomeWatcher(cxt);
            homeWatcher.listener = new HomeWatcher.HomeKeyListener() {
                @Override
                public void onHomePressed() {
                    // removeView is wrapped because another dismissal path may already have
                    // removed the view.
                    if (windowManager != null && guideView != null) {
                        try {
                            windowManager.removeView(guideView);
                        } catch (Exception e) {
                        }
                    }
                    homeWatcher.stop();
                }

                @Override
                public void onRecentPressed() {
                    if (windowManager != null && guideView != null) {
                        try {
                            windowManager.removeView(guideView);
                        } catch (Exception e) {
                        }
                    }
                    homeWatcher.stop();
                }
            };
            homeWatcher.start();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.TRANSPARENT;
            params.gravity = Gravity.CENTER;
            params.type = AppLockManager.getInstance().getWindowType(true);
            // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach windows behind it, and
            // FLAG_WATCH_OUTSIDE_TOUCH reports them to the overlay as outside events.
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            guideView = View.inflate(cxt, R.layout.applock_usage_guide_window, null);
            // Focusable in touch mode so the view can receive the back key in its key listener.
            guideView.setFocusableInTouchMode(true);
            TextView textView = (TextView) guideView.findViewById(R.id.tv_Hint);
            textView.setText(text);
            guideView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (windowManager != null && guideView != null) {
                            try {
                                windowManager.removeView(guideView);
                            } catch (Exception e) {
                            }
                        }
                        homeWatcher.stop();
                    }
                    // Returning false leaves the back event unconsumed after the overlay is
                    // removed.
                    return false;
                }
            });

            // Any touch on the overlay, including the first down event, removes it and consumes
            // the event.
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (windowManager != null && guideView != null) {
                        try {
                            windowManager.removeView(guideView);
                        } catch (Exception e) {
                        }
                    }
                    homeWatcher.stop();
                    return true;
                }
            });

            windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);

            try {
                windowManager.addView(guideView, params);

                final ImageView slider_button_image_view = (ImageView) guideView.findViewById(R.id.slider_button_image_view);
                final ImageView slider_button_image_view_shadow = (ImageView) guideView.findViewById(R.id.slider_button_image_view_shadow);
                final FrameLayout mSliderFrameLayout = (FrameLayout) guideView.findViewById(R.id.slider_frameLayout);
                ViewTreeObserver viewTreeObserver = mSliderFrameLayout.getViewTreeObserver();
                // The slider views go to a global layout listener, which runs once the overlay has
                // been laid out and view sizes are known.
                viewTreeObserver.addOnGlobalLayoutListener(new SliderLayoutListener(mSliderFrameLayout,
                        slider_button_image_view_shadow, slider_button_image_view));
            } catch (Exception e) {
                // If adding the window throws, a text message is shown instead, and the settings
                // page still opens below.
                Messages.show(cxt, cxt.getResources().getString(R.string.applock_accessibility_guide_window));
            }
        }

        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK is needed when the context is not an activity. CLEAR_TASK and NO_HISTORY start
        // settings fresh and keep it off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            PermissionHelper.prepare(context);
            // markTempUnlocked runs before startActivity, so the settings package is already
            // recorded when that activity starts.
            TempUnlockRegistry.markTempUnlocked("com.android.settings");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
