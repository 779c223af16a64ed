/*
 * Shows up to four recent, distinct call log entries in a four-column grid and opens the dialer
 * for a tapped number. loadCallLogs reads the call log on a background executor and builds
 * RecentCard items. Then, on the UI thread, it stores them in callLogs and calls updateAdapter,
 * which puts a CardAdapter over the same list that onItemClick indexes. A CardListener, when set,
 * is told about the loading, shown, hidden and editable states. A ContentObserver, registered or
 * unregistered through onItemChanged for position 1, reloads the list whenever the call log
 * changes.
 */
package com.lorvovia.org.recentcard.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import bolts.Continuation;
import bolts.Task;

import com.lorvovia.org.common.DisplayUtil;
import com.lorvovia.org.recentcard.adapter.CardAdapter;
import com.lorvovia.org.recentcard.adapter.RecentCard;
import com.lorvovia.org.recentcard.card.RecentCardHolder;
import com.lorvovia.org.recentcard.listener.CardListener;
import com.lorvovia.org.recentcard.loader.RecentImageLoader;
import com.lorvovia.org.tracking.ClickListener;
import com.lorvovia.org.tracking.EventTracker;
import com.lorvovia.org.tracking.SingletonHolder;
import com.lorvovia.recentcard.R;
import com.transition.animation.library.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Grid of the most recent call log entries.
 */
public class RecentCallLogView extends GridView
    implements AdapterView.OnItemClickListener, RecentCardHolder.ItemStateListener {

  /**
   * Static, so it is shared by every instance, and each constructor call overwrites it with the
   * width computed from the current screen.
   */
  private static int columnWidth;
  private Handler handler;
  public Context context;
  private CardListener acquireDataCallback;
  private List<RecentCard> callLogs;
  /**
   * Guards registerObserver and unregisterObserver so the observer is registered at most once and
   * only unregistered while it is registered.
   */
  private boolean mObserving;
  private ContentObserver callLogObserver;
  private ClickListener clickListener;

  public RecentCallLogView(Context context) {
    this(context, null);
  }

  public RecentCallLogView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  //the latest call log entries are shown in four columns
  public RecentCallLogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mObserving = false;
    // The observer below delivers onChange through this handler, so reloads start on the looper of
    // the thread that built the view.
    handler = new Handler(Looper.myLooper());
    callLogObserver = new ContentObserver(handler) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
        loadCallLogs();
      }
    };

    this.context = context;
    // Screen width minus 52dp, split across four columns. For example, on a 1080 px screen where
    // dpToPx(52) gives 156, this yields (1080 - 156) / 4 = 231 px per column.
    columnWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(context, 52)) / 4;

    setNumColumns(4);
    setGravity(Gravity.CENTER);
    setColumnWidth(columnWidth);
    setStretchMode(GridView.STRETCH_SPACING);
    setSelector(getResources().getDrawable(R.drawable.smart_screen_selector_round_rect_bg));
    setOnItemClickListener(this);

    callLogs = new ArrayList<>();
  }

  public void setIClickListener(ClickListener listener) {
    clickListener = listener;
  }

  public void setRecentCardAcquireDataCallBack(CardListener callBack) {
    this.acquireDataCallback = callBack;
  }

  /**
   * Returns true only when READ_CALL_LOG is granted and callLogs holds at least one card; in that
   * case a new CardAdapter over callLogs is set. With permission granted, loading is still set to
   * true even when the method then returns false for an empty list or a null context. Without
   * permission, loading is cleared.
   */
  public boolean updateAdapter() {
    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
        == PermissionChecker.PERMISSION_GRANTED) {
      if (acquireDataCallback != null) {
        acquireDataCallback.setLoading(true);
      }
      if (callLogs == null || callLogs.size() == 0 || context == null) {
        return false;
      }
      setAdapter(new CardAdapter(context, callLogs, 0));
    } else {
      if (acquireDataCallback != null) {
        acquireDataCallback.setLoading(false);
      }
      return false;
    }
    return true;
  }

  /**
   * Loads the latest call log entries in the background and shows them in the grid.
   */
  public final void loadCallLogs() {

    // Without READ_CALL_LOG nothing is queried: the callback only has loading cleared, and the
    // grid keeps whatever adapter it had.
    if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
        == PermissionChecker.PERMISSION_GRANTED) {
      if (acquireDataCallback != null) {
        acquireDataCallback.setLoading(true);
        acquireDataCallback.onShown();
      }
      // The query and photo lookups run on the background executor. The continuation below runs on
      // the UI thread, and onSuccess skips it if this callable throws.
      Task.call(new Callable<List<RecentCard>>() {
        @Override
        public List<RecentCard> call() throws Exception {
          if (context == null) {
            return null;
          }
          if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
              != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                new String[] { Manifest.permission.READ_CONTACTS },
                0);
          }
          List<RecentCard> recentCards = new ArrayList<>();

          ContentResolver mContentResolver = context.getContentResolver();
          // Only name, number and type are read, in the provider's default sort order. The column
          // indexes 0, 1 and 2 used below follow this projection.
          Cursor callLogCursor = mContentResolver.query(CallLog.Calls.CONTENT_URI,
              new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE },
              null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

          if (callLogCursor != null && callLogCursor.getCount() > 0) {
            String lastNumber = "";
            int lastType = 0;
            // Decoded once and shared as the thumbnail of every card that has no contact photo.
            Bitmap defaultPhoto =
                ((BitmapDrawable) context.getResources().getDrawable(R.drawable.recent_card_call_log_default_user_photo)).getBitmap();

            callLogCursor.moveToFirst();
            //consecutive entries with the same number and type are shown once
            int topFitCount = 0;
            // Stops after four cards or at the end of the cursor; skipped rows and collapsed
            // duplicates do not count toward the four. Only the previous card's number and type
            // are remembered, so rows A-incoming, A-incoming, B-outgoing, A-incoming yield three
            // cards: A, B, A.
            while (!callLogCursor.isAfterLast() && topFitCount < 4) {
              String name = callLogCursor.getString(0) == null ? "" : callLogCursor.getString(0);
              String number = callLogCursor.getString(1) == null ? "" : callLogCursor.getString(1);
              // The type column is parsed as an integer; a non-numeric value throws here, which
              // fails the whole task.
              int type = Integer.parseInt(callLogCursor.getString(2));
              String phoneNumber = "";

              // Spaces and dashes are stripped before comparing and displaying. For example, "+12
              // 345-678-90123" becomes "+1234567890123" (14 characters), and its last 11
              // characters, "34567890123", are used for the photo lookup.
              number = number.replace(" ", "");
              number = number.replace("-", "");
              if (!TextUtils.isEmpty(number)) {
                //only the last 11 digits are used to look up the contact photo
                phoneNumber = number.length() > 11 ? (String) number.subSequence(
                    number.length() - 11, number.length()) : number;
              }

              // Rows with an empty number produce no card and leave lastNumber and lastType
              // unchanged.
              if (number == null || number.equals("")) {
                callLogCursor.moveToNext();
                continue;
              }

              if (!lastNumber.equals(number) || lastType != type) {
                RecentCard recentCard = new RecentCard();
                recentCard.subtitle = number;

                if (RecentImageLoader.loadContactPhoto(context, phoneNumber) == null) {
                  recentCard.thumbnail = defaultPhoto;
                } else {
                  recentCard.thumbnail = RecentImageLoader.loadContactPhoto(context, phoneNumber);
                }

                recentCard.type = type;

                // The title falls back to the number when the cached name is empty. The subtitle
                // always holds the cleaned number, which is what onItemClick dials.
                if (!TextUtils.isEmpty(name)) {
                  recentCard.title = name;
                } else {
                  recentCard.title = number;
                }
                recentCards.add(recentCard);
                lastNumber = number;
                lastType = type;
                topFitCount++;
              }
              callLogCursor.moveToNext();
            }
          }
          // Closed whether or not it held rows; a null cursor just yields an empty list.
          if (callLogCursor != null) {
            callLogCursor.close();
          }
          return recentCards;
        }
      }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<List<RecentCard>, Object>() {
        @Override
        public Object then(Task<List<RecentCard>> task) throws Exception {
          if (acquireDataCallback != null) {
            acquireDataCallback.onHidden();
          }
          callLogs = task.getResult();
          boolean isEmpty = true;
          if (callLogs != null && callLogs.size() != 0) {
            isEmpty = false;
          }
          // Editable is set only after the adapter refresh: true when no cards were found,
          // including the null result from a missing context, and false otherwise.
          updateAdapter();
          if (acquireDataCallback != null) {
            acquireDataCallback.setEditable(isEmpty);
          }
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
    } else {
      if (acquireDataCallback != null) {
        acquireDataCallback.setLoading(false);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    if (callLogs == null || callLogs.size() == 0) {
      return;
    }
    String number = callLogs.get(position).subtitle;
    if (!TextUtils.isEmpty(number)) {
      if (clickListener != null) {
        clickListener.onDismiss();
      }
      // ACTION_DIAL opens the dialer with the number filled in instead of placing the call. An
      // ActivityNotFoundException from starting it is ignored, so tracking below still runs.
      Uri uri = Uri.parse("tel:" + number);
      Intent intent = new Intent(Intent.ACTION_DIAL, uri);
      try {
        TransitionAnimator.start(0, intent, view,
            context);
      } catch (ActivityNotFoundException ignore) {
      }
      // The tracked position is 1-based, so the first grid cell reports 1.
      EventTracker.create("recent_card")
          .setContainer("spread_screen")
          .setCategory("recent_card")
          .setLabel("contacts")
          .setPosition(position + 1);
      SingletonHolder.getInstance();
    }
  }

  public final void registerObserver() {
    if (!mObserving) {
      // Passing false means descendant URIs are not observed. Each change to the call log triggers
      // a full loadCallLogs through the observer.
      context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false,
          callLogObserver);
      mObserving = true;
    }
  }

  public final void unregisterObserver() {
    if (mObserving) {
      context.getContentResolver().unregisterContentObserver(callLogObserver);
      mObserving = false;
    }
  }

  @Override
  public final void onItemChanged(int position, boolean newState) {
    // Only position 1 concerns this view, the same index RecentCardSettingsActivity posts for the
    // call log switch. Enabling reloads at once and then keeps the list current through the
    // observer; disabling only stops observing.
    if (position == 1) {
      if (newState) {
        loadCallLogs();
        registerObserver();
      } else {
        unregisterObserver();
      }
    }
  }
}
