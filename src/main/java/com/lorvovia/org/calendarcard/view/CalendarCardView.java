/*
 * Card view for the calendar list that inflates a header with an icon and a title into itself. It
 * keeps track of the extra rows it adds so they can be removed together, and it routes every click
 * through one handler. The handler first tells the registered ClickListener to dismiss. It then
 * picks an action by the clicked view's id, reading the view's tag for error and event rows, and
 * launches a calendar, insert, settings or event-detail intent through TransitionAnimator.
 */
package com.lorvovia.org.calendarcard.view;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.calendarcard.R;
import com.lorvovia.org.calendarcard.model.CalendarEvent;
import com.lorvovia.org.calendarcard.timeformat.CalendarUtils;
import com.lorvovia.org.tracking.ClickListener;
import com.transition.animation.library.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarCardView extends FrameLayout implements
        View.OnClickListener {
    private LinearLayout rootView;
    /**
     * Holds only the views added through addCardView, so removeCardViews drops those rows and
     * leaves the inflated header in place.
     */
    private List<View> childViews = new ArrayList<>();
    private ClickListener clickListener;
    public Context context;
    public LayoutInflater inflater;

    /**
     * 点击卡片回调
     *
     * @param clickListener
     */
    public void setIClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CalendarCardView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarCardView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Attaches the layout to this FrameLayout, so the findViewById calls below search the
        // inflated tree.
        inflater.inflate(R.layout.schedule_list_card_view, this);
        this.rootView = (LinearLayout) findViewById(R.id.schedule_list_root_view);
        ImageView imageIcon = (ImageView) findViewById(R.id.spread_card_icon_view);
        ImageView imageDismiss = (ImageView) findViewById(R.id.spread_card_title_menu);
        // The menu icon is hidden but still receives this card's click listener below.
        imageDismiss.setVisibility(GONE);

        TextView cardTitle = (TextView) findViewById(R.id.spread_card_title_view);
        imageIcon
                .setImageDrawable(getResources().getDrawable(
                        R.drawable.card_calendar_title_icon));
        cardTitle.setText(R.string.calendar_card_bar_title);

        findViewById(R.id.schedule_list_event_show).setOnClickListener(this);
        findViewById(R.id.schedule_list_event_add).setOnClickListener(this);

        imageDismiss.setOnClickListener(this);

    }


    /**
     * 日历列表卡片添加额外的view添加的子view
     *
     * @param v     view
     * @param index 索引
     */
    public final void addCardView(View v, int index) {
        // The view goes into rootView at the given position and is also recorded so
        // removeCardViews can take it out later.
        rootView.addView(v, index);
        childViews.add(v);
    }

    /**
     * 移除全部列表中的子item view的数据
     */
    public final void removeCardViews() {
        if (childViews.size() > 0) {
            for (View viewl : childViews) {
                if (childViews.contains(viewl)) {
                    // The listener is cleared before removal so a detached row no longer calls
                    // back into this card.
                    viewl.setOnClickListener(null);
                    rootView.removeView(viewl);
                }
            }
            // Clearing the list after the loop keeps the next call from trying to remove the same
            // views again.
            childViews.clear();
        }
    }


    public final View createErrorView(String title, Drawable drawable) {
        // Inflated with no parent; the caller decides where it goes, as showNoPermission does
        // through addCardView.
        View errorView = inflater.inflate(
                R.layout.schedule_list_error_view, null);
        ImageView vi = (ImageView) errorView
                .findViewById(R.id.schedule_list_error_icon);
        TextView tv = (TextView) errorView
                .findViewById(R.id.schedule_list_error_title);
        // Without a drawable the icon is hidden, so the row shows only the title.
        if (drawable != null) {
            vi.setImageDrawable(drawable);
            vi.setVisibility(View.VISIBLE);
        } else {
            vi.setVisibility(View.GONE);
        }
        tv.setText(title);
        // Clicks on this row come back to onClick, which reads the row's tag to choose the action.
        errorView.setOnClickListener(this);
        return errorView;
    }

    /**
     * 如果没权限，不显示item , 点击跳转应用设置界面
     */
    public final void showNoPermission() {
        // Existing rows are removed first, so this error row is the only added row shown.
        removeCardViews();
        String authTitle = getResources().getString(R.string.calendar_card_no_permission);
        View view = createErrorView(authTitle, getResources().getDrawable(
                R.drawable.spread_calendar_shedule_no_permission));
        // Tag 2 tells onClick to open this app's details page in system settings; tag 1 would open
        // the calendar instead.
        view.setTag(Integer.valueOf(2));
        addCardView(view, 1);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        // Every click first notifies the listener, if one is set, before any of the actions below
        // run.
        if (clickListener != null) {
            clickListener.onDismiss();
        }
        if (id == R.id.schedule_item_more) {
            CalendarUtils.openCalendar(context, v);
        } else if (id == R.id.schedule_list_event_show) {
            CalendarUtils.openCalendar(context, v);
        } else if (id == R.id.schedule_list_event_add) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI);
                // 三星日历需要预先填入事件字段
                if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
                    intent.putExtra(CalendarContract.Events.TITLE, "");
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "");
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, "");
                    Calendar now = GregorianCalendar.getInstance();
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, now.getTimeInMillis());
                    // 1800000 ms is 30 minutes, so the proposed event runs from now until half an
                    // hour later.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, now.getTimeInMillis() + 1800000L);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                }
                // Any exception from building or starting the intent is caught and dropped, so the
                // click then does nothing.
                TransitionAnimator.start(2, intent, v, context);
            } catch (Exception e) {
            }
        } else if (id == R.id.schedule_list_error) {
            // Views with this id must carry an Integer tag; a null tag throws when it is unboxed
            // here.
            int type = (Integer) v.getTag();
            if (type == 2) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI points the settings screen at this app's own details page,
                    // where the user can grant permissions.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    TransitionAnimator.start(0, intent, v, context);
                } catch (Exception e) {
                }
            } else if (type == 1) {
                CalendarUtils.openCalendar(context, v);
            }
        } else if (id == R.id.schedule_item_message) {
            // Event rows are tagged with their CalendarEvent; its id builds the event's content
            // URI, and its start and end times go in as the begin and end extras.
            final CalendarEvent event = (CalendarEvent) v.getTag();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId);
            TransitionAnimator.start(0,
                    new Intent(Intent.ACTION_VIEW).setData(uri)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startTime)
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endTime),
                    v, context);
        }
    }

}
