/*
 * Shows short messages in a custom toast view: a horizontal row with an optional icon followed by
 * a text label. The row is built once in the constructor and reused by both show methods, which
 * set the text, decide whether the icon is shown, attach the row as the toast's view and hand the
 * toast to ToastUtils.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.DeviceUtil;
import org.solrirel.litebrowser.utils.ToastUtils;

public class SafeBrowserToast {
    private Context mContext;
    private Toast mToast;
    private LinearLayout mLayout;
    private TextView mMessage;
    private ImageView mIcon;

    /**
     * Views are built on the application context; with a null context nothing is created and every
     * field stays null.
     */
    public SafeBrowserToast(Context context, int duration) {
        if (context != null)
        {
            mContext = context.getApplicationContext();
            /* Create the linear layout */
            mLayout = new LinearLayout(mContext);
            mLayout.setBackgroundResource(R.drawable.safe_browser_toast_bg);

            /* Create the text view */
            mMessage = new TextView(mContext);
            mMessage.setTextSize(14);
            // Both sizes come from DeviceUtil.dip2px: the 32 value pads the text left and right,
            // and the 10 value pads it top and bottom and spaces the icon from the left edge.
            int dip10 = DeviceUtil.dip2px(mContext, 10);
            int dip32 = DeviceUtil.dip2px(mContext, 32);
            mMessage.setPadding(dip32, dip10, dip32, dip10);
            mMessage.setTextColor(mContext.getResources().getColor(R.color.tv_popup_window));
            mMessage.setGravity(Gravity.CENTER);

            /* Create the image */
            mIcon = new ImageView(mContext);

            /* Set the layout params for the image */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = dip10;

            /* Add the image to the layout */
            mLayout.addView(mIcon, params);
            mLayout.addView(mMessage);

            /* Create the toast */
            mToast = Toast.makeText(context, "", duration);
        }
    }

    public void show(CharSequence message)
    {
        if (mMessage != null)
        {
            mMessage.setText(message);
        }
        if (mIcon != null)
        {
            // Hidden so a text-only toast does not keep the icon from an earlier two-argument
            // call.
            mIcon.setVisibility(View.GONE);
        }
        mToast.setView(mLayout);
        ToastUtils.showToast(mToast);
    }

    public void show (CharSequence message, int resourceId)
    {
        if (mMessage != null)
        {
            mMessage.setText(message);
        }
        if (mIcon != null)
        {
            // resourceId must name a drawable; the icon is made visible again because a text-only
            // show may have hidden it.
            mIcon.setImageResource(resourceId);
            mIcon.setVisibility(View.VISIBLE);
        }
        mToast.setView(mLayout);
        ToastUtils.showToast(mToast);
    }
}
