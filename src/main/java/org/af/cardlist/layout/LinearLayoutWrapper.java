/*
 * Passes visibility and view queries straight to a LinearLayoutManager.
 */
package org.af.cardlist.layout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LinearLayoutWrapper implements LayoutManagerWrapper
{
	private LinearLayoutManager layoutManager;

	public LinearLayoutWrapper(LinearLayoutManager layoutManager_earlyInit)
	{
		layoutManager = layoutManager_earlyInit;
	}

	@Override
	public final int findFirstVisible()
	{
		return layoutManager.findFirstVisibleItemPosition();
	}
	@Override
	public final int findLastVisible()
	{
		return layoutManager.findLastVisibleItemPosition();
	}
	@Override
	public final View findViewAt(int i)
	{
		return layoutManager.findViewByPosition(i);
	}
	/**
	 * The adapter is ignored and the manager is returned unchanged. Unlike the grid wrapper, it
	 * installs no span lookup, because a linear list has a single column.
	 */
	@Override
	public final <T extends RecyclerView.Adapter> RecyclerView.LayoutManager configureAdapter(T adapter)
	{
		return layoutManager;
	}
}
