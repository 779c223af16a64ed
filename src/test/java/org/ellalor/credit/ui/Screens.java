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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.ellalor.credit.CreditTestSupport;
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

    /** Waits for the condition while the main looper runs its frames. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        CreditTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The shown view under root whose text is the given one, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> find(activity, text) != null);
    }
}
