/*
 * Shows a reminder with one of several randomly chosen text sets and a button that opens the boost
 * main screen. Every way of leaving except the button tap sends one update on the boost-remind URI
 * through the content resolver. The boostClicked flag is shared by onClick, onBackPressed and
 * onDestroy so that this update is sent at most once per exit.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.obvabex.accessibility.monitor.MonitorContract;

import java.util.Random;

public class RemindBoosterActivity extends Activity implements View.OnClickListener {

    /**
     * Set to true when the exit has already been handled: either the user tapped boost, or back
     * already sent the update.
     */
    private boolean boostClicked;
    private TextView boostButton;
    private TextView titleView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_booster);
        boostButton = (TextView) findViewById(R.id.btn_booster);
        titleView = (TextView) findViewById(R.id.textView_title);
        messageView = (TextView) findViewById(R.id.textView_message);
        boostButton.setOnClickListener(this);
        Random random = new Random();
        // nextInt(3) gives 0 to 2, so type is -1, 0 or 1. For example, a draw of 0 becomes -1,
        // which falls to the default branch and shows the third text set.
        int type = random.nextInt(3) - 1;
        switch (type) {
            case 0:
                titleView.setText(R.string.boost_remind_alert_title1);
                messageView.setText(R.string.boost_remind_alert_message1);
                boostButton.setText(R.string.boost_remind_alert_btn1);
                break;
            case 1:
                titleView.setText(R.string.boost_remind_alert_title2);
                messageView.setText(R.string.boost_remind_alert_message2);
                boostButton.setText(R.string.boost_remind_alert_btn2);
                break;
            case 2:
                titleView.setText(R.string.boost_remind_alert_title3);
                messageView.setText(R.string.boost_remind_alert_message3);
                boostButton.setText(R.string.boost_remind_alert_btn3);
                break;
            default:
                titleView.setText(R.string.boost_remind_alert_title3);
                messageView.setText(R.string.boost_remind_alert_message3);
                boostButton.setText(R.string.boost_remind_alert_btn3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_booster:
                // This is set before finish(), so the later onDestroy sees it and sends no monitor
                // update.
                boostClicked = true;
                Intent intent = new Intent(this, BoostMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tags the launch with source value 1 under the extra_from key.
                intent.putExtra("extra_from", 1);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The update carries empty values and no selection, so the call on the URI is all that is
        // sent.
        getContentResolver().update(MonitorContract.BOOST_REMIND_URI, new ContentValues(), null, null);
        // The monitor was notified above, so onDestroy skips it for this exit.
        boostClicked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notify the monitor only when the reminder was left without boosting
        if (!boostClicked) {
            // This branch is reached when the activity is destroyed without the boost tap or back
            // press, for example when finished by the system.
            getContentResolver().update(MonitorContract.BOOST_REMIND_URI, new ContentValues(), null, null);
        }
    }
}
