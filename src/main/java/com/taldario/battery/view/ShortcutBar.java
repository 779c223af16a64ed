package com.taldario.battery.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.applist.AppListHelper;
import app.bean.LockerAppItem;

/**
 * The lock screen's app shortcuts: a swipe up on the bottom handle (event 343) opens the bar
 * (state 1) with the locker's apps, a tap starts one, Back or a swipe down closes it (state 0).
 */
public class ShortcutBar extends LinearLayout implements View.OnClickListener {

    private final int touchSlop;
    private float downY;
    private int state;

    public ShortcutBar(Context context) {
        this(context, null);
    }

    public ShortcutBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();
        setVisibility(GONE);
    }

    public int getState() {
        return state;
    }

    public void show() {
        removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        List<LockerAppItem> items = AppListHelper.getAppItems(getContext());
        for (LockerAppItem item : items) {
            ImageView icon = new ImageView(getContext());
            try {
                icon.setImageDrawable(pm.getApplicationIcon(item.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            icon.setTag(item.packageName);
            icon.setOnClickListener(this);
            addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        }
        setVisibility(VISIBLE);
        state = 1;
    }

    public void hide() {
        setVisibility(GONE);
        state = 0;
    }

    /**
     * Touches of the bottom handle, forwarded from event 343.
     */
    public void onHandleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getRawY() - downY;
                if (dy < -touchSlop && state == 0) {
                    show();
                } else if (dy > touchSlop && state == 1) {
                    hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage((String) v.getTag());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        hide();
    }
}
