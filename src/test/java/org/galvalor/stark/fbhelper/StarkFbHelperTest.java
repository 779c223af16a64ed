package org.galvalor.stark.fbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NetworkEntry;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarkFbHelperTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int facebookSourcesKept() {
        Map<String, Object> extras = new HashMap<>();
        AdLoaderParameters.Builder builder = new AdLoaderParameters.Builder("unit-fb")
                .addNativeNetwork(new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, -1f, extras))
                .setNativeAdOptions(new NativeAdOptions.Builder().setCheckFbApp(true).build());
        return builder.build().getNativeNetworks().size();
    }

    @Test
    public void facebookSourcesFollowWhetherTheFacebookAppIsInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a fresh process: the helper the app's start made in an earlier test's process is gone
        Field instance = StarkFbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StarkFbHelper.getInstance(context).init();
        settle();
        assertFalse(StarkNativeEvent.isInstalledFbApp());
        assertEquals(0, facebookSourcesKept());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(context.getPackageManager()).installPackage(facebook);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.facebook.katana")));
        settle();
        assertTrue(StarkNativeEvent.isInstalledFbApp());
        assertEquals(1, facebookSourcesKept());
    }
}
