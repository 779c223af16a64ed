/*
 * Click handler bound to one tab index of a PagerSlidingTabStrip. Each onDefensiveClick call
 * passes the view and that fixed index to the strip's onTabClicked.
 */
package org.ellalor.credit.widget;

import android.view.View;

import org.uma.graphics.view.EnhancedOnClickListener;

class TabClickListener extends EnhancedOnClickListener {

    final int position;
    final PagerSlidingTabStrip strip;

    TabClickListener(final PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onDefensiveClick(View v) {
        strip.onTabClicked(v, position);
    }
}
