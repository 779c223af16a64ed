package org.ellalor.credit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import bolts.Task;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.core.CreditSyncManager;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.utils.CacheHelper;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.JumpRulesProp;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the credit SDK as the app will (account SDK built, then Credit.initUIConfig), in a fresh
 * process, against the credit server replacement on 127.0.0.1.
 */
public class CreditTestSupport {
    public final AccountTestSupport account = new AccountTestSupport();
    public final Context context = account.context;
    public CreditServer server;

    /** A new process with the account SDK built and credit_global.prop pointed at the server. */
    public void start() throws Exception {
        // the credit provider on this app, as a process start makes it: a late query of an earlier
        // test, one that its stop could not see, may have made it on that test's app and store
        Robolectric.setupContentProvider(CreditDBProvider.class);
        // the device's clock shows today, as the app's own times do: DateUtils.isToday runs on it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the device's zone puts its clock at noon, half a day from the daily task-list window (hour
        // 0, its first 30 minutes, then a random delay of up to an hour), inside which a sync only
        // schedules the load: the tests' syncs load at any hour the machine shows, and no test
        // crosses midnight
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(
                (12 * 60 - (int) (System.currentTimeMillis() / 60_000 % (24 * 60))) * 60)));
        server = new CreditServer(0, new File("stubs/server/org/ellalor/credit/server/credit-data.txt"));
        writeFilesProp(CreditSdkProp.PROP_FILE, "credit.host1=" + server.host() + "\ncredit.host2=" + server.host() + "\n");
        account.startServer();
        account.build(account.freshSdk());
        reset(CreditController.class, "instance");
        reset(CacheHelper.class, "cacheHelper");
        // a new process: no request in flight, no sync forced or scheduled
        for (Field f : CreditSyncManager.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == AtomicBoolean.class) {
                ((AtomicBoolean) f.get(null)).set(false);
            } else if (f.getType() == AtomicInteger.class) {
                ((AtomicInteger) f.get(null)).set(0);
            } else if (f.getType() == boolean.class) {
                f.set(null, false);
            } else if (!f.getType().isPrimitive()) {
                f.set(null, null);
            }
        }
        Credit.context = null;
        Field receivers = CreditDynamicReceiver.class.getDeclaredField("mOutReceiverSize");
        receivers.setAccessible(true);
        receivers.setInt(null, 0);
        CreditSdkProp.reload(context);
        JumpRulesProp.reload(context);
    }

    /**
     * Lets the background tasks (such as the refresh check each Rights.isVIP starts) and the
     * requests still in flight finish. A task just handed to a pool thread is not yet active and
     * may outlive its test: start() then gives the next test a CreditDBProvider of its own.
     */
    public void stop() throws Exception {
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        try {
            waitFor(() -> background.getActiveCount() == 0 && !syncing());
        } finally {
            // the JVM's own zone (user.timezone) for the tests after this one
            TimeZone.setDefault(null);
        }
        if (server != null) {
            server.stop();
        }
        account.stopServer();
    }

    /** Whether a sync request is in flight: one of CreditSyncManager's *Running flags is up. */
    public static boolean syncing() {
        for (Field f : CreditSyncManager.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                if (f.getName().endsWith("Running") && ((AtomicBoolean) f.get(null)).get()) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** A newer copy of a prop file in the files dir, as a cloud update leaves it. */
    public void writeFilesProp(String name, String text) throws IOException {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name))) {
            writer.write(text);
        }
    }

    /** Runs the service the system would start for the intent Credit.initUIConfig sent. */
    public ServiceController<CreditService> runStartedService() {
        return runStartedService(Shadows.shadowOf((Application) context).getNextStartedService());
    }

    public ServiceController<CreditService> runStartedService(Intent intent) {
        return Robolectric.buildService(CreditService.class, intent).create().startCommand(0, 1);
    }

    /** Initialises credit and runs its first background sync to the end. */
    public void initAndSync() throws Exception {
        Credit.initUIConfig(context);
        runStartedService();
        waitFor(() -> CreditScoreFactory.getLong(context, "key_tasklist_update_time", 0) > 0
                && CreditScoreFactory.getLong(context, "key_goods_update_time", 0) > 0
                && count(100, null) == 3);
    }

    /** Rows of a CreditDBProvider table (100 tasks, 101 behaviours, 104 goods). */
    public int count(int table, String selection, String... args) {
        try (Cursor c = context.getContentResolver().query(CreditDBProvider.getUriFor(context, table),
                null, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        AccountTestSupport.waitFor(done);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
