/*
 * One-shot layout listener. On the strip's first global layout it unregisters itself, then sets
 * the strip's selected position to the ViewPager's current page and scrolls the tab row to it with
 * no offset.
 */
package org.ellalor.credit.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class TabLayoutGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PagerSlidingTabStrip strip;

    TabLayoutGlobalLayoutListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same removal call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        strip.selectedPosition = strip.viewPager.getCurrentItem();
        strip.scrollToChild(strip.selectedPosition, 0, 0.0f);
    }
}
