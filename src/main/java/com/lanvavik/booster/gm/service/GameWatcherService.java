/*
 * Switches notification blocking on while a stored game is in the foreground and off when the user
 * leaves it. The foreground monitor listener, added in onCreate and removed in onDestroy, posts
 * each foreground package name to a handler on the background looper. The handler compares it with
 * the last accepted package and the stored game list, then calls the block listener. Enabling
 * starts the notification handler services and clears notifications; disabling stops them and, if
 * anything was blocked, posts a summary notification with up to four app icons.
 * lastForegroundPackage is read and written only on the handler thread.
 */
package com.lanvavik.booster.gm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import bolts.Task;

import com.android.commonlib.graphics.bitmap.BitmapUtils;
import com.android.commonlib.graphics.icon.AppIconLoader;
import com.android.commonlib.util.BackgroundThread;
import com.lanvavik.booster.gm.GameDataManager;
import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.block.BlockStateListener;
import com.lanvavik.booster.gm.prefs.GmPrefs;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.utils.ForegroundAppMonitor;
import com.lib.notification.NotificationCleaner;
import com.lib.notification.NotificationHelper;
import com.lib.notification.R;
import com.lib.notification.utils.NotificationUtils;
import com.lib.notification.nc.NotificationCleanActivity;
import com.lib.notification.service.GameNLHandlerService;
import com.lib.notification.service.NLHandleService;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

public class GameWatcherService extends Service {
    /**
     * Message code for a foreground change; the handler ignores messages with any other code.
     */
    private static final int WHAT_APP_FOREGROUND_CHANGED = 257;

    /**
     * Package accepted by the previous foreground message, used to drop repeats and to detect
     * leaving a game; null until the first message is accepted.
     */
    private String lastForegroundPackage;
    private GameDataManager gameDataStore;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ForegroundAppMonitor.getInstance(getApplicationContext()).addListener(appLockListener);
        // The returned instance is not kept; the call is made before gameDataStore is created and
        // before any message can be handled.
        GameDatabase.getInstance(this);
        gameDataStore = new GameDataManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command also starts the app lock service; starting a service that already
        // runs just delivers another command to it.
        startService(new Intent(this, AppLockService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ForegroundAppMonitor.getInstance(getApplicationContext()).removeListener(appLockListener);
        // The listener is removed first so no new messages arrive, then queued messages are
        // dropped so none is handled after the service is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs on the background looper, so game lookups and block changes stay off the main thread
     * and are handled one at a time in arrival order.
     */
    private Handler handler = new Handler(BackgroundThread.getLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_APP_FOREGROUND_CHANGED: {
                    if (msg.obj != null) {
                        String currForegroundPkg = (String) msg.obj;

                        // Empty names, filtered packages and repeats of the last package end the
                        // message early, without changing lastForegroundPackage.
                        if (TextUtils.isEmpty(currForegroundPkg)
                                || PackageFilter.isIgnored(currForegroundPkg)
                                || currForegroundPkg.equals(lastForegroundPackage)) {
                            return;
                        }

                        // The game list is read again for each accepted change, so a game added
                        // since the previous switch is seen at once.
                        List<GameInfo> gameList = gameDataStore.getGames();
                        // 更新sp中保存的游戏数量
                        GmPrefs.putInt(GameWatcherService.this,
                                "game_master_panel_icon_count",
                                gameList.size());
                        Set<String> gamePackages = new HashSet<>();
                        if (gameList != null && gameList.size() > 0) {
                            for (GameInfo gameInfo : gameList) {
                                if (!TextUtils.isEmpty(gameInfo.packageName)) {
                                    gamePackages.add(gameInfo.packageName);
                                }
                            }
                        }

                        // Entering a game enables blocking, even when coming from another game;
                        // leaving a game for a non-game disables it; moving between two non-games
                        // does nothing. For example, game then browser gives onBlockEnabled, then
                        // onBlockDisabled.
                        if (blockListener != null) {
                            if (gamePackages.contains(currForegroundPkg)) {
                                blockListener.onBlockEnabled();
                            } else if (!TextUtils.isEmpty(lastForegroundPackage)
                                    && gamePackages.contains(lastForegroundPackage)) {
                                blockListener.onBlockDisabled();
                            }
                        }

                        // Updated only after the comparison, because the disable branch needs the
                        // previous package.
                        lastForegroundPackage = currForegroundPkg;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    BlockStateListener blockListener = new BlockStateListener() {
        @Override
        public void onBlockEnabled() {
            // setBlocking is called here only when this prefs value is exactly 1; the handler
            // services start and notifications are cleared whatever its value.
            if (GmPrefs.getInt(getApplicationContext(), "key_game_block_notification", 0)
                    == 1) {
                NotificationHelper.setBlocking(getApplicationContext(), 2);
            }
            NLHandleService.start(getApplicationContext());
            GameNLHandlerService.start(getApplicationContext());
            NotificationUtils.clearNotifications(getApplicationContext(), 0);
        }

        @Override
        public void onBlockDisabled() {
            // Blocking mode is reset on every exit from a game, without checking the prefs flag.
            NotificationHelper.setBlocking(getApplicationContext(), 1);
            // The general listener service keeps running while notification cleaning or auto
            // cleaning is on; the game handler service is stopped in every case.
            if (!NotificationCleaner.isCleanEnabled(getApplicationContext())
                    && !NotificationCleaner.isAutoCleanEnabled(getApplicationContext())) {
                NLHandleService.stop(getApplicationContext());
            }
            GameNLHandlerService.stop(getApplicationContext());
            // Building the summary loads app icons into bitmaps, so it runs on a bolts background
            // thread instead of holding up the handler thread.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public final Object call() throws Exception {
                    List<String> blockedPkgs = NotificationUtils.getBlockedPackages();
                    int allBlockedCount = NotificationUtils.getBlockedCount(getApplicationContext());

                    // Nothing is posted when the blocked count is zero or less.
                    if (allBlockedCount > 0) {
                        NotificationCompat.Builder mBuilder
                                = new NotificationCompat.Builder(getApplicationContext());
                        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_clean);
                        // The count is wrapped in a colored font tag and the sentence goes through
                        // Html.fromHtml, so only the number shows in that color.
                        String contentText = String.format(Locale.US,
                                getString(R.string.string_intercepted_notice),
                                "<font color='#FC4366'>" + String.valueOf(allBlockedCount) + "</font>");

                        remoteViews.setTextViewText(R.id.nc_content, Html.fromHtml(contentText));

                        // The four icon slots are filled in order from the blocked package list,
                        // and slots past its end are hidden; with three packages, slots 0 to 2
                        // show icons and slot 3 is invisible.
                        for (int i = 0; i < 4; ++i) {
                            String pkg = null;
                            if (i < blockedPkgs.size()) {
                                pkg = blockedPkgs.get(i);
                            }

                            int iconId = 0;
                            switch (i) {
                                case 0:
                                    iconId = R.id.iv_app_icon_one;
                                    break;
                                case 1:
                                    iconId = R.id.iv_app_icon_two;
                                    break;
                                case 2:
                                    iconId = R.id.iv_app_icon_three;
                                    break;
                                case 3:
                                    iconId = R.id.iv_app_icon_four;
                                    break;
                                default:
                                    break;
                            }

                            if (pkg != null) {
                                remoteViews.setViewVisibility(iconId, View.VISIBLE);
                                Bitmap bitmap = BitmapUtils.toBitmap(AppIconLoader.getIcon(GameWatcherService.this, pkg));
                                remoteViews.setImageViewBitmap(iconId, bitmap);
                            } else {
                                remoteViews.setViewVisibility(iconId, View.INVISIBLE);
                            }
                        }

                        // The more marker shows only when the list has more packages than the four
                        // slots, for example five.
                        if (blockedPkgs.size() > 4) {
                            remoteViews.setViewVisibility(R.id.tv_app_icon_more, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_app_icon_more, View.INVISIBLE);
                        }

                        remoteViews.setImageViewResource(R.id.notify_big_image,
                                R.drawable.ic_notification_game);

                        Intent intent = new Intent(GameWatcherService.this,
                                NotificationCleanActivity.class);
                        intent.putExtra("extra_from", 201);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // FLAG_UPDATE_CURRENT makes a pending intent with request code 1 carry
                        // these new extras, and FLAG_IMMUTABLE stops the receiving side from
                        // changing the intent.
                        PendingIntent pi = PendingIntent.getActivity(GameWatcherService.this, 1,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        mBuilder.setContentIntent(pi);
                        mBuilder.setContent(remoteViews)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.ic_notification_game);
                        Notification notification = mBuilder.build();
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // A fixed notification id means each later summary replaces the earlier
                        // one instead of adding another.
                        manager.notify(9002, notification);
                    }
                    return null;
                }
            });
        }
    };

    /**
     * Both callbacks only post messages, so all filtering and game checks happen on the handler
     * thread.
     */
    ForegroundAppMonitor.Listener appLockListener = new ForegroundAppMonitor.Listener() {
        @Override
        public void onForegroundChanged(ComponentName component) {
            // A null component is dropped without posting any message.
            if (component != null) {
                Message message = Message.obtain();
                message.what = WHAT_APP_FOREGROUND_CHANGED;
                message.obj = component.getPackageName();
                handler.sendMessage(message);
            }
        }

        @Override
        public void onSelfForeground() {
            // When this app itself comes to the front, its own package is posted like any other,
            // which counts as leaving a game unless PackageFilter ignores it or it is a stored
            // game.
            Message message = Message.obtain();
            message.what = WHAT_APP_FOREGROUND_CHANGED;
            message.obj = getPackageName();
            handler.sendMessage(message);
        }
    };
}
