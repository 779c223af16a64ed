package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.solrirel.R;

/**
 * A screen's title bar: a back button (R.id.back) and the title.
 */
public class TitleBar extends RelativeLayout {
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lite_title_bar, this);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
