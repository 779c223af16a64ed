package com.superman.urlcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.superman.urlcheck.server.UrlCheckServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.safetyurl.BrowserUrlCheckRequest;

@RunWith(RobolectricTestRunner.class)
public class UrlCheckerTest {
    private final List<String> answers = new ArrayList<>();

    private final UrlCheckCallback callback = new UrlCheckCallback() {
        @Override
        public void onResult(String url, int level) {
            answers.add(url + " " + level);
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }
    };

    private void pointAt(Context context, String url) throws Exception {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath("browser_common_new.prop"))) {
            out.write(("websitecheck.release.url=" + url + "\n").getBytes("UTF-8"));
        }
        // a fresh process reads the newer prop
        LiteBrowserActivityTest.freshProp();
    }

    private void awaitAnswers(int count) throws Exception {
        for (int i = 0; i < 400 && answers.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void levelsComeFromTheServerAndAreKept() throws Exception {
        UrlCheckServer server = new UrlCheckServer(0, new File(UrlCheckServer.DATA_FILE));
        try {
            Context context = RuntimeEnvironment.getApplication();
            pointAt(context, server.url());
            UrlChecker checker = new UrlChecker();
            BrowserUrlCheckRequest request = new BrowserUrlCheckRequest(context);
            checker.startRefresh(request, "https://cdn.malware.test/a.js", "default", "default", "default", "default", callback);
            checker.startRefresh(request, "https://news.example.org/", "default", "default", "default", "default", callback);
            awaitAnswers(2);
            assertEquals("[https://cdn.malware.test/a.js 2, https://news.example.org/ 1]", answers.toString());
            assertEquals(Integer.valueOf(2), checker.resultCache.get("https://cdn.malware.test/a.js"));
            assertEquals(2, server.requests());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerIsAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UrlChecker checker = new UrlChecker();
        pointAt(context, "");
        checker.startRefresh(new BrowserUrlCheckRequest(context), "https://a.test/", null, null, null, null, callback);
        pointAt(context, "http://127.0.0.1:1/check");
        checker.startRefresh(new BrowserUrlCheckRequest(context), "https://b.test/", null, null, null, null, callback);
        awaitAnswers(2);
        assertEquals("[failed, failed]", answers.toString());
        assertTrue(checker.resultCache.isEmpty());
    }
}
