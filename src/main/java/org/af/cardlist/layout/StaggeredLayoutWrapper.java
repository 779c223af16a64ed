package org.af.cardlist.layout;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public final class StaggeredLayoutWrapper implements LayoutManagerWrapper
{
	private StaggeredGridLayoutManager layoutManager;

	/**
	 * Read once in the constructor. A span count changed on the manager later is not seen here.
	 */
	private int spanCount;

	public StaggeredLayoutWrapper(StaggeredGridLayoutManager manager)
	{
		layoutManager = manager;
		spanCount = layoutManager.getSpanCount();
	}

	@Override
	public final int findFirstVisible()
	{
		// Null lets the manager allocate an array with one entry per span. The first span's entry
		// is used.
		return layoutManager.findFirstVisibleItemPositions(null)[0];
	}
	@Override
	public final int findLastVisible()
	{
		// The array has spanCount entries, so this reads the last span's entry.
		return layoutManager.findLastVisibleItemPositions(null)[spanCount - 1];
	}
	@Override
	public final View findViewAt(int i)
	{
		return layoutManager.findViewByPosition(i);
	}
	@Override
	public final <T extends RecyclerView.Adapter> RecyclerView.LayoutManager configureAdapter(T adapter)
	{
		return layoutManager;
	}
}
