package org.solrirel.libexportedwebview.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UploadHandler handler = new UploadHandler(activity);
    private Uri[] chosen = {Uri.EMPTY};
    private final ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
        @Override
        public void onReceiveValue(Uri[] value) {
            chosen = value;
        }
    };

    private static WebChromeClient.FileChooserParams params(final String type, final boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return capture;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType(type);
            }
        };
    }

    @Test
    public void aPhotoTakenForAPageComesBackAsTheSharedFileOfTheUploadProvider() {
        handler.openFileChooser(callback, params("image/*", true));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UploadHandler.FILE_SELECTED_NEW_API, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("libexportedwebview_" + activity.getPackageName() + "_UPLOAD", output.getAuthority());
        assertEquals(1, new File(activity.getFilesDir(), "captured_media").list().length);

        // the camera answers OK with no data: the page gets the captured file
        handler.onResultNewApi(Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {output}, chosen);
    }

    @Test
    public void withoutCaptureAChooserOffersThePagesPickerAndACancelAnswersNothing() {
        handler.openFileChooser(callback, params("video/*", false));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        Intent[] initial = (Intent[]) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, initial[0].getAction());

        handler.onResultNewApi(Activity.RESULT_CANCELED, null);
        assertNull(chosen);
    }

    @Test
    public void everyFilePickedAtOnceGoesToThePage() {
        handler.openFileChooser(callback, params("audio/*", false));
        Uri first = Uri.parse("content://media/external/audio/1");
        Uri second = Uri.parse("content://media/external/audio/2");
        ClipData picked = ClipData.newRawUri(null, first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        handler.onResultNewApi(Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[] {first, second}, chosen);
    }

    @Test
    public void withNoCamcorderAppThePageIsAnsweredWithNothing() {
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            handler.openFileChooser(callback, params("video/*", true));
        } finally {
            shadowOf(activity.getApplication()).checkActivities(false);
        }
        assertNull(chosen);
    }

    @Test
    public void aPickedFileIsAnsweredToTheOldApiOnce() {
        final Uri[] old = new Uri[1];
        final int[] calls = {0};
        handler.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                old[0] = value;
                calls[0]++;
            }
        }, "image/*;capture=filesystem");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UploadHandler.FILE_SELECTED, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/1");
        handler.onResult(Activity.RESULT_OK, new Intent().setData(picked));
        handler.onResult(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, old[0]);
        assertEquals(1, calls[0]);
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_OPENABLE));
    }
}
