package org.solrirel.launcher.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.R;

@RunWith(RobolectricTestRunner.class)
public class SnsShareDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An app on the device that takes a shared text. */
    private void installSendTarget(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private SnsShareDialogActivity share() {
        Intent intent = new Intent(app, SnsShareDialogActivity.class)
                .putExtra(SnsShareDialogActivity.EXTRA_SNS_MESSAGE, "look https://example.org")
                .putExtra(SnsShareDialogActivity.EXTRA_SNS_SUBJECT, "page")
                .putExtra(SnsShareDialogActivity.EXTRA_FROM, SnsShareDialogActivity.FROM_HOME);
        return Robolectric.buildActivity(SnsShareDialogActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheAllowedAppsAndMoreAndSharesTheTextWithThePickedOne() {
        installSendTarget("com.twitter.android", "Birds");
        installSendTarget("com.google.android.gm", "Mail");
        installSendTarget("com.example.notes", "Notes");
        SnsShareDialogActivity activity = share();

        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // two allowed apps, sorted by label, then "more"; the unlisted app is left out
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("com.twitter.android", ((ResolveInfo) grid.getAdapter().getItem(0)).activityInfo.packageName);
        assertNull(grid.getAdapter().getItem(2));

        grid.performItemClick(null, 1, 1);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals("look https://example.org", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("page", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreHandsTheTextToTheSystemShare() {
        installSendTarget("com.twitter.android", "Birds");
        installSendTarget("com.google.android.gm", "Mail");
        SnsShareDialogActivity activity = share();
        ((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        assertEquals("look https://example.org", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAppGoneSinceTheListWasShownHandsTheTextToTheSystemShare() {
        installSendTarget("com.twitter.android", "Birds");
        installSendTarget("com.google.android.gm", "Mail");
        SnsShareDialogActivity activity = share();
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.google.android.gm");
        shadowOf(app).checkActivities(true);
        try {
            ((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        } finally {
            shadowOf(app).checkActivities(false);
        }
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        assertEquals("look https://example.org", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withFewerThanTwoAllowedAppsTheSystemShareOpensAtOnce() {
        installSendTarget("com.google.android.gm", "Mail");
        installSendTarget("com.example.notes", "Notes");
        SnsShareDialogActivity activity = share();
        assertTrue(activity.isFinishing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
    }
}
