/*
 * Shows a full-width popup under an anchor view with a page check result, and picks its title from
 * an integer threat source. Sources 3 and 2 show the bottom bar with a continue link and a close
 * button, and hide the details text. Source 1 and any other value show the details and hide the
 * bar. The continue link only dismisses the popup, while the close button dismisses it and asks
 * the UI controller passed to showPopupWindow to go back.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.main.IUiController;

public class WebsiteCheckPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView detailsView;
    private LinearLayout bottomLayout;
    private TextView goOnView;
    private Button closeButton;
    private IUiController uiController;

    private LayoutInflater inflater;

    public WebsiteCheckPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.layout_website_check_popup, null);
        setContentView(popupWindow);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable with no colour set serves as the popup background.
        ColorDrawable colorDrawable = new ColorDrawable();
        setBackgroundDrawable(colorDrawable);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes touches outside the popup before the popup's
        // own handling sees them; other touches return false and are handled normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        setAnimationStyle(R.style.popup_website_check);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // A tap on the content that no child view consumes dismisses the popup.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        titleView = (TextView) popupWindow.findViewById(R.id.tv_popup_website_check_title);
        detailsView = (TextView) popupWindow.findViewById(R.id.tv_popup_website_check_details);
        bottomLayout = (LinearLayout) popupWindow.findViewById(R.id.ll_website_check_popup_bottom);
        goOnView = (TextView) popupWindow.findViewById(R.id.tv_popup_website_check_goon);
        closeButton = (Button) popupWindow.findViewById(R.id.btn_popup_website_check_close);

        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        goOnView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goOnView.getPaint().setAntiAlias(true);//抗锯齿
        goOnView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The controller is stored for the close button before the popup is shown. Example:
     * threatSource 2 shows the bottom bar, hides the details and uses the malicious title; 0 or 5
     * fall to default and look the same as 1.
     */
    public void showPopupWindow(View view, int threatSource, IUiController controller) {
        this.uiController = controller;
        String titleContent;
        switch (threatSource) {
            case 3:
                bottomLayout.setVisibility(View.VISIBLE);
                detailsView.setVisibility(View.GONE);
                titleContent = context.getResources().getString(R.string.popup_window_website_check_title_fishing);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                detailsView.setVisibility(View.GONE);
                titleContent = context.getResources().getString(R.string.popup_window_website_check_title_malicious);
                break;
            case 1: // 正常网页
                bottomLayout.setVisibility(View.GONE);
                detailsView.setVisibility(View.VISIBLE);
                titleContent = context.getResources().getString(R.string.popup_window_website_check_title_safe);
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                detailsView.setVisibility(View.VISIBLE);
                titleContent = context.getResources().getString(R.string.popup_window_website_check_title_safe);
                break;
        }
        titleView.setText(titleContent);
        // Anchored directly below view with no offset; update then applies the current settings to
        // the shown window.
        this.showAsDropDown(view, 0, 0);
        this.update();
    }

    public void hidePopupWindow() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_popup_website_check_goon) {
            hidePopupWindow();
        } else if (vId == R.id.btn_popup_website_check_close) {
            // With no controller the close button neither dismisses nor goes back.
            if (uiController != null) {
                hidePopupWindow();
                uiController.setWebsiteGoBack();
            }
        }
    }
}
