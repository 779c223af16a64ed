package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.eaionapps.easybundle.EasyBundle;
import com.renrenor.tools.booster.ui.HomeActivity;

import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.junit.Test;
import org.lormetor.notify.NotifyController;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.IdentityUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tethys.ExternalApp;
import org.welberia.callshow.CallShow;

/**
 * APP-4: the trade modules every process sets up at its start: notify statistics, app exit, call
 * show, the external-app settings, and the screen receiver in the monitor process only.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int count(int event) {
        return app.getSharedPreferences("statistics", Context.MODE_MULTI_PROCESS).getInt(String.valueOf(event), 0);
    }

    @Test
    public void everyProcessJoinsTheTradeModules() throws Exception {
        ProcessStarter.start(app.getPackageName());
        NotificationScheduler scheduler = NotificationScheduler.getInstance(app);
        assertTrue(scheduler.mainProcess);
        assertFalse(scheduler.monitorProcess);
        assertEquals(IdentityUtils.getChannelId(app), ExternalApp.channelId);
        assertTrue(ExternalApp.keepAlive);
        assertSame(ModuleHub.getInstance().callShowCallback, CallShow.statCallback);
        assertTrue(EasyBundle.created);

        NotifyController.Callback notify = (NotifyController.Callback) ModuleHub.getInstance().notifyCallback;
        notify.onShow();
        notify.onClose();
        assertEquals(1, count(10147));
        assertEquals(1, count(10149));
        // the cleaner's result page opens the home screen through the app's feature settings
        ModuleHub.getInstance().cleanHelper.launchUi();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the screen receiver is the monitor process's only
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == scheduler.screenReceiver));
    }
}
