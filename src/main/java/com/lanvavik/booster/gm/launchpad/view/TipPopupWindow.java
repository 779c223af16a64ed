package com.lanvavik.booster.gm.launchpad.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commonlib.util.SystemInfoUtils;
import com.lanvavik.booster.gm.R;

/**
 * The tip under the notification switch that tells what it does; a tap closes it.
 */
public class TipPopupWindow extends PopupWindow {

    public TipPopupWindow(Activity activity) {
        super(activity);
        TextView tip = new TextView(activity);
        int padding = SystemInfoUtils.dpToPx(activity, 8f);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText(R.string.string_game_notification_tip);
        tip.setTextColor(activity.getResources().getColor(R.color.color_grid_background));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_text_dragging)));
        setOutsideTouchable(true);
    }
}
