/*
 * Watches touches on a RecyclerView without taking them over. A GestureDetector that reports
 * single tap-ups gets each event that lands on a child view. On a hit, it walks the shared items
 * list and looks up that child's adapter position.
 */
package org.af.cardlist.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public final class CardTouchListener implements RecyclerView.OnItemTouchListener
{
    private final List<Object> items;
    private final GestureDetector gestureDetector;
    
    public CardTouchListener(Context context, List<Object> itemsRef)
    {
        items = itemsRef;
        gestureDetector =
            new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override public boolean onSingleTapUp(MotionEvent e) { return true; }
            });
    }
    
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        
        // Because of the short-circuit, events outside any child never reach the detector.
        if(childView != null && gestureDetector.onTouchEvent(e))
            for(Object i : items)
            {
                int position = rv.getChildAdapterPosition(childView);
            }
        
        // Returning false leaves every touch with the RecyclerView, so this listener's
        // onTouchEvent is not called.
        return false;
    }
    
    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
}
