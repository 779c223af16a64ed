/*
 * Runs the game launchpad screen: a grid of game icons ending in an add tile, a memory-boost ball
 * with a spinning ring, and an optional notification-blocking switch. Game data comes either from
 * the LaunchpadCache entry "items" or from the background dataHandler, and is handed back to the
 * main thread. There, uiHandler messages refill items, set each item's editing flag, refresh the
 * adapter and write the list back to the cache. A long press starts drag mode, which a touch
 * release, a tap on the cover view or collapseOverlay ends. onDestroy clears and nulls both
 * handlers and detaches the listeners.
 */
package com.lanvavik.booster.gm.launchpad.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.util.AppUtils;
import com.android.commonlib.util.MemoryUtils;
import com.android.commonlib.util.ShortcutUtils;
import com.android.commonlib.util.SystemInfoUtils;
import com.android.commonlib.util.ThreadUtils;
import com.lanvavik.booster.gm.BoostEngine;
import com.lanvavik.booster.gm.GameDataManager;
import com.lanvavik.booster.gm.GameMasterActivity;
import com.lanvavik.booster.gm.GameMasterOpenPermissionActivity;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.appselect.AppSelectActivity;
import com.lanvavik.booster.gm.appselect.manager.AppSelectManager;
import com.lanvavik.booster.gm.appselect.model.AppSelectItem;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.launchpad.adapter.GMItemTouchHelper;
import com.lanvavik.booster.gm.launchpad.adapter.ItemTouchCallback;
import com.lanvavik.booster.gm.launchpad.adapter.LaunchpadAdapter;
import com.lanvavik.booster.gm.launchpad.adapter.RecyclerGestureListener;
import com.lanvavik.booster.gm.launchpad.data.IconLoader;
import com.lanvavik.booster.gm.launchpad.data.LaunchpadCache;
import com.lanvavik.booster.gm.launchpad.data.MemoryInfo;
import com.lanvavik.booster.gm.launchpad.model.LaunchItem;
import com.lanvavik.booster.gm.launchpad.view.LaunchAppView;
import com.lanvavik.booster.gm.launchpad.view.MoreMenuPopup;
import com.lanvavik.booster.gm.launchpad.view.TipPopupWindow;
import com.lanvavik.booster.gm.launchpad.view.WaveViewByBezier;
import com.lanvavik.booster.gm.permission.PermissionChecker;
import com.lanvavik.booster.gm.prefs.GmPrefs;
import com.lanvavik.booster.gm.service.GameWatcherService;
import com.lib.notification.NotificationCleaner;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.launcher.stats.action.ActionStatistics;
import com.ui.lib.customview.SwitchButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the click handler for the bar, cover and ball views. It is also the callback for game
 * loading, app selection, the end of a drag, item deletion and the wave view's boost animation.
 */
public final class LaunchpadFragment extends Fragment implements View.OnClickListener,
        GameDataManager.GameListListener, AppSelectManager.AppSelectListener,
        ItemTouchCallback.ItemClearListener, LaunchpadAdapter.DeleteListener,
        WaveViewByBezier.WaveAnimCallback {
    // 小球
    WaveViewByBezier waveView;
    // 外圈
    ImageView ringsView;
    // 内圈
    private ImageView circleView;
    // grid图标数据
    List<LaunchItem> items = new ArrayList<>();
    // 上下文
    Context appContext;
    /**
     * The full-screen launch animation. It is shown together with launchAppViewBg and
     * launchAppText when a game icon is tapped, and hideLaunchOverlay hides all three again.
     */
    LaunchAppView launchAppView;
    private View backView;
    private View moreView;
    // recyclerView， 显示grid页面
    RecyclerView recyclerView;
    /**
     * collapseOverlay reads its visibility to tell whether the launch overlay is up. The null
     * checks on it guard both the launch callback and hideLaunchOverlay.
     */
    public View launchAppViewBg;
    private ImageView loadingIcon;
    private LinearLayout notificationSwitchLayout;
    private TextView titleView;
    private TextView memoryTitleView;

    /**
     * Gets a click listener only when notification blocking is supported; otherwise its row is
     * hidden.
     */
    private SwitchButton notificationSwitch;
    /**
     * Mirrors the preference "is_user_set_notification_switch_enabled", which the click handler
     * reads again before each toggle.
     */
    private boolean notificationEnabled = false;

    /**
     * Wall-clock milliseconds taken at the end of onViewCreated.
     */
    private long pageStartTime;

    /**
     * Built by SHOW_TIP_POPUP under the switch and dismissed when the switch is clicked.
     */
    private TipPopupWindow tipPopup;

    /**
     * Visible while dragging so that a tap outside the grid reaches onClick and ends the drag. It
     * is resized to full width and 144 dp when notification blocking is unsupported.
     */
    private View topCoverView;

    View launchAppText;

    // 加载动画
    private ObjectAnimator loadingAnimator;

    // grid adapter
    private LaunchpadAdapter gridAdapter;

    // 上次数据加载时间
    private long lastAppListTime;

    // 最后一次游戏数据刷新时间
    private long lastRefreshTime;

    // 拖动排序时是否为拖动状态
    public boolean dragging;

    // 加速开始前的内存使用率
    public float boostProgress;
    // 加速结束时内存使用率
    public float targetProgress;

    /**
     * Registers this fragment as the app-select manager's listener; onDestroy clears that field
     * again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        AppSelectManager.getInstance(appContext).listener = this;
    }

    /**
     * Inflates with a null parent, so the root's layout params in the XML are not resolved against
     * the container at inflate time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("LauncherFragment", "onCreateView: ");
        return View.inflate(container.getContext(), R.layout.layout_fragment_gamemaster, null);
    }

    /**
     * Wires the views in a fixed order: grid and gestures, drag helper, wave views and title,
     * notification switch or relayout, and the loading spinner. It then fills the grid from the
     * cache or a background load, initialises app selection, runs the boost once and updates the
     * shortcut counter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notificationSwitch = (SwitchButton) view.findViewById(R.id.gm_notification_switch);
        launchAppView = (LaunchAppView) view.findViewById(R.id.launch_app_view);
        launchAppViewBg = view.findViewById(R.id.launch_app_view_bg);
        launchAppText = view.findViewById(R.id.launch_app_text);
        notificationSwitchLayout = (LinearLayout) view.findViewById(R.id.ll_notification_switch);
        topCoverView = view.findViewById(R.id.top_cover_view);
        topCoverView.setOnClickListener(this);
        // The adapter holds the same items list this class mutates, so changes appear once the
        // adapter is notified.
        gridAdapter = new LaunchpadAdapter(R.layout.layout_item_grid, items);
        gridAdapter.deleteListener = this;
        recyclerView = (RecyclerView) view.findViewById(R.id.id_gamemaster_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(gridAdapter);
        FragmentActivity activity = getActivity();
        // Three columns, so for example seven games plus the add tile fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerGestureListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // The long press is queued on uiHandler rather than handled here, so the drag
                // setup runs after the current touch event is dispatched.
                Message msg = uiHandler.obtainMessage(MsgDef.RECYCLER_GESTURE_LONG_CLICK);
                msg.obj = vh;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Taps are ignored while the grid is in drag mode.
                if (dragging == false) {
                    ActionStatistics.logClick(null, "GameBoosterIcon", null);
                    EventStatistics.addEventCount(appContext, 10790, 1);
                    // The layout position indexes items directly, since the add tile is itself a
                    // LaunchItem at the end of the list.
                    int position = vh.getLayoutPosition();
                    final LaunchItem item = items.get(position);
                    if (item.isAddButton) {
                        // 点击添加按钮
                        ArrayList<LaunchItem> list = new ArrayList<>(items);
                        AppSelectActivity.start(LaunchpadFragment.this, list);
                    } else {
                        // The icon is fetched before the animation begins and is stored into
                        // appView.iconBitmap below.
                        Bitmap cached = IconLoader.loadIcon(appContext.getPackageManager(), item.packageName);
                        // When the launch animation ends, the tapped package is launched. The
                        // checks return early if the overlay or context has gone.
                        launchAppView.setAnimiListneer(new LaunchAppView.LaunchAnimListener() {
                            @Override
                            public void onLaunchAnimationEnd() {
                                if (launchAppViewBg == null) {
                                    return;
                                }
                                if (getContext() == null) {
                                    return;
                                }
                                if (item == null) {
                                    return;
                                }
                                AppUtils.launchApp(getContext().getApplicationContext(), item.packageName);
                            }
                        });
                        launchAppView.setVisibility(View.VISIBLE);
                        launchAppViewBg.setVisibility(View.VISIBLE);
                        launchAppText.setVisibility(View.VISIBLE);
                        // 开始启动动画
                        LaunchAppView appView = launchAppView;
                        // The sequence starts only when the view is not already animating. A
                        // second tap during a run just shows the overlay again. Timeline in ms:
                        // rotation 200–2200, ring shrink 2200–2700, swing 2700–4000 (650 ms,
                        // repeated once), lift 2700–3350, offset 3250–3900, alpha 3900–4400, scale
                        // 4500–4900.
                        if (!appView.animating) {
                            appView.animating = true;
                            appView.rotationAnimator = ValueAnimator.ofInt(0, 1440);
                            appView.swingAnimator = ValueAnimator.ofFloat(0.0F, 25.0F, 0.0F);
                            appView.liftAnimator = ValueAnimator.ofInt(0, 100);
                            appView.offsetAnimator = ValueAnimator.ofInt(-50, 50);
                            appView.alphaAnimator = ValueAnimator.ofInt(0, 100);
                            appView.scaleAnimator = ValueAnimator.ofFloat(1.0F, 0.008F);
                            appView.ringScaleAnimator = ValueAnimator.ofFloat(1.0F, 0.008F);
                            if (appView.animating) {
                                appView.rotationAnimator.setDuration(2000L);
                                appView.rotationAnimator.setStartDelay(200L);
                                // Each animator is cancelled before start, so a reused instance
                                // begins from its first value with the new delay.
                                appView.rotationAnimator.cancel();
                                appView.rotationAnimator.start();
                                appView.ringScaleAnimator.setDuration(500L);
                                appView.ringScaleAnimator.setStartDelay(2200L);
                                appView.ringScaleAnimator.cancel();
                                appView.ringScaleAnimator.start();
                                appView.swingAnimator.setDuration(650L);
                                appView.swingAnimator.setRepeatCount(1);
                                appView.swingAnimator.setStartDelay(2700L);
                                appView.liftAnimator.setDuration(650L);
                                appView.liftAnimator.setStartDelay(2700L);
                                appView.offsetAnimator.setDuration(650L);
                                appView.offsetAnimator.setStartDelay(3250L);
                                appView.swingAnimator.cancel();
                                appView.liftAnimator.cancel();
                                appView.offsetAnimator.cancel();
                                appView.swingAnimator.start();
                                appView.liftAnimator.start();
                                appView.offsetAnimator.start();
                                appView.alphaAnimator.setDuration(500L);
                                appView.alphaAnimator.setStartDelay(3900L);
                                appView.alphaAnimator.cancel();
                                appView.alphaAnimator.start();
                                appView.scaleAnimator.setDuration(400L);
                                appView.scaleAnimator.setStartDelay(4500L);
                                appView.scaleAnimator.cancel();
                                appView.scaleAnimator.start();
                            }
                            appView.iconBitmap = cached;
                            // Message 1 on the view's handler is queued for 4900 ms, the moment
                            // the scale animator (start 4500 plus 400) finishes.
                            appView.animHandler.sendEmptyMessageDelayed(1, 4900L);
                            appView.invalidate();
                        }
                    }
                }
            }

            @Override
            public void onTouchReleased() {
                super.onTouchReleased();
                // The drag has ended. The refresh with false takes every item out of edit mode and
                // saves the new order. Before the games have loaded there is nothing to refresh.
                dragging = false;
                if (items == null || items.size() == 0 || recyclerView == null) {
                    return;
                }
                Message msg = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
                msg.obj = false;
                uiHandler.sendMessage(msg);
            }
        });

        // The callback wraps the adapter. Its dragListener is this fragment, so onItemCleared
        // saves the new order when a dragged item is released.
        ItemTouchCallback callback = new ItemTouchCallback(gridAdapter);
        callback.dragListener = this;
        itemTouchHelper = new GMItemTouchHelper(callback);
        // 绑定拖动排序到recyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The ball, inner circle and ring. The ring is driven by startRingAnimation; clicks and
        // the boost-done callback come back to this fragment.
        waveView = (WaveViewByBezier) view.findViewById(R.id.waveViewBezier);
        circleView = (ImageView) view.findViewById(R.id.wave_view_cicle);
        ringsView = (ImageView) view.findViewById(R.id.wave_view_rings);
        waveView.setOnClickListener(this);
        waveView.setAnimiCallback(this);

        /** 设置小球颜色 **/
        waveView.setWaveColor(0x801DFFF7);
        backView = view.findViewById(R.id.gamemaster_bar_back);
        moreView = view.findViewById(R.id.iv_gamemaster_bar_more);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_gamemaster_bar_title);
        titleView.setText(R.string.string_game_acceleration_title);
        memoryTitleView = (TextView) view.findViewById(R.id.id_gamemaster_freemom_title);
        // Passing true makes the title show the boosting string whatever text is given.
        animateTitle(getResources().getText(R.string.string_game_acceleration_memory_boosting), true);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_data_loading);

        // Devices that support blocking restore the switch from preferences. Other devices lose
        // the switch row and get an enlarged cover view instead.
        if (SystemInfoUtils.supportsNotificationBlocking()) {
            notificationEnabled = GmPrefs.getBoolean(appContext, "is_user_set_notification_switch_enabled", false);
            // 设置SwitchButton状态
            if (notificationSwitch != null) {
                notificationSwitch.setChecked(notificationEnabled);
            }

            // 设置监听器
            notificationSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pending guide popup is closed on any click, before the permission check.
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }

                    // 检查通知拦截的状态
                    if (!PermissionChecker.isNotificationListenerEnabled(appContext)
                            || !NotificationCleaner.isPermissionGranted(appContext)) {
                        GameMasterOpenPermissionActivity.start(LaunchpadFragment.this);
                    } else {
                        // The stored value, not the field, is flipped, so a toggle always follows
                        // what was last saved.
                        notificationEnabled = GmPrefs.getBoolean(appContext, "is_user_set_notification_switch_enabled", false);
                        notificationEnabled = !notificationEnabled;
                        notificationSwitch.setChecked(notificationEnabled);

                        // 记录开关状态
                        GmPrefs.putBoolean(appContext, "is_user_set_notification_switch_enabled", notificationEnabled);

                        // Two preferences track the state: the boolean user choice and the int
                        // key_game_block_notification set to 1 or 0, alongside starting or
                        // stopping the watcher service.
                        if (notificationEnabled) {
                            // start service
                            startWatcherService();
                            // 记录
                            GmPrefs.putInt(appContext, "key_game_block_notification", 1);
                        } else {
                            // 记录
                            GmPrefs.putInt(appContext, "key_game_block_notification", 0);
                            // stop service
                            Intent intent = new Intent(getActivity(), GameWatcherService.class);
                            getActivity().stopService(intent);
                        }
                    }
                }
            });
        } else {
            // 重新布局
            FrameLayout.LayoutParams topCoverViewLayoutParams = (FrameLayout.LayoutParams) topCoverView.getLayoutParams();
            int height = WaveViewByBezier.dpToPx(144, getContext());
            topCoverViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            topCoverViewLayoutParams.height = height;
            topCoverView.setLayoutParams(topCoverViewLayoutParams);
            notificationSwitchLayout.setVisibility(View.GONE);
        }
        // 显示加载图标
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MsgDef.SHOW_DATA_LOADING_ANIM);
        }

        // 读缓存
        List<LaunchItem> tmp = (ArrayList<LaunchItem>) LaunchpadCache.getInstance(getContext().getApplicationContext()).get("items");
        if (tmp == null || tmp.size() == 0) {
            Message msg = dataHandler.obtainMessage(MsgDef.LOAD_LOCAL_DATA);
            dataHandler.sendMessage(msg);
        } else {
            items.clear();
            items.addAll(tmp);
            if (items != null && recyclerView != null) {
                Message msg = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
                msg.obj = false;
                uiHandler.sendMessage(msg);
            }
        }

        // 初始化
        AppSelectManager.getInstance(getActivity().getApplicationContext()).init();

        pageStartTime = System.currentTimeMillis();

        // 开始动画
        startRingAnimation();

        // A missing value reads as 1. The first visit stores 2; the second creates the home
        // shortcut and stores 3; later visits do nothing. The shortcut gets the game package names
        // in items at this moment, which is empty if the grid is still loading.
        int secondTimeFlag = GmPrefs.getInt(appContext, "second_time_go_to_the_game_master", 1);
        if (secondTimeFlag < 2) {
            GmPrefs.putInt(appContext, "second_time_go_to_the_game_master", 2);
        } else if (secondTimeFlag == 2) {
            List<String> packageNameList = getGameNames();
            ShortcutUtils.createShortcut(appContext, appContext.getString(R.string.string_game_acceleration_title),
                    R.drawable.ic_gm_logo, new ComponentName(appContext, GameMasterActivity.class),
                    "game_master_shortcut", packageNameList);
            GmPrefs.putInt(appContext, "second_time_go_to_the_game_master", 3);
        }
    }

    /**
     * Collects package names of the grid's games. It skips null items, empty titles and the add
     * tile, matched by its title string, and returns an empty list rather than null.
     */
    @NonNull
    private List<String> getGameNames() {
        List<String> packageNameList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                LaunchItem item = items.get(i);
                if (item != null
                        && !TextUtils.isEmpty(item.title)
                        && !item.title.equals(appContext.getResources().getString(R.string.string_game_master_add_title))) {
                    packageNameList.add(item.packageName);
                }
            }
        }
        return packageNameList;
    }

    private void startWatcherService() {
        Intent intent = new Intent(getActivity(), GameWatcherService.class);
        getActivity().startService(intent);
    }

    /**
     * Called when a dragged item is released; stores the current order under "items" so sortItems
     * and the next launch reuse it.
     */
    @Override
    public void onItemCleared() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        LaunchpadCache.getInstance(getContext().getApplicationContext()).put("items", (ArrayList<LaunchItem>) items);
    }

    /**
     * Finds the item by id; with duplicate ids the last match wins, and an unknown id does
     * nothing. The database update runs in the background while the item leaves items at once. The
     * refresh passes true so the grid stays in edit mode.
     */
    @Override
    public void onDeleteClick(int id) {
        if (items == null || recyclerView == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                position = i;
            }
        }
        if (position == -1) {
            return;
        }
        LaunchItem item = items.get(position);
        // The package name is taken before the item is removed from the list.
        Message msg = dataHandler.obtainMessage(MsgDef.DELETE_ITEM, item.packageName);
        //将要删除的游戏从数据库中删除
        dataHandler.sendMessage(msg);

        items.remove(position);

        Message msg2 = uiHandler.obtainMessage(MsgDef.REFRESH_AFTER_DELETE);
        msg2.obj = true;
        uiHandler.sendMessage(msg2);
    }

    // 消息类型
    private static final class MsgDef {
        static final int RECYCLER_GESTURE_LONG_CLICK = 1;
        static final int REFRESH_GRID_LIST = 2;
        static final int REFRESH_AFTER_DELETE = 3;
        static final int SHOW_TIP_POPUP = 257;
        static final int SHOW_DATA_LOADING_ANIM = 258;
        static final int HIDE_DATA_LOADING_ANIM = 259;
        static final int GET_APP_LIST = 513;
        static final int DELETE_ITEM = 514;
        static final int LOAD_LOCAL_DATA = 515;
    }

    /**
     * 游戏列表
     */
    GameDataManager gameManager = new GameDataManager();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. This
     * handler is where items and the adapter are changed.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides the spinner and sets each item's editing flag from msg.obj, with null
                // meaning false. It then marks the last entry, the add tile, as type 2 and matches
                // the cover and background to dragging. Finally it notifies the adapter, caches
                // the list, and may queue the guide popup.
                case MsgDef.REFRESH_GRID_LIST:
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MsgDef.HIDE_DATA_LOADING_ANIM);
                    }
                    // 正在拖动
                    boolean hideLaunchLogo = msg.obj != null ? (boolean) msg.obj : false;
                    if (items != null && recyclerView != null) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).editing = hideLaunchLogo;
                        }
                    }
                    items.get(items.size() - 1).type = 2;
                    topCoverView.setVisibility(dragging ? View.VISIBLE : View.GONE);
                    if (dragging) {
                        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_white_alpha_0_5));
                    } else {
                        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_grid_background));
                    }
                    gridAdapter.notifyDataSetChanged();
                    // 加到缓存
                    if (getContext() != null) {
                        LaunchpadCache.getInstance(getContext().getApplicationContext()).put("items", (ArrayList<LaunchItem>) items);
                    }
                    // The guide popup is queued 500 ms later only while its preference is still
                    // true; SHOW_TIP_POPUP clears it, so it appears once.
                    if (SystemInfoUtils.supportsNotificationBlocking()) {
                        // 显示指引框
                        boolean needToShowNotificationPrompt = GmPrefs.getBoolean(appContext, "is_need_to_show_notification_prompt", true);
                        if (needToShowNotificationPrompt) {
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(MsgDef.SHOW_TIP_POPUP, 500);
                            }
                        }
                    }
                    break;
                // Same as a grid refresh but without the add-tile type or guide popup. msg.obj
                // must hold a Boolean; onDeleteClick sends true.
                case MsgDef.REFRESH_AFTER_DELETE:
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MsgDef.HIDE_DATA_LOADING_ANIM);
                    }
                    boolean editing = (Boolean) msg.obj;
                    if (items != null && recyclerView != null) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).editing = editing;
                        }
                    }
                    topCoverView.setVisibility(dragging ? View.VISIBLE : View.GONE);
                    if (dragging) {
                        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_white_alpha_0_5));
                    } else {
                        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_grid_background));
                    }
                    gridAdapter.notifyDataSetChanged();
                    // 加到缓存
                    if (getContext() != null) {
                        LaunchpadCache.getInstance(getContext().getApplicationContext()).put("items", (ArrayList<LaunchItem>) items);
                    }
                    break;
                // The animator is built on first use and turns the icon -360 degrees each second,
                // repeating without end.
                case MsgDef.SHOW_DATA_LOADING_ANIM:
                    loadingIcon.setVisibility(View.VISIBLE);
                    if (loadingAnimator == null) {
                        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, -360f)
                                .setDuration(1000);
                        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    }
                    loadingAnimator.start();
                    break;
                // The animator is dropped here, so the next show builds a fresh one.
                case MsgDef.HIDE_DATA_LOADING_ANIM:
                    if (loadingAnimator != null) {
                        loadingAnimator.cancel();
                        loadingAnimator = null;
                    }
                    if (loadingIcon != null) {
                        loadingIcon.setVisibility(View.GONE);
                    }
                    break;
                // The add tile sits at the last position and cannot be dragged.
                case MsgDef.RECYCLER_GESTURE_LONG_CLICK:
                    final LaunchpadAdapter.ItemViewHolder vh = (LaunchpadAdapter.ItemViewHolder) msg.obj;
                    if (vh.getAdapterPosition() == items.size() - 1) {
                        // 点击的是添加按钮，不允许拖动
                        return;
                    }
                    dragging = true;
                    // Each item enters edit mode. Other positions are rebound, but the pressed
                    // holder is not; it gets the edit animation and the drag instead.
                    items.get(items.size() - 1).type = 2;
                    if (items != null && recyclerView != null) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).editing = true;
                            if (vh.getAdapterPosition() != i) {
                                gridAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    vh.startEditAnimation(vh.iconView);
                    // 拖动
                    // Same checks as a start-drag call: drag must be allowed by the callback and
                    // the holder must belong to the helper's RecyclerView. Otherwise it only logs
                    // and no drag starts.
                    itemTouchHelper.startDrag(vh);
                    if (vh instanceof LaunchpadAdapter.ItemViewHolder) {
                        // The lifted item is drawn at 120% while dragging.
                        vh.itemView.setScaleX(1.2f);
                        vh.itemView.setScaleY(1.2f);

                        topCoverView.setVisibility(View.VISIBLE);
                        dragging = true;

                        topCoverView.setVisibility(dragging ? View.VISIBLE : View.GONE);
                        if (dragging) {
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_white_alpha_0_5));
                        } else {
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_grid_background));
                        }
                    }
                    // A 70 ms vibration confirms the long press.
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                    break;
                // Shown only when no popup is already up. It hangs 2 dp below the switch and turns
                // off its preference so it is not shown again.
                case MsgDef.SHOW_TIP_POPUP:
                    if (tipPopup == null || !tipPopup.isShowing()) {
                        tipPopup = new TipPopupWindow(getActivity());
                        tipPopup.showAsDropDown(notificationSwitch, 0, SystemInfoUtils.dpToPx(appContext, 2f));
                        // 记录不需要显示
                        GmPrefs.putBoolean(appContext.getApplicationContext(), "is_need_to_show_notification_prompt", false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the shared background looper, so database reads and writes and the game loading stay
     * off the main thread.
     */
    private Handler dataHandler = new Handler(ThreadUtils.getBackgroundLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Records the refresh time and loads games for the selected apps. Results return
                // through onGameListLoaded or onGameListEmpty, which move back to the main thread.
                case MsgDef.GET_APP_LIST:
                    lastRefreshTime = System.currentTimeMillis();
                    if (getContext() == null) {
                        return;
                    }
                    List<AppSelectItem> list = (List<AppSelectItem>) msg.obj;
                    if (gameManager == null) {
                        return;
                    }
                    gameManager.listener = LaunchpadFragment.this;
                    gameManager.loadGames(getContext().getApplicationContext(), list);
                    break;
                // Updates the package's game row through the manager's database. Empty names, a
                // null manager or a null database are skipped.
                case MsgDef.DELETE_ITEM:
                    String pkgname = (String) msg.obj;
                    if (!TextUtils.isEmpty(pkgname) && gameManager != null) {
                        GameDataManager manager = gameManager;
                        if (manager.db != null) {
                            manager.db.updateGame(0, pkgname, "0");
                        }
                    }
                    break;
                // Reads the stored games and converts them to grid items. The icon count
                // preference is written twice, and the second write, the converted count, is the
                // one that remains.
                case MsgDef.LOAD_LOCAL_DATA:
                    if (gameManager == null) {
                        return;
                    }
                    List<GameInfo> data = gameManager.getGames();
                    GmPrefs.putInt(appContext, "game_master_panel_icon_count", data.size());
                    final Collection<LaunchItem> launchItems = LaunchItem.fromGameInfoList(data);
                    GmPrefs.putInt(appContext, "game_master_panel_icon_count", launchItems.size());

                    // The grid's list is refilled on the main thread, where the adapter reads it,
                    // unless the fragment was destroyed meanwhile.
                    Handler ui = uiHandler;
                    if (ui == null) {
                        return;
                    }
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(launchItems);
                            // The add tile's id equals the number of games before it; with four
                            // games it gets id 4.
                            items.add(new LaunchItem(items.size(), appContext.getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_games));
                            if (items != null && recyclerView != null && uiHandler != null) {
                                Message msg2 = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
                                msg2.obj = false;
                                uiHandler.sendMessage(msg2);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    private boolean initialized = false;

    /**
     * A null list keeps the current items but still refreshes the grid. Otherwise the new games
     * are ordered by the cached order, replace items, and get the add tile appended. The early
     * return skips the refresh when the converted list matches items in size and content.
     */
    @Override
    public void onGameListLoaded(final List<GameInfo> gameList) {
        // Told on the background looper: the grid's list is changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler ui = uiHandler;
            if (ui != null) {
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        onGameListLoaded(gameList);
                    }
                });
            }
            return;
        }
        if (gameList != null) {
            // The games are copied before conversion, so the caller's list is not handed to
            // LaunchItem.
            List<LaunchItem> results = (List<LaunchItem>) LaunchItem.fromGameInfoList(new ArrayList<>(gameList));
            if (items.size() != 0 && results.containsAll(items) && results.size() == items.size()) {
                // 无变化
                return;
            } else {
                sortItems(results);
                items.clear();
                items.addAll(results);
                items.add(new LaunchItem(items.size(), appContext.getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_games));
            }
        }
        if (items != null && recyclerView != null && uiHandler != null) {
            Message msg = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
            msg.obj = false;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Acts only on an empty grid, adding just the add tile. A grid that already has items is left
     * as it is.
     */
    @Override
    public void onGameListEmpty() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler ui = uiHandler;
            if (ui != null) {
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        onGameListEmpty();
                    }
                });
            }
            return;
        }
        if (items != null && items.size() == 0) {
            // 只显示添加按钮
            LaunchItem addItem = new LaunchItem(items.size(),
                    getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_games);
            items.add(addItem);
            if (items != null && recyclerView != null) {
                Message msg = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
                msg.obj = false;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 将缓存的顺序添加到列表中
     */
    private void sortItems(List<LaunchItem> list) {
        // Gives each item a weight of list.size()+i and raises cached items to cache.size()+1-i,
        // then sorts by weight, highest first. Example: games [A,B], cache [B,A,add tile] gives
        // A=3, B=4, so the order is B,A. A new game C in [A,B,C] gets 5 and goes first: C,B,A.
        // Collections.sort is stable, so ties keep list order.
        if (list == null || list.size() == 0) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        List<LaunchItem> cache = (ArrayList<LaunchItem>) LaunchpadCache.getInstance(getContext().getApplicationContext()).get("items");
        if (cache == null || cache.size() == 0) {
            return;
        }
        Map<String, Integer> tmp = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).sortWeight = list.size() + i;
            tmp.put(list.get(i).packageName, i);
        }
        for (int i = 0; i < cache.size(); i++) {
            Integer index = tmp.get(cache.get(i).packageName);
            if (index != null) {
                list.get(index).sortWeight = cache.size() + 1 - i;
            }

        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                LaunchItem a = (LaunchItem) lhs;
                LaunchItem b = (LaunchItem) rhs;
                if (a.sortWeight > b.sortWeight) {
                    return -1;
                } else if (a.sortWeight < b.sortWeight) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Records the time, then hands the manager's current app list to the background handler. This
     * returns early if the fragment is no longer attached.
     */
    @Override
    public void reloadAppList() {
        lastAppListTime = System.currentTimeMillis();
        if (getActivity() == null) {
            return;
        }
        List<AppSelectItem> data = AppSelectManager.getInstance(getActivity().getApplicationContext()).apps;
        Message msg = dataHandler.obtainMessage(MsgDef.GET_APP_LIST, data);
        dataHandler.sendMessage(msg);
    }

    /**
     * For request 18, a non-empty "key_activity_intent_data" extra reloads games from the selected
     * apps, and an empty app list does nothing. Any exception, such as a null data intent, is
     * swallowed. Request 19 rechecks both notification permissions and either enables blocking or
     * leaves the switch unchecked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18:
                try {
                    boolean activityFinished = !TextUtils.isEmpty(data.getStringExtra("key_activity_intent_data"));
                    if (activityFinished) {
                        List<AppSelectItem> list = AppSelectManager.getInstance(getActivity().getApplicationContext()).apps;
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        Message msg = dataHandler.obtainMessage(MsgDef.GET_APP_LIST, list);
                        dataHandler.sendMessage(msg);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 19:
                if (notificationSwitch != null) {
                    boolean ret = PermissionChecker.isNotificationListenerEnabled(appContext)
                            && NotificationCleaner.isPermissionGranted(appContext);
                    if (ret) {
                        GmPrefs.putInt(appContext, "key_game_block_notification", 1);

                        // 记录
                        GmPrefs.putBoolean(appContext, "is_user_set_notification_switch_enabled", true);
                        // start service
                        startWatcherService();
                        // 打开
                        notificationSwitch.setChecked(true);
                    } else {
                        notificationSwitch.setChecked(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the launch callback first, so this run launches no app. It also clears animating so
     * the next tap can restart, cancels running animators, removes every pending animHandler
     * message including the delayed one, and hides the overlay views.
     */
    public void hideLaunchOverlay() {
        if (launchAppViewBg == null) {
            return;
        }
        launchAppView.setAnimiListneer(null);
        // 停止启动动画
        LaunchAppView appView = launchAppView;
        appView.animating = false;
        if (appView.rotationAnimator != null && appView.rotationAnimator.isRunning()) {
            appView.rotationAnimator.cancel();
        }
        if (appView.swingAnimator != null && appView.swingAnimator.isRunning()) {
            appView.swingAnimator.cancel();
        }
        if (appView.liftAnimator != null && appView.liftAnimator.isRunning()) {
            appView.liftAnimator.cancel();
        }
        if (appView.offsetAnimator != null && appView.offsetAnimator.isRunning()) {
            appView.offsetAnimator.cancel();
        }
        if (appView.alphaAnimator != null && appView.alphaAnimator.isRunning()) {
            appView.alphaAnimator.cancel();
        }
        if (appView.scaleAnimator != null && appView.scaleAnimator.isRunning()) {
            appView.scaleAnimator.cancel();
        }
        if (appView.ringScaleAnimator != null && appView.ringScaleAnimator.isRunning()) {
            appView.ringScaleAnimator.cancel();
        }
        appView.animHandler.removeCallbacksAndMessages(null);
        launchAppViewBg.setVisibility(View.GONE);
        launchAppView.setVisibility(View.GONE);
        launchAppText.setVisibility(View.GONE);
    }

    /**
     * Ending a drag takes priority: it clears the flag and refreshes the grid out of edit mode.
     * Only when no drag is active is a visible launch overlay closed.
     */
    public void collapseOverlay() {
        if (dragging == true) {
            dragging = false;
            if (items == null || recyclerView == null) {
                return;
            }
            Message msg = uiHandler.obtainMessage(MsgDef.REFRESH_GRID_LIST);
            msg.obj = false;
            uiHandler.sendMessage(msg);
        } else if (launchAppViewBg.getVisibility() == View.VISIBLE) {
            hideLaunchOverlay();
        }
    }

    /**
     * Created in onViewCreated and used by the long-press handler to start a drag on a holder.
     */
    GMItemTouchHelper itemTouchHelper;

    /**
     * The back button defers to the activity only when it is a GameMasterActivity. A tap on the
     * ball reruns the boost and logs the click.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.top_cover_view) {
            collapseOverlay();
        } else if (id == R.id.iv_gamemaster_bar_more) { /*right more menu action*/
            List<String> list = getGameNames();
            MoreMenuPopup moreMenuPopup = new MoreMenuPopup(getActivity(), list);
            moreMenuPopup.showAsDropDown(v);
        } else if (id == R.id.gamemaster_bar_back) {
            FragmentActivity activity = getActivity();
            if (activity instanceof GameMasterActivity) {
                ((GameMasterActivity) activity).onBackPressed();
            }
        } else if (id == R.id.waveViewBezier) {
            startRingAnimation();
            ActionStatistics.logClick(null, "BoostBall", "GameBooster");
            EventStatistics.addEventCount(getActivity().getApplicationContext(), 10789, 1);
        }
    }


    // 标记是否正在播放动画
    boolean animating = false;
    // 加速到的percent，供展示
    double randomPercent = -1;

    /**
     * 开始外轮动画
     */
    private void startRingAnimation() {
        // The boost call runs on every invocation. The ring animation, though, is skipped while a
        // previous spin is still running.
        animateTitle(getResources().getText(R.string.string_game_acceleration_memory_boosting), true);
        BoostEngine serviceEngine = BoostEngine.getInstance();
        Context context = getContext().getApplicationContext();
        BoostEngine.getInstance();
        Object listener = new Object() {
        };
        // Memory usage is read before boosting, and boost() returns the target value. onBoostDone
        // treats -2 in either field as a timeout.
        boostProgress = serviceEngine.getMemoryUsage();
        targetProgress = serviceEngine.boost(context);
        Random random = new Random();
        // Chosen once per fragment in [5, 17) and reused on later taps, because it is only set
        // while negative. For example, nextDouble 0.5 gives 11.0, shown as "11%".
        if (randomPercent < 0) {
            randomPercent = random.nextDouble() * 12 + 5;
            if (randomPercent == 0) {
                randomPercent = 1;
            }
        }
        if (ringsView != null && !animating) {
            waveView.setmWaveLength(100);
            waveView.setmWaveAmplitude(3);

            int duration = 2000;
            // The ring turns 2000 degrees about its centre in 2000 ms, decelerating. setFillAfter
            // keeps the final angle.
            RotateAnimation animation = new RotateAnimation(0, 2000, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            ringsView.setVisibility(View.VISIBLE);
            ringsView.setImageResource(R.drawable.ic_rings);
            ringsView.setAnimation(animation);
            if (waveView != null) {
                // Usage as a fraction is scaled to a percentage and clamped to 1–99. For example,
                // 0.734 gives 73, 0.0 gives 1, and 1.0 gives 99.
                waveView.progress = (int) (BoostEngine.getInstance().getMemoryUsage() * 100f);
                if (waveView.progress <= 0) {
                    waveView.progress = 1;
                }
                if (waveView.progress > 99) {
                    waveView.progress = 99;
                }
                waveView.invalidate();
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the spin ends, the ring shows the completed image and the ball animates
                    // toward its new level.
                    animating = false;
                    ringsView.setImageResource(R.drawable.circle_rotate_complete);
                    if (boostProgress == 0) {
                        boostProgress = BoostEngine.getInstance().getMemoryUsage();
                    }
                    // If usage before the boost exceeds both the target and 0.1, the ball drops
                    // only 0.01 from its starting level. For example, 0.70 against a target of
                    // 0.55 animates to 0.69; otherwise it goes straight to the target.
                    if (boostProgress > targetProgress && boostProgress > 0.1f) {
                        waveView.animateToLevel(boostProgress - 0.01f);
                    } else {
                        waveView.animateToLevel(targetProgress);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * The free-memory value is total memory times memoryPercent times 1024, truncated. For
     * example, 2048 and 0.4 give 838860. The percentage reported comes from randomPercent, not
     * from memoryPercent.
     */
    @Override
    public void onBoostDone(float memoryPercent) {
        // 更新剩余内存
        long left = (long) ((MemoryInfo.getTotalMemory() * memoryPercent) * 1024f);
        MemoryUtils.updateFreeMemory(left);
        int percent = (int) randomPercent;
        if (percent <= 0) {
            percent = 1;
        }
        String message = "";
        // A -2 in either progress value is shown as the timeout text in the title only. Success
        // shows a toast with the percentage and the same text in the title.
        if (targetProgress == -2.0F
                || boostProgress == -2.0F) {
            message = getResources().getString(R.string.string_game_boosting_timeout);
        } else {
            message = String.format(Locale.US, getResources().getString(R.string.string_game_acceleration_accelerated_success), percent + "%");
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

        }
        animateTitle(message, false);
    }

    /**
     * 显示抬头
     */
    private void animateTitle(final CharSequence val, boolean needToAnimate) {
        // Does nothing without the title view or when the text already matches. With needToAnimate
        // the boosting string is shown in place of val. Either way the title slides in from 30 dp
        // left while fading in.
        if (memoryTitleView == null) {
            return;
        }
        CharSequence oldVal = memoryTitleView.getText().toString();
        if (oldVal.equals(val)) {
            return;
        }
        if (needToAnimate) {
            memoryTitleView.setText(getResources().getText(R.string.string_game_acceleration_memory_boosting));
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(memoryTitleView, "translationX",
                    -SystemInfoUtils.dpToPx(appContext, 30f), 0);
            objectAnimator.start();
            ObjectAnimator objectAlphaAnimator = ObjectAnimator.ofFloat(memoryTitleView, "alpha",
                    0, 1);
            objectAlphaAnimator.start();
        } else {
            memoryTitleView.setText(val);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(memoryTitleView, "translationX",
                    -SystemInfoUtils.dpToPx(appContext, 30f), 0);
            objectAnimator.start();
            ObjectAnimator objectAlphaAnimator = ObjectAnimator.ofFloat(memoryTitleView, "alpha",
                    0, 1);
            objectAlphaAnimator.start();
        }
    }

    /**
     * Queued messages are dropped and the handlers nulled, so callbacks that check them for null
     * stop posting. The wave view, game manager and app-select manager also lose their references
     * to this fragment.
     */
    @Override
    public void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
            dataHandler = null;
        }
        waveView.setAnimiCallback(null);
        if (gameManager != null) {
            gameManager.listener = null;
        }
        AppSelectManager.getInstance(appContext).listener = null;
        super.onDestroy();
    }
}
