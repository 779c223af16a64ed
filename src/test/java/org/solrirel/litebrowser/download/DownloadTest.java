package org.solrirel.litebrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.solrirel.R;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ActivityController<LiteBrowserActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        LiteBrowserActivityTest.finishDataWork();
    }

    @Test
    public void pageDownloadGoesToTheBrowsersFolder() throws Exception {
        // The storage a phone has: mounted, with room for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        WebView web = LiteBrowserActivityTest.visit(activity, "http://files.example.com/");
        shadowOf(web).getDownloadListener().onDownloadStart("http://files.example.com/get/report.zip",
                "agent", null, "application/zip", 5120);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_right).performClick();

        Context context = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        File expected = new File(Environment.getExternalStorageDirectory(), "litebrowser/download/report.zip");
        LiteBrowserActivityTest.waitFor(() -> !DownloadService.mDownloadingIdList.isEmpty());
        DownloadFileInfo info = DownloadService.mDownloadingIdList.get(0);
        assertEquals(expected.getPath(), info.getmSavePath());
        assertEquals(Uri.fromFile(expected), shadowOf(downloads.getRequest(info.getmDownloadID())).getDestination());
    }
}
