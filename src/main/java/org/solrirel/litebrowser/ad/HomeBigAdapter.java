package org.solrirel.litebrowser.ad;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home page's big ad pager: the game page and the native ads, one view each.
 */
public class HomeBigAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    public HomeBigAdapter(List<View> views) {
        onDataChanged(views);
    }

    public void onDataChanged(List<View> views) {
        this.views = views == null ? new ArrayList<View>() : new ArrayList<View>(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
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
