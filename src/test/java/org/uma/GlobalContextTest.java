package org.uma;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.uma.cache.BitmapLruCache;

@RunWith(RobolectricTestRunner.class)
public class GlobalContextTest {

    @Test
    public void keepsTheApplicationAndRefusesAnActivity() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        try {
            GlobalContext.init(Robolectric.buildActivity(Activity.class).get());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertSame(app, GlobalContext.getApplication());

        BitmapLruCache cache = GlobalContext.getProcessBitmapLruCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap("icon", bitmap);
        assertSame(bitmap, cache.getBitmap("icon"));
        cache.drain();
        assertNull(cache.getBitmap("icon"));
    }
}
