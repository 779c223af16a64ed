package org.ellalor.account.ui.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.account.core.model.Account;
import org.robolectric.Robolectric;

/**
 * The account SDK as the app starts it, with an exception handler that keeps the messages the
 * screens hand the user, against the account server replacement.
 */
class ScreenTestSupport extends AccountTestSupport {
    final List<String> messages = new ArrayList<>();

    void start() throws Exception {
        startServer();
        build(freshSdk().setExceptionHandler(new IExceptionHandler() {
            @Override
            public void handleException(Context context, int errorCode, String message) {
                messages.add(message);
            }

            @Override
            public void onLogout() {
            }
        }));
    }

    Account emailLogin() throws Exception {
        return logIn(new EmailLoginHandler(screen(), EMAIL, PASSWORD)).account;
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen started last, and forgets it. */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
