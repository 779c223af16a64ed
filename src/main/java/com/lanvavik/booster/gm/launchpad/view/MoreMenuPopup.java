package com.lanvavik.booster.gm.launchpad.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commonlib.util.ShortcutUtils;
import com.android.commonlib.util.SystemInfoUtils;
import com.lanvavik.booster.gm.GameMasterActivity;
import com.lanvavik.booster.gm.R;

import java.util.List;

/**
 * The launchpad's "more" menu: puts the game booster on the home screen, for the games shown.
 */
public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private final List<String> packageNames;

    public MoreMenuPopup(Activity activity, List<String> packageNames) {
        super(activity);
        this.context = activity.getApplicationContext();
        this.packageNames = packageNames;
        TextView item = new TextView(activity);
        int padding = SystemInfoUtils.dpToPx(activity, 12f);
        item.setPadding(padding, padding, padding, padding);
        item.setText(R.string.string_game_master_add_shortcut);
        item.setTextColor(activity.getResources().getColor(R.color.color_grid_text_normal));
        item.setOnClickListener(this);
        setContentView(item);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_grid_background)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        ShortcutUtils.createShortcut(context, context.getString(R.string.string_game_acceleration_title),
                R.drawable.ic_gm_logo, new ComponentName(context, GameMasterActivity.class),
                "game_master_shortcut", packageNames);
        dismiss();
    }
}
