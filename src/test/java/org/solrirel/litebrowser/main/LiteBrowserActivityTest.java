package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.solrirel.R;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

@RunWith(RobolectricTestRunner.class)
public class LiteBrowserActivityTest {

    @Test
    public void opensOnItsHomePage() {
        ActivityController<LiteBrowserActivity> controller = Robolectric.buildActivity(LiteBrowserActivity.class,
                new Intent().putExtra("isFromSecurity", "isFromSecurity")).setup();
        LiteBrowserActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertTrue(SharedPrefInstance.getInstance(activity).retrieveIsPrivacyBoxLocked());
        controller.pause().stop().destroy();
    }
}
