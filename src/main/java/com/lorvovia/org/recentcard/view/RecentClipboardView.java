package com.lorvovia.org.recentcard.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvovia.org.common.DisplayUtil;
import com.lorvovia.org.common.FadeToast;
import com.lorvovia.org.common.TimeFormatter;
import com.lorvovia.org.recentcard.card.RecentCardHolder;
import com.lorvovia.org.recentcard.listener.CardListener;
import com.lorvovia.org.tracking.ClickListener;
import com.lorvovia.org.tracking.EventTracker;
import com.lorvovia.org.tracking.SingletonHolder;
import com.lorvovia.recentcard.R;
import com.wx.widget.ListItem;

/**
 * View to display clipboard cards.
 * There might be two clipboard cards like the recent call log card,which will be displayed in two {@link ListItem}s.
 */
public class RecentClipboardView extends LinearLayout
    implements ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener,
    RecentCardHolder.ItemStateListener {

  /**
   * newerItem shows lastClipText and previousItem shows previousClipText.
   */
  private ListItem newerItem, previousItem;
  private ClipboardManager clipboardManager;
  public Context context;

  /*
    there are two most recent clipboard data, which will be stored in 2 fields
   */
  private String lastClipText, previousClipText;
  //use SystemClock.elapsedRealtime() to detect the last clip time
  private long lastClipTime, previousClipTime;
  //use System.currentTimeMillis() to get clip time of the epoch
  private long lastClipWallTime, previousClipWallTime;
  private CardListener acquireDataCallback;
  private boolean listening = false;
  private ClickListener clickListener;

  public RecentClipboardView(Context context) {
    this(context, null);
  }

  public RecentClipboardView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecentClipboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.recent_clipboard_view, this);
    newerItem = (ListItem) findViewById(R.id.list_item_newer);
    previousItem = (ListItem) findViewById(R.id.list_item_previous);

    newerItem.setOnClickListener(this);
    previousItem.setOnClickListener(this);

    //setting icon of list items
    int iconSize = DisplayUtil.dpToPx(context, 34);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
    int verticalMargin = DisplayUtil.dpToPx(context, 17);
    lp.setMargins(DisplayUtil.dpToPx(context, 13), verticalMargin, 0, verticalMargin);
    newerItem.getIcon().setLayoutParams(lp);
    previousItem.getIcon().setLayoutParams(lp);

    //setting style of list items
    newerItem.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    newerItem.getTitle().setPadding(0, 0, 0, DisplayUtil.dpToPx(context, 4));
    newerItem.getSummary().setMaxLines(1);
    newerItem.getSummary().setEllipsize(TextUtils.TruncateAt.END);
    newerItem.getSummary().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

    previousItem.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    previousItem.getSummary().setMaxLines(1);
    previousItem.getSummary().setEllipsize(TextUtils.TruncateAt.END);
    previousItem.getSummary().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

    clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  public void setIClickListener(ClickListener listener) {
    clickListener = listener;
  }

  public void setRecentCardAcquireDataCallBack(CardListener callBack) {
    this.acquireDataCallback = callBack;
  }

  /**
   * Refresh view by current clip data.Set items into view's structure and callback setExpanded()
   */
  public final void refreshItems() {
    //no clip stored, nothing can be shown
    if (TextUtils.isEmpty(lastClipText)) {
      // Only the expanded state is reported; the item views keep whatever they showed before.
      if (acquireDataCallback != null) {
        acquireDataCallback.setExpanded(true);
      }
      return;
    }

    //only the newest clip exists, so display the first item only
    else if (TextUtils.isEmpty(previousClipText)) {
      if (acquireDataCallback != null) {
        acquireDataCallback.setExpanded(false);
      }
      newerItem.setSummaryText(lastClipText);
      newerItem.setTitleText(context.getString(R.string.smart_screen_recent_card_first_start_clipboard)
          + context.getString(R.string.smart_screen_recent_card_space_of_two_words) + TimeFormatter.formatTime(
          context, lastClipWallTime));
      // With a single clip the second row is hidden.
      if (previousItem.getVisibility() == VISIBLE) {
        previousItem.setVisibility(GONE);
      }
    } else {
      //when both of data all exists
      acquireDataCallback.setExpanded(false);
      if (previousItem.getVisibility() == GONE) {
        previousItem.setVisibility(VISIBLE);
      }
      newerItem.setSummaryText(lastClipText);
      newerItem.setTitleText(context.getString(R.string.smart_screen_recent_card_first_start_clipboard)
          + context.getString(R.string.smart_screen_recent_card_space_of_two_words) + TimeFormatter.formatTime(
          context, lastClipWallTime));
      previousItem.setSummaryText(previousClipText);
      previousItem.setTitleText(context.getString(R.string.smart_screen_recent_card_first_start_clipboard)
          + context.getString(R.string.smart_screen_recent_card_space_of_two_words) + TimeFormatter.formatTime(
          context, previousClipWallTime));
    }
  }

  /**
   * Checks if a clip has expired.
   * Makes use of {@link SystemClock#elapsedRealtime()} as the counter of duration of time.
   *
   * @param clipTime Cliptime of the last clip or the seconds last clip in {@link SystemClock#elapsedRealtime()}
   */
  private static boolean isExpired(long clipTime) {
    // 600000 ms is ten minutes. A negative duration, meaning clipTime is after the current elapsed
    // time, also counts as expired.
    long duration = SystemClock.elapsedRealtime() - clipTime;
    return (duration > 600000L || duration < 0);
  }

  /**
   * Checks if there are expired clips and remove them from storage.
   */
  public final void expireStaleClips() {
    // When the newest clip is gone or expired, both lastClipText and previousClipText are cleared,
    // so nothing is shown.
    if (!TextUtils.isEmpty(lastClipText) && !isExpired(lastClipTime)) {
      //the newest clip is still valid, check the previous one
      if (TextUtils.isEmpty(previousClipText) || isExpired(previousClipTime)) {
        // Time fields are left unchanged; an empty text alone marks a slot as absent.
        previousClipText = "";
      }
    } else {
      lastClipText = "";
      previousClipText = "";
    }
  }

  /**
   * Click listener for each clip area.
   * Copies the clip corresponding the View clicked into clipboard.
   * Notifies the listener set by setIClickListener().
   *
   * @param v View clicked.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    String clipboardData = "";
    // Notified before copying, on every click.
    if (clickListener != null) {
      clickListener.onClick();
    }
    if (id == R.id.list_item_newer) {
      clipboardData = lastClipText;
      EventTracker.create("recent_card")
          .setContainer("spread_screen").setCategory("recent_card")
          .setLabel("clipboard").setPosition(1);
      SingletonHolder.getInstance();
    } else if (id == R.id.list_item_previous) {
      clipboardData = previousClipText;
      EventTracker.create("recent_card")
          .setContainer("spread_screen").setCategory("recent_card")
          .setLabel("clipboard").setPosition(2);
      SingletonHolder.getInstance();
    }

    // When listening, this copy fires onPrimaryClipChanged. The text equals a stored clip there,
    // so it is ignored.
    ClipData clip = ClipData.newPlainText("simple text", clipboardData);
    clipboardManager.setPrimaryClip(clip);

    FadeToast toast = FadeToast.makeToast(context,
        getResources().getString(R.string.smart_screen_recent_card_clipboard_copy_success_tip));
    // Type 1 shows the toast for 3 s; type 0 and any other value show it for 2 s.
    switch (FadeToast.shownCount) {
      case 0:
        toast.durationMs = 2000L;
        break;
      case 1:
        toast.durationMs = 3000L;
        break;
      default:
        toast.durationMs = 2000L;
        break;
    }
    toast.textView.setText(FadeToast.message);
    // A toast that is already showing is not restarted. An attached toast replays its animation;
    // otherwise it is added to the window and run on a new thread.
    if (!toast.isShowing) {
      toast.isShowing = true;
      if (toast.fadingOut) {
        toast.fadeInAnimator.start();
      } else {
        toast.windowManager.addView(toast.view, toast.layoutParams);
        new Thread(toast.new DismissTask()).start();
      }
    }
  }

  /**
   * Clip changed listener.
   * Stores the new clip text, since earlier clips may no longer be readable from the clipboard later.
   */
  @Override public void onPrimaryClipChanged() {
    // A cleared clipboard reports the empty state and leaves the stored clips as they are.
    if (clipboardManager.getPrimaryClip() == null) {
      if (acquireDataCallback != null) {
        acquireDataCallback.setExpanded(true);
      }
      return;
    }
    // Only the first item of the clip is used, coerced to text.
    String text = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
    // Empty text only drops expired clips.
    if (TextUtils.isEmpty(text)) {
      expireStaleClips();
    } else if (TextUtils.isEmpty(lastClipText)) {
      lastClipText = text;
      lastClipTime = SystemClock.elapsedRealtime();
      lastClipWallTime = System.currentTimeMillis();
    } else if (text.equals(lastClipText) || text.equals(previousClipText)) {
      //a clip that is already stored is ignored
    } else if (isExpired(lastClipTime)) {
      //the newest clip is too old, so drop the previous one and store the new clip
      previousClipText = "";
      lastClipText = text;
      lastClipTime = SystemClock.elapsedRealtime();
      lastClipWallTime = System.currentTimeMillis();
    } else {
      //the newest clip becomes the previous one, the new clip becomes the newest
      previousClipText = lastClipText;
      // Each time moves with its text, so every slot keeps its own expiry and display time.
      previousClipTime = lastClipTime;
      lastClipText = text;
      lastClipTime = SystemClock.elapsedRealtime();
      previousClipWallTime = lastClipWallTime;
      lastClipWallTime = System.currentTimeMillis();
    }

    // Runs after every branch. An ignored duplicate does not renew its stored time, so it still
    // expires ten minutes after it was first stored.
    refreshItems();
  }

  public final void startListening() {
    // The flag keeps the listener from being added twice.
    if (!listening) {
      clipboardManager.addPrimaryClipChangedListener(this);
      listening = true;
    }
  }

  public final void stopListening() {
    if (listening) {
      clipboardManager.removePrimaryClipChangedListener(this);
      listening = false;
    }
  }

  @Override public final void onItemChanged(int position, boolean newState) {
    // Position 3 is the clipboard switch, matching ItemState(3, ...) posted by the settings
    // activity.
    if (position == 3) {
      if (newState) {
        startListening();
      } else {
        stopListening();
      }
    }
  }
}
