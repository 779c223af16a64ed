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
		// Null lets the manager allocate an array with one entry per span. The lowest position
		// over all spans is used.
		int[] positions = layoutManager.findFirstVisibleItemPositions(null);
		int first = RecyclerView.NO_POSITION;
		for (int p : positions)
		{
			if (p != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || p < first))
			{
				first = p;
			}
		}
		return first;
	}
	@Override
	public final int findLastVisible()
	{
		// The highest position over all spans is used; NO_POSITION (-1) never wins over one.
		int last = RecyclerView.NO_POSITION;
		for (int p : layoutManager.findLastVisibleItemPositions(null))
		{
			last = Math.max(last, p);
		}
		return last;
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
