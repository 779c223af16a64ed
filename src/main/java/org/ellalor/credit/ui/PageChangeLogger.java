/*
 * Logs each pager page selection as a click event by adding the selected position as type_s to a
 * bundle supplied by the caller; scroll callbacks do nothing.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.model.UIController;

class PageChangeLogger implements ViewPager.OnPageChangeListener {
    final CreditCenterActivity activity;
    final Bundle logBundle;

    PageChangeLogger(CreditCenterActivity activity, Bundle logBundle) {
        this.activity = activity;
        this.logBundle = logBundle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The caller's bundle is changed in place and reused, so each event carries its other keys
        // plus the latest position, such as "1" for the second page.
        logBundle.putString("type_s", String.valueOf(position));
        UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, logBundle);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
