/*
 * Home-page header bar that inflates its layout into itself, fills its parent's width and wraps
 * its height. When the menu area is tapped, it opens the shared page popup menu anchored to the
 * menu icon.
 */
package org.solrirel.litebrowser.homepage.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.solrirel.R;
import org.solrirel.litebrowser.widgets.PagePopupWindow;

public class HomeTopView extends FrameLayout {

    public static final boolean DEBUG = false;
    private final String tag = "HomeTopView";
    private Context context;
    private FrameLayout menuLayout;
    private ImageView menuImage;

    public HomeTopView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_home_page_top_view,this);
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        menuImage = (ImageView) findViewById(R.id.iv_home_top_view_menu);
        menuLayout = (FrameLayout) findViewById(R.id.fl_home_top_view_menu);
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the constructor's context to Activity, so this view must be created with
                // an Activity context or the tap throws ClassCastException.
                PagePopupWindow.getInstance((Activity)context).showPopupWindow(menuImage, true, null, false);
            }
        });
    }
}
