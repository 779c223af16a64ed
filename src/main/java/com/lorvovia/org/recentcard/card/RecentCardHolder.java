/*
 * Drives a list card with three sections (call log, photos, clipboard), switching between a
 * first-run welcome page, an all-switches-off page, an empty page, a loading indicator and the
 * normal content. bindCard reads the welcome flag from shared preferences once per list lifetime,
 * then either shows the welcome page or loads the section switches and data. onClick on the shared
 * bottom button either persists that flag or turns all switches back on. The section views report
 * back through the CardListener callbacks, which set per-section hide and permission flags that
 * updateCardView, loadSwitchStates and onVisibleDuration share. Focus changes and bus events start
 * or stop the sections' observers, and four show/hide callbacks drive the loading indicator
 * through two gate flags.
 */
package com.lorvovia.org.recentcard.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovia.org.event.BusEvent;
import com.lorvovia.org.holder.LorvoViaBaseHolder;
import com.lorvovia.org.recentcard.cardtype.RecentCardTypeProvider;
import com.lorvovia.org.recentcard.listener.CardListener;
import com.lorvovia.org.recentcard.view.RecentCallLogView;
import com.lorvovia.org.recentcard.view.RecentCardExceptionView;
import com.lorvovia.org.recentcard.view.RecentCardSettingsActivity;
import com.lorvovia.org.recentcard.view.RecentClipboardView;
import com.lorvovia.org.recentcard.view.RecentPhotoView;
import com.lorvovia.org.state.ItemState;
import com.lorvovia.org.tracking.EventTracker;
import com.lorvovia.org.tracking.SingletonHolder;
import com.lorvovia.org.view.ScenePromptView;
import com.lorvovia.recentcard.R;
import com.transition.animation.library.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;

import org.cardlist.widget.CardSource;
import org.obvabex.common.share.CommonSharedPref;

/**
 * Card磁贴卡片
 */
public class RecentCardHolder extends LorvoViaBaseHolder<RecentCardTypeProvider> implements
        android.view.View.OnClickListener, CardListener {
    /**
     * Mirrors the persisted welcome flag; while it is false, bus events 3, 4 and 5 and
     * updateCardVisibility do nothing.
     */
    private boolean welcomeShown;
    /**
     * These three flags are true when a section has nothing to show and is hidden. They start
     * true, and once all three are true updateCardView switches to the empty page.
     */
    private boolean callLogHasData = true;
    private boolean photoHasData = true;
    private boolean clipboardHasData = true;
    /**
     * Per-section switches, loaded from shared preferences by loadSwitchStates with a default of
     * true.
     */
    private boolean callLogEnabled = true;
    private boolean photoEnabled = true;
    private boolean clipboardEnabled = true;
    /**
     * Gate flags for the loading indicator: onShown and onHidden close and open the first,
     * onRefresh and onEmpty the second. The indicator is removed, and updateCardView may change
     * the page, only while both are open.
     */
    private boolean firstGateOpen = true;
    private boolean secondGateOpen = true;
    /**
     * Set by loadSwitchStates when all three switches are off; it then suppresses data loading and
     * state updates, and selects the switch-close tracking style.
     */
    private boolean allSwitchClosed;
    /**
     * Lets bindCard do its work once; onListDestroyed sets it back so the next bind reloads.
     */
    private boolean needsRefresh = true;
    private RecentCardExceptionView welcomeView;
    private TextView firstStartButton;
    private LinearLayout normalView;
    private RecentCallLogView callLogView;
    private RecentPhotoView photoView;
    private RecentClipboardView clipboardView;
    private ScenePromptView loadingView;
    private ImageView titleMenuView;

    /**
     * Cleared by setLoading and setChecked when a section reports it lacks permission; read only
     * when choosing the tracking flag.
     */
    private boolean contactsPermitted = true;
    private boolean picturesPermitted = true;
    /**
     * Views notified on bus event 8; filled in onCardShown.
     */
    private List<ItemStateListener> listeners = new ArrayList<>();
    /**
     * True when the last updateCardVisibility came from a bind or a button click rather than a bus
     * event; only then do onShown and onRefresh put up the loading indicator.
     */
    private boolean pendingVisible;
    /**
     * True while the loading indicator runs, so starting and stopping it are not repeated.
     */
    private boolean loadingShown = false;
    Context context;

    public RecentCardHolder(Context context, CardSource cardSource) {
        super(context, cardSource);
        this.context = context;
    }

    @Override public final int getLayoutId() {
        return R.layout.recent_card_view;
    }

    /**
     * Looks up the child views and registers this holder as each section's data callback, so their
     * results arrive through the CardListener methods below.
     */
    @Override public final void onCardShown(View view) {
        welcomeView = (RecentCardExceptionView) view.findViewById(R.id.recent_card_welcome_view);
        callLogView = (RecentCallLogView) view.findViewById(R.id.recent_card_call_log_view);
        photoView = (RecentPhotoView) view.findViewById(R.id.recent_card_photo_view);
        clipboardView = (RecentClipboardView) view.findViewById(R.id.recent_card_clipboard_view);
        firstStartButton = (TextView) view.findViewById(R.id.recent_card_first_start_button);
        normalView = (LinearLayout) view.findViewById(R.id.recent_card_normal_view);
        loadingView = (ScenePromptView) view.findViewById(R.id.recent_card_data_loading_view);

        firstStartButton.setOnClickListener(this);
        callLogView.setRecentCardAcquireDataCallBack(this);
        photoView.setRecentCardAcquireDataCallBack(this);
        clipboardView.setRecentCardAcquireDataCallBack(this);

        // The contains checks keep a view from being added twice if this runs again with the same
        // view objects.
        if (!listeners.contains(callLogView)) {
            listeners.add(callLogView);
        }
        if (!listeners.contains(photoView)) {
            listeners.add(photoView);
        }
        if (!listeners.contains(clipboardView)) {
            listeners.add(clipboardView);
        }

        callLogView.setIClickListener(settings);
        clipboardView.setIClickListener(settings);
        photoView.setIClickListener(settings);

        ImageView viewicon = (ImageView) view.findViewById(R.id.spread_card_icon_view);
        TextView textTile = (TextView) view.findViewById(R.id.spread_card_title_view);
        titleMenuView = (ImageView) view.findViewById(R.id.spread_card_title_menu);

        viewicon.setImageDrawable(view.getResources().getDrawable(R.drawable.recent_card_view_icon));
        textTile.setText(R.string.smart_screen_recent_card_title);
        // The title menu opens the settings activity through a transition animation and records a
        // menu tracking event.
        titleMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                if (settings != null) {
                    settings.onClick();
                }
                TransitionAnimator.start(0, new Intent(context,
                                RecentCardSettingsActivity.class),
                        clickedView, context);
                EventTracker.create("recent_card").setSource("spread_screen").setContainer("recent_card")
                        .setAction("menu");
                SingletonHolder.getInstance();
            }
        });
    }

    /**
     * Runs only once until onListDestroyed resets needsRefresh; rebinding in between leaves the
     * current page as it is.
     */
    @Override public final void bindCard(RecentCardTypeProvider item, int position) {
        super.bindCard(item, position);
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        // Defaults to false, so the welcome page shows until onClick writes this flag.
        welcomeShown =
                CommonSharedPref.getBoolean("smart_screen_shared_file_name", context,
                        "recent_card_had_display_welcome", false);
        if (welcomeShown) {
            if (welcomeView.getVisibility() == View.VISIBLE) {
                welcomeView.setVisibility(View.GONE);
            }
            if (normalView.getVisibility() == View.GONE) {
                normalView.setVisibility(View.VISIBLE);
            }
            if (titleMenuView.getVisibility() == View.GONE) {
                titleMenuView.setVisibility(View.VISIBLE);
            }
            // Passing true for both arguments marks the load as coming from a bind, so the loading
            // indicator may show, and re-reads the switches before loading the enabled sections.
            updateCardVisibility(true, true);
            refreshCards(true);
        } else {
            welcomeView.setDescriptionText(
                    context.getResources().getString(R.string.smart_screen_recent_card_first_start_guide));
            welcomeView.setBottomButtonIsVisible(true);
            // The tag tells onClick which page the shared button belongs to; loadSwitchStates
            // retags it for the all-off page.
            firstStartButton.setTag("welcome_page_button");
            if (welcomeView.getVisibility() == View.GONE) {
                welcomeView.setVisibility(View.VISIBLE);
            }
            if (normalView.getVisibility() == View.VISIBLE) {
                normalView.setVisibility(View.GONE);
            }
            if (titleMenuView.getVisibility() == View.VISIBLE) {
                titleMenuView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Events other than 8 are ignored until the welcome page has been passed.
     */
    @Override public final void onEvent(BusEvent event) {
        super.onEvent(event);
        switch (event.eventId) {
            // Updates the adapters first so the hide flags are current, then reloads without
            // re-reading switches or showing loading. It re-registers only the call log and photo
            // observers.
            case 3:
                if (!welcomeShown) {
                    break;
                }
                updateCardStates();
                updateCardVisibility(false, false);
                refreshCards(false);
                break;
            // Stops only the call log and photo observers; the clipboard listener keeps running.
            case 4:
                if (!welcomeShown) {
                    break;
                }
                stopCards(false);
                break;
            // Re-reads the switches, then refreshes the adapters so sections shown or hidden by
            // the switch change get matching hide flags.
            case 5:
                if (!welcomeShown) {
                    break;
                }
                loadSwitchStates();
                updateCardStates();
                break;
            case 8:
                // Treats the event item as an ItemState and passes its level and enabled value to
                // each listener.
                ItemState itemState = (ItemState) event.item;
                for (ItemStateListener listener : listeners) {
                    listener.onItemChanged(itemState.level, itemState.enabled);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus registers observers for the switched-on sections, clipboard included; losing
     * focus unregisters all three regardless of switches.
     */
    @Override public final void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            refreshCards(true);
        } else {
            stopCards(true);
        }
    }

    /**
     * The first argument becomes pendingVisible, and refreshSwitches re-reads the three switches
     * first. Nothing loads for disabled sections or when all switches are off, and the clipboard
     * drops stale clips before refreshing its items.
     */
    private void updateCardVisibility(boolean from, boolean refreshSwitches) {
        if (!welcomeShown) {
            return;
        }
        pendingVisible = from;
        if (refreshSwitches) {
            loadSwitchStates();
        }
        if (allSwitchClosed) {
            return;
        }
        if (callLogEnabled) {
            callLogView.loadCallLogs();
        }
        if (photoEnabled) {
            photoView.reloadPhotos();
        }
        if (clipboardEnabled) {
            clipboardView.expireStaleClips();
            clipboardView.refreshItems();
        }
    }

    /**
     * Reads the switches straight from preferences rather than from the fields, so it follows the
     * stored values even when loadSwitchStates has not run since they changed. With
     * includeClipboard false, the clipboard listener is left as it was.
     */
    private void refreshCards(boolean includeClipboard) {
        if (CommonSharedPref.getBoolean("smart_screen_shared_file_name", callLogView.context,
                "recent_card_call_log_switch", true)) {
            callLogView.registerObserver();
        }
        if (CommonSharedPref.getBoolean("smart_screen_shared_file_name", photoView.context,
                "recent_card_photo_switch", true)) {
            photoView.registerObserver();
        }
        if (includeClipboard) {
            if (CommonSharedPref.getBoolean("smart_screen_shared_file_name", clipboardView.context,
                    "recent_card_clipboard_switch", true)) {
                clipboardView.startListening();
            }
        }
    }

    /**
     * Calls unregister on the sections without checking their switches, including sections that
     * were never registered.
     */
    private void stopCards(boolean includeClipboard) {
        callLogView.unregisterObserver();
        photoView.unregisterObserver();
        if (includeClipboard) {
            clipboardView.stopListening();
        }
    }

    /**
     * updateAdapter returning true means the section has content. For example, call log enabled
     * and updateAdapter() true gives callLogHasData false, so the view stays visible. A disabled
     * section skips the call and is marked hidden. clipboardHasData is not changed here.
     */
    private void updateCardStates() {
        if (allSwitchClosed) {
            return;
        }
        if (callLogEnabled && callLogView.updateAdapter()) {
            callLogHasData = false;
        } else {
            callLogHasData = true;
        }
        if (photoEnabled && photoView.updateAdapter()) {
            photoHasData = false;
        } else {
            photoHasData = true;
        }
        updateCardView(callLogHasData, callLogView);
        updateCardView(photoHasData, photoView);
        if (clipboardEnabled) {
            clipboardView.expireStaleClips();
            clipboardView.refreshItems();
        }
    }


    /**
     * With any switch on, shows enabled section views, hides disabled ones and marks them as
     * having nothing, then hides the welcome page. With all switches off, reuses the welcome view
     * with the all-closed text and a retagged button.
     */
    private void loadSwitchStates() {
        callLogEnabled =
                CommonSharedPref.getBoolean("smart_screen_shared_file_name", context, "recent_card_call_log_switch",
                        true);
        photoEnabled =
                CommonSharedPref.getBoolean("smart_screen_shared_file_name", context, "recent_card_photo_switch",
                        true);
        clipboardEnabled =
                CommonSharedPref.getBoolean("smart_screen_shared_file_name", context,
                        "recent_card_clipboard_switch", true);
        if (callLogEnabled || photoEnabled || clipboardEnabled) {
            allSwitchClosed = false;
            if (callLogEnabled) {
                if (callLogView.getVisibility() == View.GONE) {
                    callLogView.setVisibility(View.VISIBLE);
                }
            } else {
                callLogHasData = true;
                if (callLogView.getVisibility() == View.VISIBLE) {
                    callLogView.setVisibility(View.GONE);
                }
            }

            if (photoEnabled) {
                if (photoView.getVisibility() == View.GONE) {
                    photoView.setVisibility(View.VISIBLE);
                }
            } else {
                photoHasData = true;
                if (photoView.getVisibility() == View.VISIBLE) {
                    photoView.setVisibility(View.GONE);
                }
            }

            if (clipboardEnabled) {
                if (clipboardView.getVisibility() == View.GONE) {
                    clipboardView.setVisibility(View.VISIBLE);
                }
            } else {
                clipboardHasData = true;
                if (clipboardView.getVisibility() == View.VISIBLE) {
                    clipboardView.setVisibility(View.GONE);
                }
            }
            // normalView is not made visible here; bindCard, onClick or updateCardView does that.
            if (welcomeView.getVisibility() == View.VISIBLE) {
                welcomeView.setVisibility(View.GONE);
            }
        } else {
            if (welcomeView.getVisibility() == View.GONE) {
                welcomeView.setVisibility(View.VISIBLE);
            }
            welcomeView.setDescriptionText(
                    context.getResources().getString(R.string.smart_screen_recent_card_all_view_is_close_guide_tips));
            welcomeView.setBottomButtonIsVisible(true);
            // onClick reads this tag to re-enable all switches.
            firstStartButton.setTag("all_switch_close_page_button");
            if (normalView.getVisibility() == View.VISIBLE) {
                normalView.setVisibility(View.GONE);
            }
            allSwitchClosed = true;
        }
    }

    /**
     * Resetting needsRefresh lets the next bindCard re-read the welcome flag and reload. All
     * observers, clipboard included, are stopped.
     */
    @Override public final void onListDestroyed() {
        super.onListDestroyed();
        if (!needsRefresh) {
            needsRefresh = true;
        }
        stopCards(true);
    }

    /**
     * Handles only the shared bottom button; its tag picks the action.
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.recent_card_first_start_button) {
            if (settings != null) {
                settings.onClick();
            }
            if (view.getTag() != null && view.getTag().equals("welcome_page_button")) {
                if (welcomeView.getVisibility() == View.VISIBLE) {
                    welcomeView.setVisibility(View.GONE);
                }
                if (normalView.getVisibility() == View.GONE) {
                    normalView.setVisibility(View.VISIBLE);
                }
                if (titleMenuView.getVisibility() == View.GONE) {
                    titleMenuView.setVisibility(View.VISIBLE);
                }
                // welcomeShown is set before updateCardVisibility, which would otherwise return at
                // once. Switches are not re-read, so the fields keep their current values, which
                // are true unless loaded earlier.
                welcomeShown = true;
                updateCardVisibility(true, false);
                refreshCards(true);
                // Persisting the flag makes later binds skip the welcome page.
                CommonSharedPref.setBoolean("smart_screen_shared_file_name", context,
                        "recent_card_had_display_welcome", true);
                SingletonHolder.getInstance();
            } else if (view.getTag() != null && view.getTag().equals("all_switch_close_page_button")) {
                if (welcomeView.getVisibility() == View.VISIBLE) {
                    welcomeView.setVisibility(View.GONE);
                }
                if (normalView.getVisibility() == View.GONE) {
                    normalView.setVisibility(View.VISIBLE);
                }
                // All three switches are written as on before updateCardVisibility(true, true)
                // re-reads them. In the other order, loadSwitchStates would still see them off and
                // show the all-closed page again.
                CommonSharedPref.setBoolean("smart_screen_shared_file_name", context, "recent_card_call_log_switch",
                        true);
                CommonSharedPref.setBoolean("smart_screen_shared_file_name", context, "recent_card_photo_switch",
                        true);
                CommonSharedPref.setBoolean("smart_screen_shared_file_name", context, "recent_card_clipboard_switch",
                        true);
                updateCardVisibility(true, true);
                refreshCards(true);
                EventTracker.create("recent_card").setSource("spread_screen").setContainer("recent_card")
                        .setAction("enable_feature");
                SingletonHolder.getInstance();
            }
        }
    }

    /**
     * Builds a tracking payload: style_s summarises which sections are showing, using the hide
     * flags, and flag_s lists the missing permissions.
     */
    @Override public final void onVisibleDuration(long duration) {
        String styleValue;
        String flagValue;
        super.onVisibleDuration(duration);
        TextUtils.isEmpty("recent_card");
        EventTracker.Payload builder = new EventTracker.Payload("recent_card", (byte) 0);
        if (builder.params != null) {
            builder.params.putString("from_source_s", "spread_screen");
        }
        // Branches are checked in order. For example, with the welcome page passed, switches on,
        // callLogHasData true, photoHasData false and clipboardHasData true, the first five
        // branches fail and the style is "pictures", since only photos are showing.
        if (!welcomeShown) {
            styleValue = "blank_first_time";
        } else if (allSwitchClosed) {
            styleValue = "blank_switch_close";
        } else if (callLogHasData && photoHasData && clipboardHasData) {
            styleValue = "blank_no_activity";
        } else if (callLogHasData && photoHasData) {
            styleValue = "clipboard";
        } else if (callLogHasData && clipboardHasData) {
            styleValue = "pictures";
        } else if (photoHasData && clipboardHasData) {
            styleValue = "contacts";
        } else if (callLogHasData) {
            styleValue = "pictures_clipboard";
        } else if (photoHasData) {
            styleValue = "contacts_clipboard";
        } else if (clipboardHasData) {
            styleValue = "pictures_contacts";
        } else {
            styleValue = "all_feature";
        }
        if (builder.params != null) {
            builder.params.putString("style_s", styleValue);
        }
        // Both permissions missing gives all_no_permission, and only pictures missing gives
        // pictures_no_permission. With both granted, the flag carries no text.
        if (!contactsPermitted && !picturesPermitted) {
            flagValue = "all_no_permission";
        } else if (!contactsPermitted) {
            flagValue = "contacts_no_permission";
        } else {
            flagValue = picturesPermitted ? "" : "pictures_no_permission";
        }
        if (builder.params != null) {
            builder.params.putString("flag_s", flagValue);
        }
        if (builder.params != null) {
            builder.params.putLong("duration_l", duration);
        }
        if (builder.params != null) {
            SingletonHolder.getInstance();
        }
    }

    /**
     * The three CardListener setters store a section's hide flag and apply it; true hides the
     * section.
     */
    @Override public final void setEditable(boolean state) {
        callLogHasData = state;
        updateCardView(state, callLogView);
    }

    @Override public final void setSelectable(boolean state) {
        photoHasData = state;
        updateCardView(state, photoView);
    }

    @Override public final void setExpanded(boolean state) {
        clipboardHasData = state;
        updateCardView(state, clipboardView);
    }

    /**
     * When all three sections are hidden, hides this view and shows the empty page unless loading
     * is in progress. Otherwise it shows or hides just this view per hide, removes the welcome
     * view and shows the normal page if no gate is closed. For example, hide false for photos
     * while callLogHasData is true makes photos visible.
     */
    private void updateCardView(boolean hide, View view) {
        if (callLogHasData && photoHasData && clipboardHasData) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
            if (firstGateOpen && secondGateOpen) {
                showEmptyState();
            }
        } else {
            if (hide) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (welcomeView.getVisibility() == View.VISIBLE) {
                welcomeView.setVisibility(View.GONE);
            }
            if (firstGateOpen && secondGateOpen && normalView.getVisibility() == View.GONE) {
                normalView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A false argument marks contacts as not permitted and hides the call log section. If that
     * leaves all three sections hidden, the empty page replaces it without checking the gates. A
     * true argument only records the permission and changes no view.
     */
    @Override public final void setLoading(boolean permitted) {
        if (!permitted) {
            contactsPermitted = false;
            callLogHasData = true;
            if (callLogHasData && photoHasData && clipboardHasData) {
                showEmptyState();
            } else {
                if (callLogHasData) {
                    if (callLogView.getVisibility() == View.VISIBLE) {
                        callLogView.setVisibility(View.GONE);
                    }
                } else {
                    if (callLogView.getVisibility() == View.GONE) {
                        callLogView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            contactsPermitted = true;
        }
    }

    /**
     * Works like setLoading, for the photo section and pictures permission.
     */
    @Override public final void setChecked(boolean permitted) {
        if (!permitted) {
            picturesPermitted = false;
            photoHasData = true;
            if (callLogHasData && photoHasData && clipboardHasData) {
                showEmptyState();
            } else {
                if (photoHasData) {
                    if (photoView.getVisibility() == View.VISIBLE) {
                        photoView.setVisibility(View.GONE);
                    }
                } else {
                    if (photoView.getVisibility() == View.GONE) {
                        photoView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            picturesPermitted = true;
        }
    }

    /**
     * Closes the first gate. If loading is pending from a bind or click, replaces both pages with
     * the loading indicator.
     */
    @Override public final void onShown() {
        firstGateOpen = false;
        if (loadingShown) {
            return;
        }
        if (pendingVisible) {
            if (welcomeView.getVisibility() == View.VISIBLE) {
                welcomeView.setVisibility(View.GONE);
            }
            if (normalView.getVisibility() == View.VISIBLE) {
                normalView.setVisibility(View.GONE);
            }
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.startLoading();
            loadingShown = true;
        }
    }

    /**
     * Opens the first gate. The indicator is removed only if the second gate is open too;
     * otherwise onEmpty removes it later.
     */
    @Override public final void onHidden() {
        firstGateOpen = true;
        if (!loadingShown) {
            return;
        }
        if (secondGateOpen) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            loadingView.stopLoading();
            loadingShown = false;
        }
    }

    /**
     * Works like onShown, for the second gate.
     */
    @Override public final void onRefresh() {
        secondGateOpen = false;
        if (loadingShown) {
            return;
        }
        if (pendingVisible) {
            if (welcomeView.getVisibility() == View.VISIBLE) {
                welcomeView.setVisibility(View.GONE);
            }
            if (normalView.getVisibility() == View.VISIBLE) {
                normalView.setVisibility(View.GONE);
            }
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.startLoading();
            loadingShown = true;
        }
    }

    /**
     * Opens the second gate and removes the indicator only if the first gate is open as well.
     * Neither removal restores the welcome or normal page; later view updates handle that.
     */
    @Override public final void onEmpty() {
        secondGateOpen = true;
        if (loadingShown && firstGateOpen) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            loadingView.stopLoading();
            loadingShown = false;
        }
    }

    /**
     * Reuses the welcome view with the empty-content text and no button, and hides the normal
     * page.
     */
    private void showEmptyState() {
        welcomeView.setDescriptionText(
                context.getResources().getString(R.string.smart_screen_recent_card_empty_content_description));
        welcomeView.setBottomButtonIsVisible(false);
        if (welcomeView.getVisibility() == View.GONE) {
            welcomeView.setVisibility(View.VISIBLE);
        }
        if (normalView.getVisibility() == View.VISIBLE) {
            normalView.setVisibility(View.GONE);
        }
    }


    /**
     * Implemented by the three section views, which onCardShown registers and bus event 8 calls.
     */
    public interface ItemStateListener {
        void onItemChanged(int level, boolean enabled);
    }
}
