/*
 * Declares callbacks for a card's lifecycle and UI state: shown, hidden, empty, refresh, loading,
 * editing, selection, expansion and checking.
 */
package com.lorvovia.org.recentcard.listener;

/** card listener. */
public interface CardListener {
    void onEmpty();

    void onShown();

    void onHidden();

    void setEditable(boolean editable);

    void setSelectable(boolean selectable);

    void setExpanded(boolean expanded);

    void setChecked(boolean checked);

    void onRefresh();

    void setLoading(boolean loading);
}
