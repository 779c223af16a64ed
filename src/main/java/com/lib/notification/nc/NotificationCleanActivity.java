package com.lib.notification.nc;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.notification.R;
import com.lib.notification.utils.NotificationUtils;

/**
 * The notification cleaner's screen: the notifications held back (during a game), newest first,
 * and a button that clears them.
 */
public class NotificationCleanActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean);
        findViewById(R.id.nc_clean_button).setOnClickListener(this);
        showBlocked();
    }

    private void showBlocked() {
        java.util.List<NotificationUtils.BlockedNotification> blocked = NotificationUtils.getBlocked();
        ((TextView) findViewById(R.id.nc_title)).setText(
                getString(R.string.string_notification_clean_count, blocked.size()));
        LinearLayout list = (LinearLayout) findViewById(R.id.nc_list);
        list.removeAllViews();
        PackageManager pm = getPackageManager();
        for (int i = blocked.size() - 1; i >= 0; i--) {
            NotificationUtils.BlockedNotification notification = blocked.get(i);
            CharSequence app = notification.packageName;
            try {
                app = pm.getApplicationLabel(pm.getApplicationInfo(notification.packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            TextView row = new TextView(this);
            row.setText(TextUtils.concat(app, ": ",
                    notification.title != null ? notification.title : "",
                    notification.text != null ? " " + notification.text : ""));
            list.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nc_clean_button) {
            NotificationUtils.clearNotifications(this, 0);
            finish();
        }
    }
}
