package org.solrirel.litebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.liteborwser.R;

@RunWith(RobolectricTestRunner.class)
public class SafeWebViewActivityTest {

    @Test
    public void opensTheGivenPage() {
        Application app = RuntimeEnvironment.getApplication();
        SafeWebViewActivity.startSafeWebViewActivity(app, "https://example.com/safe");
        Intent started = shadowOf(app).getNextStartedActivity();
        SafeWebViewActivity activity = Robolectric.buildActivity(SafeWebViewActivity.class, started).setup().get();
        LiteBrowserView view = (LiteBrowserView) activity.findViewById(R.id.browser_view);
        assertEquals("https://example.com/safe", shadowOf(view.getWebView()).getLastLoadedUrl());
    }
}
