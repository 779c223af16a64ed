package com.renrenor.plus.process;

import android.content.Context;
import android.widget.Toast;

import com.android.commonlib.CommonBaseActivity;

/**
 * The base of the booster's screens: a status bar in the screen's colour, and short tips.
 */
public class ProcessBaseActivity extends CommonBaseActivity {

    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void showTip(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
