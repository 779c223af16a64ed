/*
 * Base card renderer that measures how long a card is actually in view and forwards event-bus
 * messages to subclasses. The holder registers on the shared bus when first bound and unregisters
 * on recycle or when the list is destroyed. Three flags (window focus, screen on, card visible)
 * are changed by bus events and scroll progress. Each change reruns onShown, which starts a clock
 * when all three are true and reports the elapsed time through onVisibleDuration when any of them
 * turns false.
 */
package com.lorvovia.org.holder;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.view.View;

import com.lorvovia.org.event.EventBusHolder;
import com.lorvovia.org.event.BusEvent;
import com.lorvovia.org.state.ItemState;
import com.lorvovia.org.tracking.ClickListener;

import org.cardlist.widget.CardRenderer;
import org.cardlist.widget.CardSource;
import org.af.cardlist.core.CardModel;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** smart screen base holder for all holders. */
public abstract class LorvoViaBaseHolder<M extends CardModel> extends CardRenderer<M> {

    /**
     * Starts true, so a card counts as visible until it is recycled.
     */
    private boolean visible = true;
    private boolean registered;

    /**
     * Set once scroll progress passes 50, so later progress calls do not restart the timer; it is
     * cleared on recycle.
     */
    private boolean exposed;

    public boolean screenOn = true;

    public boolean windowFocused = true;

    public ClickListener settings;

    /**
     * Zero means no timing is running; elapsedRealtime is positive after boot, so any started
     * clock is above zero.
     */
    private long visibleStartTime;

    /** constructor. */
    public LorvoViaBaseHolder(Context context, CardSource source) {
        super(context, source);
    }

    protected void onClick() {

    }

    /** bind.  */
    @Override
    @CallSuper
    public void bindCard(M model, int position) {
        // The local flag and the bus check together stop a second register call when the card is
        // bound again.
        if (!registered && !EventBusHolder.getInstance().bus.isRegistered(this)) {
            try {
                EventBusHolder.getInstance().bus.register(this);
                registered = true;
            } catch (Exception e) {
            }
        }
    }

    @Override
    @CallSuper
    public final void onCardProgress(View view, int emergencyLevel) {
        super.onCardProgress(view, emergencyLevel);
        if (emergencyLevel > 50) {
            if (!exposed) {
                setExpanded(true);
                exposed = true;
            }
        }
    }

    @Override
    @CallSuper
    public void onCardRecycled(View view) {
        super.onCardRecycled(view);
        exposed = false;
        setExpanded(false);
    }

    @Override
    @CallSuper
    public void onListDestroyed() {
        super.onListDestroyed();
        onEmpty();
    }

    /** event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    @MainThread
    public void onEventMainThread(BusEvent e) {
        // Ids 3 and 4 set window focus and 5 and 6 set screen state; id 8 carries an ItemState,
        // and only level 4 reaches onFocusChanged. Every event, handled or not, then goes to
        // onEvent.
        switch (e.eventId) {
            case 3:
                setEditable(true);
                break;
            case 4:
                setEditable(false);
                break;
            case 5:
                setSelectable(true);
                break;
            case 6:
                setSelectable(false);
                break;
            case 8: {
                ItemState state = (ItemState) e.item;
                if (state.level == 4) {
                    onFocusChanged(state.enabled);
                }
            }
            default:
                break;
        }
        onEvent(e);
    }

    public void onEvent(BusEvent e) {}

    public void onFocusChanged(boolean hasFocus) {}

    public void onVisibleDuration(long duration) {}

    public void onRecycle() {}

    private void setEditable(boolean editable) {
        windowFocused = editable;
        onShown();
    }

    private void setSelectable(boolean selectable) {
        screenOn = selectable;
        onShown();
    }

    private void setExpanded(boolean expanded) {
        visible = expanded;
        onShown();
    }

    // starts timing when all three flags are set, reports the elapsed time once any is cleared
    private void onShown() {
        boolean shown = windowFocused && screenOn && visible;
        if (shown) {
            // Calling this again while still shown resets the start, so the time before the repeat
            // is not reported.
            visibleStartTime = SystemClock.elapsedRealtime();
        } else {
            // Example: shown at 10,000 ms and hidden at 13,500 ms reports 3,500 ms. A second hide
            // without a new show reports nothing, because the start was reset to 0.
            if (visibleStartTime > 0) {
                onVisibleDuration(SystemClock.elapsedRealtime() - visibleStartTime);
            }
            visibleStartTime = 0;
        }
    }

    /** recycle. */
    public final void recycle() {
        onEmpty();
        onRecycle();
    }

    private void onEmpty() {
        try {
            if (EventBusHolder.getInstance().bus.isRegistered(this)) {
                EventBusHolder.getInstance().bus.unregister(this);
                registered = false;
            }
        } catch (Exception e) {
        }
    }
}
