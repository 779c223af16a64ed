package org.solrirel.libexportedwebview.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.libexportedwebview.R;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.searchlocker.activity.LockerWebViewActivity;

/**
 * The web view as the locker's result page embeds it: its callback is the page's LiteWebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class SolrirelWebViewTest {

    private final LockerWebViewActivity activity = Robolectric.buildActivity(LockerWebViewActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), LockerWebViewActivity.class)
                    .putExtra(LockerWebViewActivity.EXTRA_URL, "https://example.org/")).setup().get();
    private final LiteBrowserView browserView = (LiteBrowserView) activity.findViewById(org.solrirel.searchlocker.R.id.locker_search_web_view);
    private final SolrirelWebView webView = browserView.getWebView();

    private static final class Answer implements JsResult.ResultReceiver {
        Boolean confirmed;

        @Override
        public void onJsResultComplete(JsResult result) {
            confirmed = result.getResult();
        }
    }

    private static final class Handler extends SslErrorHandler {
        int proceeded;
        int cancelled;

        @Override
        public void proceed() {
            proceeded++;
        }

        @Override
        public void cancel() {
            cancelled++;
        }
    }

    private static SslError sslError(String url) {
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("to", "by", "2020-01-01", "2030-01-01"), url);
    }

    @Test
    public void aPageAlertShowsADialogWhoseOkAnswersThePage() {
        Answer answer = new Answer();
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://example.org/", "hello", new JsResult(answer)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, answer.confirmed);
    }

    @Test
    public void aConfirmAnsweredNoCancels() {
        JsResult result = new JsResult(new Answer());
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://example.org/", "sure?", result);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void aPagePromptOffersItsDefaultAndAnswersTheEnteredText() {
        JsPromptResult result = new JsPromptResult(new Answer());
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://example.org/", "your name?", "guest", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("guest", input.getText().toString());
        input.setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", result.getStringResult());
    }

    @Test
    public void anSslErrorAsksOnceAndAnAcceptedDomainProceedsAfterwards() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Handler first = new Handler();
        client.onReceivedSslError(webView, first, sslError("https://accepted.example.com/a"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, first.proceeded);

        ShadowAlertDialog.reset();
        Handler again = new Handler();
        client.onReceivedSslError(webView, again, sslError("https://accepted.example.com/b"));
        assertEquals(1, again.proceeded);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedSslErrorCancelsAndAsksAgainNextTime() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Handler first = new Handler();
        client.onReceivedSslError(webView, first, sslError("https://refused.example.com/"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, first.cancelled);

        ShadowAlertDialog.reset();
        client.onReceivedSslError(webView, new Handler(), sslError("https://refused.example.com/"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void otherSchemesGoToOtherAppsAndWebLinksStay() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:5551234"), call.getData());

        assertTrue(client.shouldOverrideUrlLoading(webView, "wtai://wp/mc;5550000"));
        assertEquals(Uri.parse("tel:5550000"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/next"));
    }

    @Test
    public void aMailLinkGoesToTheMailAppWithItsCc() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:ann@example.org?cc=bob@example.org&subject=hi"));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"ann@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"bob@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aDownloadOpensInAViewer() {
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/file.zip", "ua", "", "application/zip", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/file.zip"), view.getData());
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseRetryLoadsItAgain() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View errorView = browserView.findViewById(R.id.error_retry_view);
        client.onPageStarted(webView, "https://example.org/", null);
        client.onReceivedError(webView, -2, "host lookup", "https://example.org/");
        client.onPageFinished(webView, "https://example.org/");
        assertTrue(errorView.isShown());

        shadowOf(webView).pushEntryToHistory("https://example.org/");
        int reloads = shadowOf(webView).getReloadInvocations();
        errorView.performClick();
        client.onPageStarted(webView, "https://example.org/", null);
        assertFalse(errorView.isShown());
        assertEquals("https://example.org/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(reloads, shadowOf(webView).getReloadInvocations());
    }
}
