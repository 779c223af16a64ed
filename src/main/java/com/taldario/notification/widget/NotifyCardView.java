package com.taldario.notification.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import app.locker.message.CallMessageInfo;

/**
 * Body of the lock screen's missed-call or message card: who, what (the message, or "Missed
 * call") and when.
 */
public class NotifyCardView extends LinearLayout {

    private final TextView nameText;
    private final TextView titleText;
    private final TextView timeText;

    public NotifyCardView(Context context) {
        this(context, null);
    }

    public NotifyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_notify_card_view, this);
        nameText = (TextView) findViewById(R.id.tv_notify_name);
        titleText = (TextView) findViewById(R.id.tv_notify_title);
        timeText = (TextView) findViewById(R.id.tv_notify_time);
    }

    public void setData(CallMessageInfo info) {
        if (info == null) {
            return;
        }
        nameText.setText(info.contactName);
        titleText.setText(info.type == 1 ? getContext().getString(R.string.locker_missed_call) : info.title);
        timeText.setText(DateUtils.getRelativeTimeSpanString(info.time));
    }
}
