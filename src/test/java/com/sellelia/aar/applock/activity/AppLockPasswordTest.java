package com.sellelia.aar.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.prefs.AppPrefs;
import com.sellelia.aar.applock.service.AppLockService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordTest {
    private AppLockTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AppLockTestSupport();
    }

    private static void enter(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.applock_password_edit)).setText(password);
        activity.findViewById(R.id.applock_ok_btn).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog answerQuestion(String answer) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.security_answer_edittext)).setText(answer);
        dialog.findViewById(R.id.security_confirm_btn).performClick();
        return dialog;
    }

    @Test
    public void theFirstEntrySetsAPasswordTwiceAndTheSecurityAnswerThenOpensTheAppList() {
        AppLockPasswordActivity.start(support.context);
        Intent init = support.nextStartedActivity();
        assertEquals(AppLockPasswordInitActivity.class.getName(), init.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AppLockPasswordInitActivity.class, init).setup().get();

        enter(activity, "12");
        assertEquals(activity.getString(R.string.applock_password_too_short), text(activity, R.id.applock_error_text));
        enter(activity, "1234");
        assertEquals(activity.getString(R.string.applock_confirm_password), text(activity, R.id.applock_title));
        enter(activity, "4321");
        assertEquals(activity.getString(R.string.applock_password_mismatch), text(activity, R.id.applock_error_text));
        assertFalse(AppLockPasswordInitActivity.isPasswordSet(activity));
        enter(activity, "1234");
        enter(activity, "1234");
        assertTrue(AppLockPasswordInitActivity.isPasswordSet(activity));

        Dialog dialog = answerQuestion("  ");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_textview).getVisibility());
        answerQuestion(" River School ");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals("River School", AppPrefs.getString(activity, "key_security_answer", null));
        assertEquals(AppLockEntryActivity.class.getName(), support.nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AppLockPasswordActivity.start(support.context);
        assertEquals(AppLockPasswordActivity.class.getName(), support.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPasswordOpensTheAppListAndAWrongOneStays() {
        support.setPassword("1234", "river school");
        Activity activity = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        assertEquals(activity.getString(R.string.applock_enter_password), text(activity, R.id.applock_title));

        enter(activity, "0000");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.applock_password_wrong), text(activity, R.id.applock_error_text));
        enter(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(AppLockEntryActivity.class.getName(), support.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSecurityAnswerOnTheLockScreenLetsAForgottenPasswordBeSetAnew() {
        support.setPassword("1234", "River School");
        support.startTrial();
        AppLockCore.get(support.context).getLockStore().setLocked(AppLockTestSupport.LOCKED_APP, true);
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        support.bringToFront(AppLockTestSupport.LOCKED_APP);
        Activity activity = Robolectric.buildActivity(AppLockPasswordActivity.class, support.nextStartedActivity()).setup().get();
        activity.findViewById(R.id.applock_forgot_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.applock_security_question),
                ((TextView) dialog.findViewById(R.id.security_question_textview)).getText().toString());

        answerQuestion("lake school");
        assertEquals(activity.getString(R.string.applock_security_answer_wrong),
                ((TextView) dialog.findViewById(R.id.error_textview)).getText().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.security_answer_edittext)).getText().toString());
        answerQuestion("river school");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());

        Intent reset = support.nextStartedActivity();
        Activity init = Robolectric.buildActivity(AppLockPasswordInitActivity.class, reset).setup().get();
        enter(init, "5678");
        enter(init, "5678");
        // a reset keeps the answer and asks no question
        assertEquals(AppLockEntryActivity.class.getName(), support.nextStartedActivity().getComponent().getClassName());
        assertTrue(AppLockPasswordInitActivity.isPassword(init, "5678"));
    }

    @Test
    public void withoutASecurityAnswerAForgottenPasswordCannotBeReset() {
        support.setPassword("1234", "");
        Activity activity = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        activity.findViewById(R.id.applock_forgot_btn).performClick();
        assertEquals(activity.getString(R.string.applock_no_security_question), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
