/*
 * Base for activities that register themselves with AppLockManager while alive and, when they have
 * a layout, listen for home-key presses through a HomeWatcher. onCreate registers the activity and
 * starts the watcher, and onDestroy unregisters it and stops the watcher, so the two calls pair up
 * over the activity's life.
 */
package com.sellelia.aar.applock.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.utils.HomeWatcher;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, HomeWatcher.HomeKeyListener {
    protected boolean ready;
    private HomeWatcher homeWatcher = null;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApplicationContext();
        AppLockManager.getInstance().register(this);
        ready = false;

        // A layout id of 0 means no content view is set and no watcher is created.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());

            homeWatcher = new HomeWatcher(this);
            homeWatcher.listener = this;
            homeWatcher.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getApplicationContext();
        AppLockManager.getInstance().unregister(this, getPackageName());

        // The watcher only exists when a layout was set in onCreate
        if (homeWatcher != null) {
            homeWatcher.listener = null;
            homeWatcher.stop();
        }
    }
}
