package org.af.cardlist.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cardlist.widget.CardRenderer;
import org.cardlist.widget.CardSource;

/**
 * Creates view holders for the registered card renderer classes.
 */
public final class CardHolderFactory {

    private Context context;
    private CardSource config;

    public List<Class<? extends CardRenderer>> fullWidthClasses =
            new ArrayList<Class<? extends CardRenderer>>();

    public List<Class<? extends CardRenderer>> headerClasses =
            new ArrayList<Class<? extends CardRenderer>>();

    public List<Class<? extends CardRenderer>> cardClasses =
            new ArrayList<Class<? extends CardRenderer>>();

    // Card renderers looked up before a new one is created
    private HashMap<Class<? extends CardRenderer>, CardRenderer> holderCache =
            new HashMap<Class<? extends CardRenderer>, CardRenderer>();

    // Holders that have come into view while scrolling
    List<CardViewHolder> holders = new ArrayList<>();

    // Holders created by this factory
    List<CardViewHolder> attachedHolders = new ArrayList<>();

    CardHolderFactory(Context context, CardListManager cardSource) {
        this.context = context;
        this.config = cardSource;
    }

    final int getItemCount() {
        return cardClasses.size();
    }

    final int getHeaderCount() {
        return headerClasses.size();
    }

    /**
     * Decodes a view type built by ViewTypes.makeViewType: the top two bits pick the class list
     * and the low 30 bits the index, e.g. 0x40000003 gives fullWidthClasses.get(3). The list
     * lookups run outside the try, so an index past the list end throws instead of yielding null.
     */
    final CardViewHolder createHolder(ViewGroup parent, int viewType) {
        Class<? extends CardRenderer> viewHolderClass;
        int index = viewType & ViewTypes.VIEW_TYPE_MASK;
        int masked = viewType & 0xC0000000;
        switch (masked) {
            case ViewTypes.VIEW_TYPE_HEADER:
                viewHolderClass = headerClasses.get(index);
                break;
            case ViewTypes.VIEW_TYPE_FULL_WIDTH:
                viewHolderClass = fullWidthClasses.get(index);
                break;
            case ViewTypes.VIEW_TYPE_ITEM:
                viewHolderClass = cardClasses.get(index);
                break;
            default:
                throw new IllegalStateException("Illegal ViewType value:" + viewType);
        }
        CardRenderer cardRenderer = null;
        String className = "";
        CardViewHolder viewHolder = null;
        try {
            // Each renderer class needs a public (Context, CardSource) constructor; without one
            // the catch below rethrows the failure with its cause.
            cardRenderer = holderCache.get(viewHolderClass);
            if (cardRenderer == null) {
                Constructor c =
                        viewHolderClass.getConstructor(Context.class, CardSource.class);
                cardRenderer = (CardRenderer) c.newInstance(context, config);
            }
            View itemView = null;
            className = viewHolderClass.getName();
            int layoutId = cardRenderer.getLayoutId();
            // A layout id of 0 means the renderer builds its own view through createView.
            if (layoutId != 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // attachToRoot is false because RecyclerView attaches the item view itself; parent
                // is passed only so layout params are resolved.
                itemView = inflater.inflate(layoutId, parent, false);
                if (itemView != null) {
                    cardRenderer.onViewCreated(itemView);
                }
            } else {
                itemView = cardRenderer.createView(context);
                if (itemView == null) {
                    throw new IllegalStateException("AFViewHolder sub class must implements " +
                            "either \"getLayoutResID()\" or \"onCreateView()\", " + className);
                }
            }
            // Only successfully built holders reach attachedHolders.
            viewHolder = new CardViewHolder(this, itemView, cardRenderer);
            attachedHolders.add(viewHolder);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create holder for "
                    + viewHolderClass.getName(), e);
        }
        return viewHolder;
    }
}
