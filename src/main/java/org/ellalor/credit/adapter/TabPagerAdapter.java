/*
 * Base for a tabbed fragment pager. Titles are loaded once from the subclass's loadTitles during
 * construction and set both the page count and the tab count. createFragment builds each page.
 * instantiateItem and destroyItem keep a SparseArray of the fragments currently alive, keyed by
 * position. getTabIcon returns null for every tab.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.model.FixFragmentStateAdapter;
import org.ellalor.credit.widget.PagerSlidingTabStrip;

/**
 * adapter for vp
 */

public abstract class TabPagerAdapter extends FixFragmentStateAdapter
        implements PagerSlidingTabStrip.TabIconProvider {
    private final List<String> titles = new ArrayList<>();
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // loadTitles runs from this constructor, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        List<String> titles = loadTitles(context);
        // A null or empty result leaves titles empty, which gives zero pages and zero tabs.
        if (titles != null && titles.size() > 0) {
            this.titles.addAll(titles);
        }
    }

    public abstract List<String> loadTitles(Context context);

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the title list throw from List.get.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public Drawable getTabIcon(Resources res, int position) {
        return null;
    }

    @Override
    public int getTabCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned by the base class is recorded, whether it was newly created or
        // restored.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the base class destroys the fragment, so the map only holds
        // live pages.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public abstract Fragment createFragment(int position);
}
