/*
 * Common interface over RecyclerView layout managers: visible range, view lookup, and
 * adapter-specific setup that returns the manager.
 */
package org.af.cardlist.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface LayoutManagerWrapper
{
	public int findFirstVisible();
	public int findLastVisible();
	public View findViewAt(int i);
	public <T extends RecyclerView.Adapter> RecyclerView.LayoutManager configureAdapter(T adapter);
}
