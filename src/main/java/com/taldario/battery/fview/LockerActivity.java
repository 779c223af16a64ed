/*
 * Hosts the full-screen locker. onCreate sets window flags for each API level so content draws
 * behind the system bars, and on KitKat and below also over the keyguard; it then installs
 * LockerMainView and sets isShowing. A static instance lets closeLocker finish the current screen
 * from anywhere. onDestroy clears the guide card queues only when the destroyed activity is still
 * the recorded instance or none is recorded, so destroying an older instance leaves a newer one's
 * state intact.
 */
package com.taldario.battery.fview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taldario.battery.activity.LockerMainView;
import com.taldario.battery.view.ShortcutBar;
import com.taldario.common.activity.FixedFragmentActivity;
import com.taldario.locker.sdk.R;

import app.guide.GuideCardManager;
import app.guide.GuideSceneState;
import app.guide.PendingItemRegistry;
import app.guide.TimelineCards;
import app.guide.TopCardQueue;
import app.guide.TopCards;
import app.guide.UntimeCardQueue;

public class LockerActivity extends FixedFragmentActivity {
    private ShortcutBar shortcutBar;
    private LockerMainView mainView;
    /**
     * The most recently created activity; set in onCreate and cleared by onDestroy or closeLocker.
     */
    private static LockerActivity instance;
    public static boolean isShowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        Window window = getWindow();
        // At exactly KitKat (API 19), both this block and the next one run.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // On Lollipop and above, the translucent flags just added are cleared again; the
            // content is laid out behind the bars instead, and both bar colors are set to fully
            // transparent (0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                if (window.getDecorView() != null) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
                window.setNavigationBarColor(0);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (window.getDecorView() != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (window.getDecorView() != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        Intent intent = getIntent();

        if (intent != null) {
            intent.getIntExtra("extra_from", 2);
        }

        mainView = new LockerMainView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mainView, lp);
        shortcutBar = (ShortcutBar) findViewById(R.id.locker_shortcut_bar);
        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.destroy();
        }
        // closeLocker sets instance to null before this runs, so a screen closed that way still
        // resets isShowing and the shared card queues.
        if (instance == this || instance == null) {
            isShowing = false;
            instance = null;

            TopCardQueue.clear();
            UntimeCardQueue.clear();
            TopCards.reset();
            PendingItemRegistry.reset();
            TimelineCards.reset();
        }
        // The card-closed notice is sent on every destroy, whichever branch ran above.
        GuideCardManager.getInstance(getApplicationContext()).onCardClosed(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back hides the shortcut bar when its state is 1 and moves the pager to page 1 when the
        // locker style is 1 and there is more than one page. Back and menu return false, and every
        // other key returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shortcutBar.getState() == 1) {
                shortcutBar.hide();
            }
            if (mainView.viewPager != null && GuideSceneState.getLockerStyle() == 1
                    && mainView.viewPager.getChildCount() > 1 && mainView.viewPager.getCurrentItem() != 1) {
                mainView.viewPager.setCurrentItem(1);
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return true;
    }

    public static void closeLocker () {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }
}
