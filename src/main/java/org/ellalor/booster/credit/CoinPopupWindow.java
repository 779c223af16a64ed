/*
 * Shows a full-screen, transparent popup whose layout animates coins between two screen positions,
 * then dismisses itself. The static show method builds the window, stores the positions and shows
 * it centred. Each show override then starts the animation and registers an end callback with
 * LinearTranslateLayout that closes the popup.
 */
package org.ellalor.booster.credit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.ellalor.booster.account.R;

public class CoinPopupWindow extends PopupWindow {

    private LinearTranslateLayout mLinearTranslateLayout;
    private int mFromLocation[];
    private int mToLocation[];

    public CoinPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gold_ani2, null);
        mLinearTranslateLayout = (LinearTranslateLayout) view.findViewById(R.id.favor_layout2);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x00, 0x00, 0x00, 0x00)));
    }

    /**
     * Positions must be set before any show call, because startAni reads them right after the
     * window appears. Each array holds x at index 0 and y at index 1.
     */
    public void setFromToLocations(int from[], int to[]){
        mFromLocation = from;
        mToLocation = to;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startAni();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startAni();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startAni();
    }

    private void startAni() {
        // If either position is missing, the popup still opens, but no coins run and nothing here
        // closes it.
        if (mToLocation == null || mFromLocation == null)
            return;
        mLinearTranslateLayout.setCoinAnimationListener(new LinearTranslateLayout.CoinAnimationListener() {
            @Override
            public void onAnimStop() {
                dismiss(CoinPopupWindow.this);
            }
        });
        mLinearTranslateLayout.startCoinsAnimation(
                mFromLocation[0], mFromLocation[1],
                mToLocation[0], mToLocation[1]);
    }

    public static void show(Context context, final View parent, int fromLocation[], int toLocation[]) {
        // Any exception from building or showing the window is caught and dropped, so the caller
        // gets no sign that nothing appeared.
        try {
            CoinPopupWindow coinPopupWindow = new CoinPopupWindow(context);
            coinPopupWindow.setFromToLocations(fromLocation, toLocation);
            coinPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    private void dismiss(PopupWindow popupWindow) {
        try {
            // The isShowing check makes this harmless to run again when the end callback fires
            // more than once.
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Throwable e) {
        }
    }
}
