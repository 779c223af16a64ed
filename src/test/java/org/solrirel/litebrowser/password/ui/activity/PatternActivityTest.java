package org.solrirel.litebrowser.password.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

@RunWith(RobolectricTestRunner.class)
public class PatternActivityTest {

    /** A fresh process: the privacy settings are read again from the stored preferences. */
    private static SharedPrefInstance restart() throws ReflectiveOperationException {
        java.lang.reflect.Field f = SharedPrefInstance.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return SharedPrefInstance.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void firstOpen() throws ReflectiveOperationException {
        restart().saveIsFirstOpenPrivacyBox(true);
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Activity pattern(int setType) {
        return start(PatternActivity.class, new Intent().putExtra(PatternActivity.KEY_PATTERN_SET_TYPE, setType));
    }

    /** Draws the cells (0..8, row by row) with a finger on the screen, across the activity's lock view. */
    private static void draw(Activity activity, int... cells) {
        View lock = activity.findViewById(R.id.lock_view);
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        lock.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = at[0] + lock.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = at[1] + lock.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Picks the birthday in the question screen's date picker. */
    private static void answer(Activity questions, int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** WCAG contrast ratio of two colours, from their relative luminance. */
    public static double contrast(int a, int b) {
        double[] l = new double[2];
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int c = 0; c < 2; c++) {
            for (int i = 0; i < 3; i++) {
                double v = (((c == 0 ? a : b) >> (16 - 8 * i)) & 0xFF) / 255.0;
                l[c] += weights[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
            }
        }
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    /** The locked bookmarks open the pattern screen, whose bar shows its back image (2.5:1) and title (4.5:1). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockedBookmarksOpenThePatternScreenWithAReadableTitleAndBackImage() throws Exception {
        restart().saveIsPrivacyBoxLocked(true);
        Activity bookmarks = Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup().get();
        Activity lock = start(PatternActivity.class, shadowOf(bookmarks).getNextStartedActivity());
        TextView title = (TextView) lock.findViewById(R.id.title);
        assertEquals(lock.getString(R.string.pattern_activity_set_label), title.getText().toString());
        View screen = lock.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // the bar beside the title's words, after their end
        int behind = shot.getPixel(at[0] + title.getWidth() - 2, at[1] + title.getHeight() / 2);
        View back = lock.findViewById(R.id.back);
        back.getLocationInWindow(at);
        int image = shot.getPixel(at[0] + back.getWidth() / 2, at[1] + back.getHeight() / 2);
        double imageRatio = contrast(image, behind);
        assertTrue(Integer.toHexString(image) + " on " + Integer.toHexString(behind) + ": " + imageRatio, imageRatio >= 2.5);
        assertTrue(Integer.toHexString(behind), contrast(title.getCurrentTextColor(), behind) >= 4.5);
        LiteBrowserActivityTest.finishDataWork();
    }

    /** BR-13: a pattern set with its question, then unlocked after a restart, wrongly and rightly. */
    @Test
    public void patternIsSetThenUnlocks() throws Exception {
        Activity set = pattern(PatternActivity.PATTERN_SET_TYPE_INIT);
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(PrivacyQuestionSetActivity.class.getName(), next.getComponent().getClassName());
        answer(start(PrivacyQuestionSetActivity.class, next), 1990, 4, 17);

        SharedPrefInstance prefs = restart();
        assertFalse(prefs.retrieveIsFirstOpenPrivacyBox());
        prefs.saveIsPrivacyBoxLocked(true);
        Activity unlock = pattern(PatternActivity.PATTERN_SET_TYPE_UNLOCK);
        draw(unlock, 0, 1, 2);
        assertFalse(unlock.isFinishing());
        assertTrue(prefs.retrieveIsPrivacyBoxLocked());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertFalse(prefs.retrieveIsPrivacyBoxLocked());
    }

    /** BR-13: a forgotten pattern is recovered with the birthday after a restart (2f-5), then changed. */
    @Test
    public void forgottenPatternIsRecoveredWithTheQuestion() throws Exception {
        Activity set = pattern(PatternActivity.PATTERN_SET_TYPE_INIT);
        draw(set, 3, 4, 5, 8);
        draw(set, 3, 4, 5, 8);
        answer(start(PrivacyQuestionSetActivity.class, shadowOf(set).getNextStartedActivity()), 1985, 0, 2);
        restart();

        Activity unlock = pattern(PatternActivity.PATTERN_SET_TYPE_UNLOCK);
        unlock.findViewById(R.id.find_pattern_textview).performClick();
        Intent find = shadowOf(unlock).getNextStartedActivity();
        Activity questions = start(PrivacyQuestionSetActivity.class, find);
        answer(questions, 1985, 0, 3);
        assertFalse(questions.isFinishing());
        answer(questions, 1985, 0, 2);
        Intent reset = shadowOf(questions).getNextStartedActivity();
        assertEquals(PatternActivity.PATTERN_SET_TYPE_INIT, reset.getIntExtra(PatternActivity.KEY_PATTERN_SET_TYPE, 0));

        Activity change = pattern(PatternActivity.PATTERN_SET_TYPE_CHANGE);
        draw(change, 3, 4, 5, 8);
        draw(change, 0, 4, 8, 7);
        draw(change, 0, 4, 8, 7);
        answer(start(PrivacyQuestionSetActivity.class, shadowOf(change).getNextStartedActivity()), 1985, 0, 2);
        SharedPrefInstance prefs = restart();
        prefs.saveIsPrivacyBoxLocked(true);
        Activity unlock2 = pattern(PatternActivity.PATTERN_SET_TYPE_UNLOCK);
        draw(unlock2, 0, 4, 8, 7);
        assertFalse(prefs.retrieveIsPrivacyBoxLocked());
    }

    /** The birthday set in one time zone still recovers the pattern after the phone moves to another. */
    @Test
    public void questionIsAnsweredAfterTheTimeZoneChanges() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
            Activity set = pattern(PatternActivity.PATTERN_SET_TYPE_INIT);
            draw(set, 0, 1, 2, 5);
            draw(set, 0, 1, 2, 5);
            answer(start(PrivacyQuestionSetActivity.class, shadowOf(set).getNextStartedActivity()), 1990, 4, 17);

            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
            Activity questions = start(PrivacyQuestionSetActivity.class, new Intent().putExtra(
                    PrivacyQuestionSetActivity.KEY_OPEN_TYPE, PrivacyQuestionSetActivity.OPEN_TYPE_FIND_PATTERN));
            answer(questions, 1990, 4, 17);
            assertTrue(questions.isFinishing());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A pattern kept as drawn (as older versions stored it) is deleted, and its question with it. */
    @Test
    public void storedPatternIsDeletedWithItsQuestion() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPref.setString(app, SharedPref.SP_KEY_SAVED_PATTER, "0125");
        SharedPref.setString(app, SharedPref.SP_KEY_SAVED_PRIVACY_ANSWER, "answer");
        SharedPref.setBoolean(app, SharedPref.SP_KEY_IS_FIRST_OPEN_PRIVACY, false);
        SharedPrefInstance prefs = restart();

        Activity delete = pattern(PatternActivity.PATTERN_SET_TYPE_DELETE);
        draw(delete, 0, 1, 2, 5);
        assertEquals("", prefs.getPrivacySitePattern());
        assertEquals("", prefs.retrievePrivacyAnswer());
        assertTrue(prefs.retrieveIsFirstOpenPrivacyBox());
    }
}
