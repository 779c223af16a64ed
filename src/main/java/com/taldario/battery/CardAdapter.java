/*
 * Keeps an ordered list of lock-screen cards and turns each card's type code into the matching
 * view holder for a RecyclerView. New cards go through addItem, which first tries to replace a
 * matching card and otherwise inserts the card into the band for its position tag: TOP, then
 * UNTIME, then TIMELINE. Both the adapter methods and the insert and remove paths read the shared
 * items list. Inserts and removals post EventBus events about the new position and about whether
 * the list is empty, and they log card shows through CardScheduler and ProxyAlexLogger.
 */
package com.taldario.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.guide.CardScheduler;
import app.guide.GuideCardManager;
import app.locker.card.BatteryViewHolder;
import app.locker.card.CardViewHolder;
import app.locker.card.CustomContentCard;
import app.locker.card.CustomOneCard;
import app.locker.card.CustomSecondCard;
import app.locker.card.DailyWeatherCard;
import app.locker.card.DisableSystemLockCard;
import app.locker.card.GameCard;
import app.locker.card.HangUpCallCard;
import app.locker.card.HeaderViewHolder;
import app.locker.card.NativeAdViewHolder;
import app.locker.card.NotificationCleanCard;
import app.locker.card.AppViewHolder;
import app.locker.card.ShortcutViewHolder;
import app.locker.card.SmsOrCallCard;
import app.locker.card.SummaryViewHolder;
import app.locker.card.TimelineViewHolder;
import app.locker.card.TipViewHolder;
import app.locker.card.WarnWeatherCard;
import app.locker.card.WeatherViewHolder;

import app.model.CallMessageItem;
import app.model.CardEntry;
import app.model.CounterItem;
import app.event.BusEvent;
import app.locker.message.CallMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

public final class CardAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for every adapter callback; the methods that change it are synchronized on the
     * adapter, and the list also locks each of its own calls.
     */
    public final List<CardEntry> items = Collections.synchronizedList(new ArrayList<CardEntry>());

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder made by onCreateViewHolder extends CardViewHolder, so the cast holds for
        // any holder this adapter creates.
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        cardViewHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CardViewHolder holder;
        // View types match CardEntry.getType(). Any unknown type, including the -1 from
        // getItemViewType, produces no holder.
        switch (viewType) {
            case 1:
                holder = new HeaderViewHolder(mContext, viewGroup);
                break;
            case 2:
                holder = new ShortcutViewHolder(mContext, viewGroup);
                break;
            case 3:
                holder = new SummaryViewHolder(mContext, viewGroup);
                break;
            case 4:
                holder = new NativeAdViewHolder(mContext, viewGroup);
                break;
            case 5:
                holder = new DisableSystemLockCard(mContext, viewGroup);
                break;
            case 6:
                holder = new SmsOrCallCard(mContext, viewGroup);
                break;
            case 7:
                holder = new TimelineViewHolder(mContext, viewGroup);
                break;
            case 8:
                holder = new HangUpCallCard(mContext, viewGroup);
                break;
            case 9:
                holder = new NotificationCleanCard(mContext, viewGroup);
                break;
            case 10:
                holder = new TipViewHolder(mContext, viewGroup);
                break;
            case 11:
                holder = new CustomOneCard(mContext, viewGroup);
                break;
            case 12:
                holder = new CustomSecondCard(mContext, viewGroup);
                break;
            case 13:
                holder = new CustomContentCard(mContext, viewGroup);
                break;
            case 14: {
                holder = new WarnWeatherCard(mContext, viewGroup);
                break;
            }
            case 15: {
                holder = new DailyWeatherCard(mContext, viewGroup);
                break;
            }
            case 16: {
                holder = new WeatherViewHolder(mContext, viewGroup);
                break;
            }
            case 17: {
                holder = new BatteryViewHolder(mContext, viewGroup);
                break;
            }
            case 18: {
                holder = new AppViewHolder(mContext, viewGroup);
                break;
            }
            case 19:
                holder = new GameCard(mContext, viewGroup);
                break;
            default:
                holder = null;
        }

        return holder;
    }

    private Context mContext;

    /**
     * The context is passed to every view holder and to CardScheduler logging.
     */
    public CardAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns -1 for an out-of-range position or a null entry, which onCreateViewHolder turns
        // into a null holder.
        if (position >= 0 && position < getItemCount()) {
            return items.get(position) != null ? items.get(position).getType() : -1;
        } else {
            return -1;
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public final CardEntry getItem(int position) {
        // Returns null when the position is at or past the end of the list.
        return items.size() > position ? items.get(position) : null;
    }

    /**
     * Runs in two passes: first an in-place swap for TIMELINE cards flagged pendingReplace, then a
     * same-kind replacement; only when both find nothing is the card inserted at the position for
     * its tag.
     */
    public final synchronized void addItem(CardEntry item) {
        if (null != item) {
            if (null != item.info) {
                if ("TIMELINE".equals(item.info.position)) {
                    boolean isBoost = item.info.isBoostType();
                    boolean replaced = false;
                    // Replace a matching card in place instead of adding a new one
                    if (item.info.pendingReplace) {
                        // The flag is cleared before the scan, so a card flagged once goes through
                        // this replacement pass a single time even if it is added again.
                        item.info.pendingReplace = false;
                        CardEntry boostCard = null;
                        int index = 0;
                        // tag is the index of the last boost-type card seen and indexTag the index
                        // of the first TIMELINE card. The replacement is inserted at indexTag, or
                        // at the old card's slot when no TIMELINE card was found.
                        int tag = -1;
                        int indexTag = -1;
                        while (true) {
                            CardEntry cardEntry;
                            // The scan stops at the first match. Reaching the end with no match
                            // falls back to the last boost card, and only when the new card is
                            // itself boost type.
                            if (index < items.size()) {
                                cardEntry = items.get(index);
                                if (cardEntry.info != null && "TIMELINE".equals(cardEntry.info.position) && indexTag == -1) {
                                    indexTag = index;
                                }

                                // When the new card is boost type, existing boost cards are only
                                // noted and never matched here. They can be swapped only by the
                                // fallback after the scan.
                                if (isBoost && cardEntry.info != null && cardEntry.info.isBoostType()) {
                                    tag = index;
                                    boostCard = cardEntry;
                                    index += 1;
                                    continue;
                                }
                                if (item.getType() == 6) {
                                    if (item.getType() != cardEntry.getType()) {
                                        index += 1;
                                        continue;
                                    }
                                    // Call and message cards (type 6) are assumed to be
                                    // CallMessageItem and match on the same key.
                                    String sa = ((CallMessageItem) item).key;
                                    String sb = ((CallMessageItem) cardEntry).key;
                                    if (!TextUtils.equals(sa, sb)) {
                                        index += 1;
                                        continue;
                                    }
                                    logCallOrMessageCard(cardEntry);
                                } else {
                                    if (cardEntry.info == null || cardEntry.info.type != item.info.type) {
                                        index += 1;
                                        continue;
                                    }
                                    // Counter cards (type 3) log a show again only when the count
                                    // drops from above 10 to 10 or less, for example from 12 to 9,
                                    // but not from 9 to 8.
                                    if (item.getType() == 3) {
                                        CounterItem preCounter = (CounterItem) cardEntry;
                                        CounterItem nextCounter = (CounterItem) item;
                                        if (preCounter.count > 10 && nextCounter.count <= 10) {
                                            CardScheduler.logCardShow(mContext, cardEntry.info.type);
                                        }
                                    } else {
                                        CardScheduler.logCardShow(mContext, cardEntry.info.type);
                                        if (item.info.type > 500) {
                                            logCardShown(item);
                                        }

                                        if (item.info.type > 500) {
                                            if ((item.info.callback != null)) {
                                            }
                                        }
                                    }
                                }
                            } else {
                                // No match was found. If no boost card was seen, tag is still -1,
                                // nothing is replaced and the item falls through to the normal
                                // path.
                                cardEntry = boostCard;
                                index = tag;
                            }

                            // Example: items are [TOP 0, TIMELINE A 1, boost B 2] and a boost card
                            // arrives with no other match. Then index is 2 and indexTag is 1, so B
                            // is removed and the new card goes to slot 1, giving [TOP, new, A].
                            if (index != -1) {
                                items.remove(cardEntry);
                                items.add(indexTag != -1 ? indexTag : index, item);
                                // A full refresh is used because the card can move to another
                                // slot, not just change in place.
                                notifyDataSetChanged();
                                replaced = true;
                            }
                            break;
                        }
                    }
                    if (replaced) {
                        return;
                    }
                }
            }
            // Replace an existing card of the same kind instead of adding a duplicate
            boolean sameCard = false;
            // Native ad cards (type 4) and unknown types skip this check and are always inserted
            // as new cards.
            switch (item.getType()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    for (int i = 0; i < items.size(); i++) {
                        CardEntry e = items.get(i);
                        // Header (1) and tip (10) are treated as the same kind. If one is present,
                        // the other is dropped without changing the list.
                        if (item.getType() == 1 && e.getType() == 10
                                || item.getType() == 10 && e.getType() == 1) {
                            sameCard = true;
                            break;
                        } else
                            if (item.info != null && e.info != null && item.info.sortOrder == e.info.sortOrder && "TIMELINE".equals(item.info.position)) {
                                if (item.info.type == e.info.type) {
                                    items.set(i, item);
                                    notifyItemChanged(i);
                                    sameCard = true;
                                    break;
                                }
                            } else if (item.getType() == e.getType()) {
                                items.set(i, item);
                                notifyItemChanged(i);
                                sameCard = true;
                                break;
                            }
                    }
                    break;
                case 6:
                    // Type-6 entries are cast to CallMessageItem, so every type-6 entry is
                    // expected to be one.
                    String key = ((CallMessageItem) item).key;
                    sameCard = false;
                    for (int i = 0; i < items.size(); i++) {
                        CardEntry e = items.get(i);
                        if (item.getType() == e.getType()) {
                            String entryKey = ((CallMessageItem) e).key;
                            if (TextUtils.equals(key, entryKey)) {
                                items.set(i, item);
                                notifyItemChanged(i);
                                sameCard = true;
                                break;
                            }
                        }
                    }
                    break;
                default:
                    sameCard = false;
                    break;
            }
            if (!sameCard) {
                // Clearing enabled means a later insert of an entry sharing this info object is
                // not logged by CardScheduler again.
                if (null != item.info && item.info.enabled) {
                    item.info.enabled = false;
                    CardScheduler.logCardShow(mContext, item.info.type);
                }
                // Cards with no info or an unknown position tag go to the top.
                int position = 0;
                if (item.info != null) {
                    int top = indexOfTag("TOP");
                    int unTime = indexOfTag("UNTIME");
                    String tag = item.info.position;

                    if (TextUtils.equals("TOP", tag)) {
                        position = 0;
                    } else if (TextUtils.equals("UNTIME", tag)) {
                        // indexOfTag finds the first matching card, so a new card lands ahead of
                        // older cards with the same tag. Example: [TOP 0, UNTIME 1, TIMELINE 2]
                        // places a new TIMELINE card at 2 and a new UNTIME card at 1.
                        position = top != -1 ? top + 1 : 0;
                    } else if (TextUtils.equals("TIMELINE", tag)) {
                        position = unTime != -1 ? unTime + 1 : (top != -1 ? top + 1 : 0);
                    }
                }

                items.add(position, item);
                notifyItemInserted(position);

                // Event 338 carries the slot the card was inserted at. Replacements do not post
                // it.
                BusEvent event = new BusEvent(338, Integer.valueOf(position));
                EventBus.getDefault().post(event);

                notifyEmptyState();
                logCallOrMessageCard(item);
                logCardShown(item);
            }
        }
    }

    /**
     * Only guide cards whose type is above 500 and whose title is not empty are logged, under the
     * name "sl_" + title + "_card".
     */
    private static void logCardShown(CardEntry item) {
        GuideCardManager.CardInfo cardInfo = item.info;
        if (null != cardInfo && cardInfo.type > 500) {
            String title = cardInfo.title;
            if (!TextUtils.isEmpty(title)) {
                ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_" + title + "_card");
            }
        }
    }

    /**
     * Logs only type-6 cards that carry a message, choosing the event name by message type 1 or 2.
     * Other message types are not logged.
     */
    private static void logCallOrMessageCard(CardEntry item) {
        if (item.getType() == 6) {
            CallMessageInfo info = ((CallMessageItem) item).message;
            if (info != null) {
                if (info.type == 1) {
                    ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_missed_call_card");
                } else if (info.type == 2) {
                    ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_unread_message_card");
                }
            }

        }
    }

    /**
     * Gives the first index whose position equals the tag, or -1. addItem uses it to find where
     * each band starts.
     */
    private int indexOfTag(String tag) {
        for (int i = 0; i < items.size(); i++) {
            CardEntry e = items.get(i);
            // Cards without info are skipped, and the scan goes on with the cards after them.
            if (e.info == null) {
                continue;
            } else if (TextUtils.equals(tag, e.info.position)) {
                return i;
            }
        }
        return -1;
    }

    public final synchronized CardEntry removeItem(int i) {
        // An index out of range returns null and posts no events.
        if (null != items && i < items.size() && i >= 0) {
            CardEntry item = items.remove(i);
            notifyItemRemoved(i);
            notifyEmptyState();

            return item;
        } else {
            return null;
        }
    }

    private void notifyEmptyState() {

        // Posts 318 when cards remain and 319 when the list is now empty. It is called after each
        // insert and removal, but not after replacements.
        if (items.size() > 0) {
            EventBus.getDefault().post(new BusEvent(318));
        } else {
            EventBus.getDefault().post(new BusEvent(319));
        }
    }

    public final void refreshTimelineCards() {
        // Rebinds only card types 6, 14 and 15 in place, without changing the list.
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).getType();
            if (type == 6 || type == 15 || type == 14) {
                notifyItemChanged(i);
            }
        }
    }
}
