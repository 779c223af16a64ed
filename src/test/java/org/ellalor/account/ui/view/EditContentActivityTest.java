package org.ellalor.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.ui.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditContentActivityTest {
    private final AccountTestSupport support = new AccountTestSupport();

    @Before
    public void setUp() throws Exception {
        support.build(support.freshSdk());
    }

    private EditContentActivity open(int editType, int limit, String content) {
        return ScreenTestSupport.launch(EditContentActivity.class, new Intent()
                .putExtra(Constant.IntentKey.EDIT_TYPE, editType)
                .putExtra(Constant.IntentKey.LIMIT_NUM, limit)
                .putExtra(Constant.IntentKey.CONTENT, content)
                .putExtra(Constant.IntentKey.TITLE, "Nickname"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aTextWithinItsLimitIsReturned() {
        EditContentActivity screen = open(Constant.EditType.NAME, 5, "Tom");
        assertEquals("Nickname", text(screen, R.id.title_tv));
        assertEquals("2", text(screen, R.id.count_tv));

        screen.contentEt.setText("Thomas");
        assertEquals("-1", text(screen, R.id.count_tv));
        screen.saveBtn.performClick();
        assertFalse(screen.isFinishing());

        screen.contentEt.setText("Tommy");
        assertEquals("0", text(screen, R.id.count_tv));
        screen.saveBtn.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Tommy", shadowOf(screen).getResultIntent().getStringExtra(Constant.IntentKey.CONTENT));
    }

    @Test
    public void anIdTakesOnlyLettersDigitsAndUnderscoresAndHobbiesNoSemicolons() {
        EditContentActivity screen = open(Constant.EditType.USERID, 20, "");
        screen.contentEt.setText("neo-1");
        assertEquals("Only letters, digits and underscores are allowed", text(screen, R.id.notice_tv));
        screen.contentEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(screen.isFinishing());
        screen.contentEt.setText("neo_1");
        assertEquals("Letters, digits and underscores", text(screen, R.id.notice_tv));
        screen.contentEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("neo_1", shadowOf(screen).getResultIntent().getStringExtra(Constant.IntentKey.CONTENT));

        screen = open(Constant.EditType.HOBBRIES, 20, "chess");
        screen.contentEt.setText("chess;go");
        assertEquals("Semicolons are not allowed", text(screen, R.id.notice_tv));
        screen.saveBtn.performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutALimitAnyTextButNoneMayBeSaved() {
        EditContentActivity screen = open(Constant.EditType.ADDRESS, 0, "");
        assertEquals(View.GONE, screen.findViewById(R.id.count_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.notice_tv).getVisibility());
        assertFalse(screen.saveBtn.isEnabled());

        screen.contentEt.setText("1 Long Road, a town far away from everywhere else");
        assertTrue(screen.saveBtn.isEnabled());
        screen.findViewById(R.id.back_tv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
