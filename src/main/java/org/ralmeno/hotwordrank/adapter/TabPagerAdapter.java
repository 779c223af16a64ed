package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.view.RankDetailView;

/**
 * One page per category list. Replacing views and notifying rebuilds every page.
 */
public class TabPagerAdapter extends PagerAdapter {
    public List<RankDetailView> views = new ArrayList<>();

    public TabPagerAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
