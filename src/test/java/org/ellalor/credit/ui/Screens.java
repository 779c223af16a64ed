package org.ellalor.credit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.utils.CreditSdkProp;
import org.robolectric.Robolectric;

/** Opens the screen the app last started, as the system would, and finds what it shows. */
final class Screens {
    /** A screen tall enough for every row of a page to be laid out. */
    static final String TALL = "w360dp-h1600dp";

    private Screens() {
    }

    static Intent nextStarted(Context app) {
        return shadowOf((Application) app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Context app, Intent intent) throws Exception {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return (A) Robolectric.buildActivity((Class<A>) Class.forName(name), intent).setup().get();
    }

    /** Opens the activity that the app's last start asked for. */
    static <A extends Activity> A openStarted(Context app) throws Exception {
        return open(app, nextStarted(app));
    }

    /**
     * Logs the test user in, as the login screen would. Once the app has synced, the login forces
     * a sync, whose answers each set the score of their time: they are waited for, so that none
     * lands after a task's points.
     */
    static void logIn(CreditTestSupport support) throws InterruptedException {
        Context app = support.context;
        long tasks = CreditScoreFactory.getLong(app, "key_tasklist_update_time", 0);
        long goods = CreditScoreFactory.getLong(app, "key_goods_update_time", 0);
        support.account.logIn(new EmailLoginHandler(support.account.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));
        if (tasks > 0) {
            // the sync asks for the credit centre first, so it is in flight until it is answered
            CreditTestSupport.waitFor(() -> CreditScoreFactory.getLong(app, "key_tasklist_update_time", 0) > tasks
                    && CreditScoreFactory.getLong(app, "key_goods_update_time", 0) > goods
                    && !CreditTestSupport.syncing());
        }
    }

    /** Reports a task done, as the app does, until the total shows; its score toast is dropped. */
    static void earn(CreditTestSupport support, int taskId, long totalAfter) throws InterruptedException {
        Credit.newCreditController().taskUpload(taskId, new TaskPushCallback(support.context));
        CreditTestSupport.waitFor(() -> CreditScoreFactory.getScore(support.context) == totalAfter);
        nextStarted(support.context);
    }

    /** A credit server with its own data, which the app is pointed at as a cloud update would. */
    static CreditServer shop(CreditTestSupport support, File data, String lines) throws IOException {
        try (FileWriter writer = new FileWriter(data)) {
            writer.write(lines);
        }
        CreditServer shop = new CreditServer(0, data);
        support.writeFilesProp(CreditSdkProp.PROP_FILE,
                "credit.host1=" + shop.host() + "\ncredit.host2=" + shop.host() + "\n");
        CreditSdkProp.reload(support.context);
        return shop;
    }

    /** Waits for the condition while the main looper runs its frames. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        CreditTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The shown view under root whose text is the given one, or null; a button before a label. */
    static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        for (View view : found) {
            if (view.hasOnClickListeners()) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View root, String text, List<View> found) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, as a finger would: the nearest view that takes clicks gets it. */
    static void tap(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> find(activity, text) != null);
    }
}
