/*
 * Pages a fixed list of ready-made views, adding each view to the container when its page is
 * created and removing it when the page is destroyed.
 */
package d.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();

    public ViewPagerAdapter(List<View> list) {
        if (list != null) {
            // Keeps the caller's list itself rather than a copy, and a null list leaves the empty
            // default.
            views = list;
        }
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by its position in the list, not by the passed object.
        container.removeView(this.views.get(position));
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }
}
