/*
 * Shows recent photos from the device media store as a four-column grid and opens a tapped photo
 * in an image viewer. Loading happens in reloadPhotos: it checks storage read permission, fetches
 * the list on a background executor, stores it in photos, and rebuilds the adapter on the UI
 * thread through updateAdapter. A ContentObserver on external images calls reloadPhotos again on
 * each media change. onItemChanged ties this to the holder's lifecycle: attach reloads and
 * registers the observer, and detach unregisters it. The registered CardListener is told about
 * permission state, refreshes, empty results and whether selection is needed.
 */
package com.lorvovia.org.recentcard.view;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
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
import com.transition.animation.library.util.TransitionAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RecentPhotoView extends GridView implements AdapterView.OnItemClickListener, RecentCardHolder.ItemStateListener {

    /**
     * Optional listener; every call on it is null-checked, so the view works without one.
     */
    private CardListener cardDataCallback;
    private ClickListener clickListener;
    /**
     * Backs both the adapter and onItemClick, so a grid position indexes straight into this list;
     * it is replaced wholesale on each load.
     */
    private List<RecentCard> photos;
    /**
     * Guards against registering the observer twice or unregistering one that was never
     * registered.
     */
    private boolean observing = false;
    /**
     * Bound to the looper of the thread that builds the view, so observer callbacks run on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private ContentObserver mediaObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // 媒体库有变化
            reloadPhotos();
        }
    };
    public Context context;
    private static int columnWidth;

    public RecentPhotoView(Context context) {
        this(context, null);
    }

    public RecentPhotoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecentPhotoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        // Four columns share the screen width minus 62dp; e.g. a 1080px screen with 62dp giving
        // 186px yields (1080 - 186) / 4 = 223px per column.
        columnWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(this.context, 62)) / 4;
        setNumColumns(4);
        setGravity(Gravity.CENTER);
        setStretchMode(GridView.STRETCH_SPACING);
        setColumnWidth(columnWidth);
        setSelector(new ColorDrawable(0));
        setOnItemClickListener(this);
        photos = new ArrayList<>();
    }

    public void setIClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setRecentCardAcquireDataCallBack(CardListener listener) {
        this.cardDataCallback = listener;
    }

    /**
     * 重新加载数据
     */
    public final void reloadPhotos() {
        // Without read permission the listener is marked unchecked and no load is started, leaving
        // the current list and adapter as they are.
        if (PermissionChecker.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (cardDataCallback != null) {
                cardDataCallback.setChecked(true);
                cardDataCallback.onRefresh();
            }
        } else {
            if (cardDataCallback != null) {
                cardDataCallback.setChecked(false);
            }
            return;
        }

        Task.call(new Callable<List<RecentCard>>() {
                      @Override
                      public List<RecentCard> call() throws Exception {
                          // Runs on the background executor so the media query stays off the UI
                          // thread.
                          return RecentImageLoader.loadRecentImages(context);
                      }
                  }, Task.BACKGROUND_EXECUTOR
        ).onSuccess(new Continuation<List<RecentCard>, Object>() {
                        @Override
                        public Object then(Task<List<RecentCard>> task) throws Exception {
                            if (cardDataCallback != null) {
                                cardDataCallback.onEmpty();
                            }
                            // Assigned on the UI thread, the same thread that reads photos in
                            // onItemClick and updateAdapter.
                            photos = task.getResult();

                            // True for a null or empty result, and passed to setSelectable after
                            // the adapter update.
                            boolean needSelect = photos == null || photos.size() == 0;
                            updateAdapter();
                            if (cardDataCallback != null)
                                cardDataCallback.setSelectable(needSelect);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 数据变更后 调用此方法刷新
     */
    public final boolean updateAdapter() {
        // Returns true only when permission is held and photos has at least one entry; otherwise
        // the existing adapter is kept and false is returned.
        if (PermissionChecker.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (cardDataCallback != null)
                cardDataCallback.setChecked(true);
            if (photos != null && photos.size() != 0) {
                // A new adapter is built on every successful call rather than updating the old
                // one.
                setAdapter(new CardAdapter(context, photos, 2));
            } else {
                return false;
            }
        } else {
            if (cardDataCallback != null)
                cardDataCallback.setChecked(false);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long l) {
        if (photos == null || photos.size() == 0) {
            return;
        }
        // position matches photos because the adapter was built from this same list.
        Uri uri = photos.get(position).uri;
        if (uri != null) {
            if (clickListener != null) {
                clickListener.onDismiss();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            try {
                TransitionAnimator.start(0, intent, view, context);
            } catch (ActivityNotFoundException ignored) {
            }
            // Tracking position is 1-based, so the first cell reports 1.
            EventTracker.create("recent_card")
                    .setContainer("spread_screen")
                    .setCategory("recent_card")
                    .setLabel("pictures")
                    .setPosition(position + 1);
            SingletonHolder.getInstance();
        }
    }

    public final void registerObserver() {
        if (!observing) {
            // true also delivers changes for URIs below the images collection.
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
            observing = true;
        }
    }

    public final void unregisterObserver() {
        if (observing) {
            context.getContentResolver().unregisterContentObserver(mediaObserver);
            observing = false;
        }
    }

    @Override
    public void onItemChanged(int itemCacheVersion, boolean onAttach) {
        // Only cache version 2 drives loading and observing; other versions are ignored.
        if (itemCacheVersion == 2) {
            if (onAttach) {
                reloadPhotos();
                registerObserver();
            } else {
                unregisterObserver();
            }
        }
    }
}
