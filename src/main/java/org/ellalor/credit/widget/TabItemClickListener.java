/*
 * Click handler tied to a single tab index of a PagerSlidingTabStrip; each onDefensiveClick call
 * reports the clicked view and that index to onTabClicked.
 */
package org.ellalor.credit.widget;

import android.view.View;

import org.uma.graphics.view.EnhancedOnClickListener;

class TabItemClickListener extends EnhancedOnClickListener {

    final int position;
    final PagerSlidingTabStrip strip;

    TabItemClickListener(final PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onDefensiveClick(View v) {
        strip.onTabClicked(v, position);
    }
}
