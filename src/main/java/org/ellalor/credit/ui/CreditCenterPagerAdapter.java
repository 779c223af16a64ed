/*
 * Pager adapter for the credit center: each page is the fragment at that position in the
 * activity's fragments list, and the tab titles are two string resources, default points then
 * daily task.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;

class CreditCenterPagerAdapter extends org.ellalor.credit.adapter.TabPagerAdapter {
    final CreditCenterActivity activity;

    CreditCenterPagerAdapter(CreditCenterActivity activity, Context context, FragmentManager fm) {
        super(context, fm);
        this.activity = activity;
    }

    @Override
    public Fragment createFragment(int position) {
        // The list is read at call time, so it must already hold a fragment at each position the
        // pager asks for.
        return activity.fragments.get(position);
    }



    @Override
    public List<String> loadTitles(Context context) {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(context.getString(R.string.default_points));
        tabTitles.add(context.getString(R.string.daily_task));
        return tabTitles;
    }
}
