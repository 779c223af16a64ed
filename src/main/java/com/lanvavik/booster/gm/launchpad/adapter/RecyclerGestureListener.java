/*
 * Watches RecyclerView touches with a GestureDetectorCompat and maps single taps and long presses
 * to the child view holder under the finger. A tap on empty space goes to onEmptyAreaClick. The
 * hooks are empty and are meant to be overridden. It never intercepts, so the RecyclerView and any
 * drag helper still get the touch stream. The longPressed flag is set by the detector and cleared
 * on each down; it keeps onTouchReleased from firing when a gesture ended in a long press.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用于捕捉长按及点击操作
 */
public class RecyclerGestureListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;
    private boolean longPressed;

    public RecyclerGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureEventListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees each event first, so a long press already detected has set longPressed
        // before the matching up or cancel is checked.
        gestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !longPressed) {
            onTouchReleased();
        }
        // Returning false means this listener only observes; scrolling and other touch handlers
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void onItemLongPress(RecyclerView.ViewHolder vh) {

    }


    public void onItemClick(RecyclerView.ViewHolder vh) {

    }

    public void onEmptyAreaClick() {
    }

    /**
     * A touch that was no long press ended (a long press's own release keeps what it started; the
     * release of a drag goes to the drag helper, not here).
     */
    public void onTouchReleased() {
    }

    private final class GestureEventListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Event coordinates are relative to the RecyclerView, which is what findChildViewUnder
            // expects.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            } else {
                onEmptyAreaClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Set before the child check, so a long press on empty space also suppresses
            // onTouchReleased.
            longPressed = true;
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongPress(vh);
            }
        }

    }
}
