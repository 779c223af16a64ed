package org.ellalor.account.core.model;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pager adapter the credit tabs build on.
 */
public abstract class FixFragmentStateAdapter extends FragmentStatePagerAdapter {
    public FixFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }
}
