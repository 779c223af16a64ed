package org.uma.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsADialogOnceAndDismissesIt() {
        Dialog dialog = new Dialog(activity);

        assertTrue(DialogUtils.showDialog(dialog));
        assertTrue(dialog.isShowing());
        assertFalse(DialogUtils.showDialog(dialog));

        DialogUtils.dismissDialog(dialog);
        assertFalse(dialog.isShowing());
        assertFalse(DialogUtils.showDialog(null));
    }

    @Test
    public void anAttachedDialogOfAFinishingActivityIsNeitherShownNorDismissed() {
        Dialog shown = new Dialog(activity);
        shown.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        assertTrue(DialogUtils.showDialog(shown));
        Dialog late = new Dialog(activity);
        late.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        activity.finish();

        assertFalse(DialogUtils.showDialog(late));
        assertFalse(late.isShowing());
        DialogUtils.dismissDialog(shown);
        assertTrue(shown.isShowing());
    }
}
