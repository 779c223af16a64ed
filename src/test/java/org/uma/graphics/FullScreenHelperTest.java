package org.uma.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenHelperTest {

    @Test
    public void theImmersiveStatusBarTakesTheGivenColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        int tintHeight = FullScreenHelper.enableImmersiveStatusBar(activity,
                android.R.color.holo_blue_dark);

        Window window = activity.getWindow();
        assertEquals(0, tintHeight);
        assertEquals(activity.getResources().getColor(android.R.color.holo_blue_dark),
                window.getStatusBarColor());
        assertTrue((window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
    }
}
