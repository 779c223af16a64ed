package org.af.cardlist.layout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Wraps a GridLayoutManager. Span sizes are set from the adapter's view types.
 */
public final class GridLayoutWrapper implements LayoutManagerWrapper
{
	GridLayoutManager layoutManager;

	public GridLayoutWrapper(GridLayoutManager manager)
	{
		layoutManager = manager;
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
	@Override
	public final <T extends RecyclerView.Adapter> RecyclerView.LayoutManager configureAdapter(T adapter)
	{
		// A null adapter leaves the current span lookup in place.
		if(adapter != null)
		  layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		     {
			    //Full-width and header items (either of the two type bits set) span the whole row
			    @Override
			    public final int getSpanSize(final int position) {
			        // Masks bits 31 and 30. For example, 0x40000005 and 0x80000005 span every column,
			        // while 0x00000005 takes one column.
			        return (adapter.getItemViewType(position) & 0xc0000000) != 0
					        ? layoutManager.getSpanCount()
					        : 1;
			    }
		     });

		return layoutManager;
	}
}
