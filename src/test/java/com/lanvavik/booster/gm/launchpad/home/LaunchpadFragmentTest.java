package com.lanvavik.booster.gm.launchpad.home;

import static com.lanvavik.booster.gm.GmTesting.await;
import static com.lanvavik.booster.gm.GmTesting.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.commonlib.util.ThreadUtils;
import com.lanvavik.booster.gm.GameDataManager;
import com.lanvavik.booster.gm.GameMasterActivity;
import com.lanvavik.booster.gm.GameMasterOpenPermissionActivity;
import com.lanvavik.booster.gm.GmTesting;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.appselect.AppSelectActivity;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.launchpad.adapter.LaunchpadAdapter;
import com.lanvavik.booster.gm.prefs.GmPrefs;
import com.lanvavik.booster.gm.service.GameWatcherService;
import com.lib.notification.service.GameNLHandlerService;
import com.sword.taskmanager.processclear.RunningProcessCheckerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LaunchpadFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GmTesting.freshProcess();
        installApp("com.example.racer", "Racer", true);
        installApp("com.example.puzzle", "Puzzle", true);
        installApp("com.example.notes", "Notes", false);
        // the switch's tip was shown before: an open popup would outlive the test's activity
        GmPrefs.putBoolean(app, "is_need_to_show_notification_prompt", false);
    }

    private static LaunchpadFragment open(ActivityController<GameMasterActivity> controller) throws Exception {
        controller.setup();
        final LaunchpadFragment fragment = (LaunchpadFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.gm_fragment_container);
        // the scan runs on a worker thread; the grid shows the games and the add button after it
        await(() -> fragment.items.size() == 3 && fragment.recyclerView.getChildCount() == 3);
        return fragment;
    }

    /** Opens the launchpad and waits for its scan when one game and the add button are to show. */
    private static LaunchpadFragment open2(ActivityController<GameMasterActivity> controller) throws Exception {
        controller.setup();
        final LaunchpadFragment fragment = (LaunchpadFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.gm_fragment_container);
        await(() -> fragment.items.size() == 2 && fragment.recyclerView.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return fragment;
    }

    private static void tap(View view, long pressMillis) {
        long down = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheInstalledGamesBoostsAndLaunchesATappedGame() throws Exception {
        RunningProcessCheckerTest.runProcesses("com.example.notes");
        LaunchpadFragment fragment = open(Robolectric.buildActivity(GameMasterActivity.class));

        // the games in either order (new games come first, in the order the scan's timing gives)
        int racer = fragment.items.get(0).title.equals("Racer") ? 0 : 1;
        assertEquals("Puzzle", fragment.items.get(1 - racer).title);
        assertTrue(fragment.items.get(2).isAddButton);
        // opening the page boosts: background apps are stopped
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());

        tap(fragment.recyclerView.getChildAt(racer), 10);
        assertEquals(View.VISIBLE, fragment.launchAppView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.Main"), started.getComponent());
    }

    /** Holds the background looper until the returned latch is counted down. */
    private static CountDownLatch holdBackground() {
        CountDownLatch gate = new CountDownLatch(1);
        new Handler(ThreadUtils.getBackgroundLooper()).post(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    @Test
    public void theGamesLoadedInTheBackgroundReachTheGridOnTheMainThread() throws Exception {
        CountDownLatch gate = holdBackground();
        LaunchpadFragment fragment = (LaunchpadFragment) Robolectric.buildActivity(GameMasterActivity.class).setup()
                .get().getSupportFragmentManager().findFragmentById(R.id.gm_fragment_container);
        gate.countDown();
        shadowOf(ThreadUtils.getBackgroundLooper()).idle();
        // the local games and the scan are in, and the adapter's list waits for the main thread
        assertEquals(0, fragment.items.size());
        await(() -> fragment.items.size() == 3 && fragment.recyclerView.getChildCount() == 3);
    }

    @Test
    public void leavingWhileTheLocalGamesLoadCrashesNothing() throws Exception {
        CountDownLatch gate = holdBackground();
        ActivityController<GameMasterActivity> controller = Robolectric.buildActivity(GameMasterActivity.class).setup();
        LaunchpadFragment fragment = (LaunchpadFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.gm_fragment_container);
        CountDownLatch loading = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        fragment.gameManager = new GameDataManager() {
            @Override
            public List<GameInfo> getGames() {
                loading.countDown();
                try {
                    left.await();
                } catch (InterruptedException ignored) {
                }
                return super.getGames();
            }
        };
        gate.countDown();
        loading.await();
        controller.pause().stop().destroy();
        left.countDown();
        shadowOf(ThreadUtils.getBackgroundLooper()).idle();
        assertTrue(ThreadUtils.getBackgroundLooper().getThread().isAlive());
    }

    @Test
    public void aTouchOnTheGridBeforeItsGamesLoadCrashesNothing() throws Exception {
        CountDownLatch gate = holdBackground();
        LaunchpadFragment fragment = (LaunchpadFragment) Robolectric.buildActivity(GameMasterActivity.class).setup()
                .get().getSupportFragmentManager().findFragmentById(R.id.gm_fragment_container);
        long down = SystemClock.uptimeMillis();
        fragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        await(() -> fragment.items.size() == 3 && fragment.recyclerView.getChildCount() == 3);
    }

    @Test
    public void addsAGameChosenInThePicker() throws Exception {
        ActivityController<GameMasterActivity> controller = Robolectric.buildActivity(GameMasterActivity.class);
        LaunchpadFragment fragment = open(controller);

        tap(fragment.recyclerView.getChildAt(2), 10);
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(AppSelectActivity.class.getName(), pick.getComponent().getClassName());
        AppSelectActivity picker = Robolectric.buildActivity(AppSelectActivity.class, pick).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.app_select_list);
        assertTrue(list.isItemChecked(0));
        list.setItemChecked(2, true);
        picker.findViewById(R.id.app_select_done).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        await(() -> fragment.items.size() == 4);
        // a new game comes first, the others keep their order
        assertEquals("Notes", fragment.items.get(0).title);
    }

    @Test
    public void longPressEditsTheGridAndDeleteTakesAGameOffForGood() throws Exception {
        ActivityController<GameMasterActivity> controller = Robolectric.buildActivity(GameMasterActivity.class);
        final LaunchpadFragment fragment = open(controller);

        int puzzle = fragment.items.get(0).title.equals("Puzzle") ? 0 : 1;
        tap(fragment.recyclerView.getChildAt(puzzle), 1000);
        assertTrue(fragment.items.get(0).editing);
        assertEquals(View.VISIBLE, ((LaunchpadAdapter.ItemViewHolder)
                fragment.recyclerView.findViewHolderForAdapterPosition(1 - puzzle)).deleteButton.getVisibility());
        ((LaunchpadAdapter.ItemViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(puzzle))
                .deleteButton.performClick();
        await(() -> fragment.items.size() == 2);
        assertEquals("Racer", fragment.items.get(0).title);
        controller.pause().stop().destroy();

        // the next visit scans again, and the game stays off
        LaunchpadFragment next = open2(Robolectric.buildActivity(GameMasterActivity.class));
        assertEquals("Racer", next.items.get(0).title);
        assertTrue(next.items.get(1).isAddButton);
    }

    @Test
    public void leavingTheEditModeShowsTheAddButtonAgain() throws Exception {
        LaunchpadFragment fragment = open(Robolectric.buildActivity(GameMasterActivity.class));
        tap(fragment.recyclerView.getChildAt(0), 1000);
        assertTrue(fragment.items.get(2).editing);

        fragment.getView().findViewById(R.id.top_cover_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.items.get(2).editing);
        assertEquals(View.VISIBLE, fragment.recyclerView.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.fl_recycler_item).getVisibility());
    }

    @Test
    public void aDraggedOrderIsKeptForTheNextVisit() throws Exception {
        ActivityController<GameMasterActivity> controller = Robolectric.buildActivity(GameMasterActivity.class);
        LaunchpadFragment fragment = open(controller);
        String firstTitle = fragment.items.get(0).title;
        RecyclerView.ViewHolder first = fragment.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = fragment.recyclerView.findViewHolderForAdapterPosition(1);

        // what the touch helper calls while a game is dragged over the next one and dropped
        fragment.itemTouchHelper.callback.onMove(first, second);
        fragment.itemTouchHelper.callback.clearView(fragment.recyclerView, first);
        controller.pause().stop().destroy();

        fragment = open(Robolectric.buildActivity(GameMasterActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(firstTitle, fragment.items.get(1).title);
    }

    @Test
    public void theSecondVisitPinsTheShortcut() throws Exception {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        open(Robolectric.buildActivity(GameMasterActivity.class)).getActivity().finish();
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());

        open(Robolectric.buildActivity(GameMasterActivity.class));
        assertEquals("game_master_shortcut", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals(GameMasterActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void theNotificationSwitchAsksForAccessThenStartsGameMode() throws Exception {
        ActivityController<GameMasterActivity> controller = Robolectric.buildActivity(GameMasterActivity.class);
        LaunchpadFragment fragment = open(controller);
        View notificationSwitch = controller.get().findViewById(R.id.gm_notification_switch);

        notificationSwitch.performClick();
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(GameMasterOpenPermissionActivity.class.getName(), ask.getComponent().getClassName());

        // the user grants notification access in the system settings and comes back
        ComponentName listener = new ComponentName(app, GameNLHandlerService.class);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                listener.flattenToString());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(listener, true);
        // past the services the app's start brought up
        shadowOf(app).clearStartedServices();
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertTrue(((com.ui.lib.customview.SwitchButton) notificationSwitch).isChecked());
        assertEquals(1, GmPrefs.getInt(app, "key_game_block_notification", 0));
        assertEquals(GameWatcherService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a second tap turns it off
        notificationSwitch.performClick();
        assertFalse(((com.ui.lib.customview.SwitchButton) notificationSwitch).isChecked());
        assertEquals(0, GmPrefs.getInt(app, "key_game_block_notification", 1));
    }
}
