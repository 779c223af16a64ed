/*
 * Pages a list of fragments with a state-saving pager adapter; fragments are added in order, and
 * page n shows the nth one.
 */
package d.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FragmentListAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager manager) {
        super(manager);
    }

    public final void addFragment(Fragment fragment){
        // Does not notify the pager, so the caller has to call notifyDataSetChanged after adding.
        fragments.add(fragment);
    }

    @Nullable
    @Override
    public final Fragment getItem(int position) {
        // Positions outside 0..size-1 throw IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

}
