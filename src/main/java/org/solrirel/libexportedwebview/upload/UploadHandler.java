/*
 * Connects a WebView's file-upload requests to the system camera, recorder and picker activities
 * and hands the chosen URIs back to the page. The single-URI path runs
 * openFileChooser(ValueCallback<Uri>, String) through startChooser under FILE_SELECTED and is
 * answered in onResult. The multi-URI path runs the FileChooserParams overload under
 * FILE_SELECTED_NEW_API and is answered in onResultNewApi. Each open stores its callback, and the
 * matching result method answers it once and then clears it. The intent builders leave side state
 * for the result methods: cameraFilePath from createImageCaptureIntent and capturedUri from
 * createCameraIntent, which are read when a camera returns no data intent.
 */
package org.solrirel.libexportedwebview.upload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.io.IOException;

import org.solrirel.libexportedwebview.R;
import org.solrirel.libexportedwebview.utils.UIUtils;

public class UploadHandler {

    /*
     * Request code for the file chooser started by the old API.
     */
    public final static int FILE_SELECTED = 4374;

    /**
     * 新版上传回调
     */
    public final static int FILE_SELECTED_NEW_API = 4375;

    /**
     * Only gates the Log calls in the catch blocks and in the single-URI openFileChooser; while
     * false, nothing is logged.
     */
    private static boolean debug = false;

    /**
     * Used to start activities and to build URIs and titles; onDestroy clears it, and only
     * createChooserIntent, createCaptureUri and the media-scan broadcast in onResult check it for
     * null.
     */
    private Activity activity;

    /**
     * Set when startChooser's first intent had no handler and the fallback openable chooser started.
     */
    private boolean fallbackAttempted;

    /**
     * File path the single-URI camera intent writes to; it is reset to null at each single-URI
     * open so that onResult never picks up a photo from an earlier request.
     */
    private String cameraFilePath;

    /**
     * Pending single-URI answer; after one delivery it is set to null, so later results are not
     * reported twice.
     */
    private ValueCallback<Uri> fileUploadCallback;

    /**
     * Pending multi-URI answer; onResultNewApi and the failure paths in the Params openFileChooser
     * deliver to it once and then clear it.
     */
    private ValueCallback<Uri[]> fileUploadCallbackNewApi;

    /**
     * Content URI of the file made for the multi-URI camera capture; onResultNewApi returns it
     * when RESULT_OK arrives with no intent.
     */
    private Uri capturedUri;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only drops the activity reference; any pending callback is left unanswered here.
     */
    public void onDestroy() {
        activity = null;
    }

    public void onResult(int resultCode, Intent intent) {
        // The first start that found no handler answers with a cancel of its own. It is skipped,
        // so that the fallback chooser's own result, even a cancel, answers fileUploadCallback.
        if (resultCode == Activity.RESULT_CANCELED && fallbackAttempted) {
            fallbackAttempted = false;
            return;
        }
        // A URI is taken only when the result is RESULT_OK and an intent came back; any other case
        // starts as null.
        Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent
                .getData();
        // No data returned: fall back to the photo taken by the camera, if any
        if (result == null && intent == null && resultCode == Activity.RESULT_OK
                && !TextUtils.isEmpty(cameraFilePath)) {
            // The camera wrote to the EXTRA_OUTPUT path recorded in cameraFilePath, so the file's
            // existence shows that a photo was actually taken.
            File cameraFile = new File(cameraFilePath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);

                // The broadcast is skipped once the activity is gone or finishing, but the URI is
                // still delivered.
                if (activity != null && !activity.isFinishing()) {
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
        }
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        }
        // Cleared on every path that answers the callback, so a later cancel is not mistaken for
        // the fallback's skipped cancel.
        fallbackAttempted = false;
    }

    /**
     * Delivers the result of the file chooser started with FILE_SELECTED_NEW_API.
     */
    @SuppressLint("NewApi")
    public void onResultNewApi(int resultCode, Intent intent) {
        Uri[] results = null;
        // A cancel answers null rather than an empty array.
        if (resultCode == Activity.RESULT_CANCELED) {
            results = null;
        } else {
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent
                    .getData();
            // A camera that writes to EXTRA_OUTPUT returns RESULT_OK with no intent, so the
            // pre-made capturedUri stands in for the result.
            if (result == null && intent == null && resultCode == Activity.RESULT_OK
                && capturedUri != null) {
                result = capturedUri;
            }
            // Multiple selections arrive as clip data without a data URI.
            ClipData clipData = (intent == null || resultCode != Activity.RESULT_OK) ? null
                    : intent.getClipData();
            // For example, two picked files with no data URI give a two-element array in clip
            // order.
            if (result == null && clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else {
                // A single URI is wrapped in a one-element array; having nothing at all answers
                // null.
                results = (result != null) ? new Uri[] {result} : null;
            }
        }
        if (fileUploadCallbackNewApi != null) {
            fileUploadCallbackNewApi.onReceiveValue(results);
            fileUploadCallbackNewApi = null;
        }
    }

    /*
     * Opens a file chooser for the Lollipop+ file chooser API.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Stored first so that every catch path below can answer it with null.
        this.fileUploadCallbackNewApi = filePathCallback;
        try {
            // Only the first accepted type steers the capture choice; with no types given, all
            // three capture intents are offered.
            String acceptType = "*/*";
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            if ((acceptTypes != null) && (acceptTypes.length > 0)) {
                acceptType = acceptTypes[0];
            }
            Intent[] extraIntents = null;
            //默认调起拍照
            if (acceptType.equals("image/*")) {
                // createCaptureUri returns null when the activity is gone; createCameraIntent then
                // throws, and the outer catch answers the callback with null.
                extraIntents = new Intent[] {createCameraIntent(createCaptureUri(".jpg"))};
            } else if (acceptType.equals("video/*")) {
                extraIntents = new Intent[] {createVideoCaptureIntent()};
            } else if (acceptType.equals("audio/*")) {
                extraIntents = new Intent[] {createAudioCaptureIntent()};
            } else {
                extraIntents = new Intent[] {
                        createCameraIntent(createCaptureUri(".jpg")),
                        createVideoCaptureIntent(), createAudioCaptureIntent()
                };
            }
            assert extraIntents.length > 0;
            Intent targetIntent = null;
            // With capture requested and only one capture intent, that app is launched directly;
            // otherwise a chooser shows the capture intents as initial options around the picker
            // intent built from the params.
            if (fileChooserParams.isCaptureEnabled() && extraIntents.length == 1) {
                targetIntent = extraIntents[0];
            } else {
                targetIntent = new Intent(Intent.ACTION_CHOOSER);
                targetIntent
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                targetIntent.putExtra(Intent.EXTRA_INTENT,
                                      fileChooserParams.createIntent());
            }
            try {
                // On ActivityNotFoundException a toast is shown and the callback is answered
                // with null.
                activity.startActivityForResult(targetIntent, FILE_SELECTED_NEW_API);
            } catch (ActivityNotFoundException e) {
                UIUtils.showToast(activity, activity.getText(R.string.uploads_disabled_toast));
                if (fileUploadCallbackNewApi != null) {
                    fileUploadCallbackNewApi.onReceiveValue(null);
                    fileUploadCallbackNewApi = null;
                }
            }
        } catch (Exception e) {
            if (debug) {
                Log.e("UploadHandler", "", e);
            }
            if (fileUploadCallbackNewApi != null) {
                fileUploadCallbackNewApi.onReceiveValue(null);
                fileUploadCallbackNewApi = null;
            }
        }
    }

    /*
     * Opens a file chooser for the old file chooser API, honouring the "capture" attribute.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (debug) {
            Log.d("UploadHandler", "openFileChooser, acceptType = " + acceptType);
        }
        this.fileUploadCallback = uploadMsg;
        try {
            String [] parts = acceptType.split(";");
            String simpleAcceptType = parts[0];
            String capture = "";
            for (String part : parts) {
                String[] keyValue = part.split("=");
                //如果捕获属性有效
                if (keyValue.length == 2 && "capture".equals(keyValue[0])) {
                    capture = keyValue[1];
                }
            }
            Intent targetIntent = null;
            // Cleared before branching; it is set again only when a branch builds an image capture
            // intent, which includes the openable chooser.
            cameraFilePath = null;
            // For each media type, a capture value that matches the type launches capture
            // directly, "filesystem" launches the picker only, and anything else offers a chooser
            // with capture as the initial option and the picker as the main intent.
            if (simpleAcceptType.equals("image/*")) {
                if (capture.equals("camera")) {
                    startChooser(createImageCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    startChooser(createMimeTypeIntent("image/*"));
                } else {
                    targetIntent = createChooserIntent(createImageCaptureIntent());
                    targetIntent.putExtra(Intent.EXTRA_INTENT, createMimeTypeIntent("image/*"));
                    startChooser(targetIntent);
                }
            } else if (simpleAcceptType.equals("video/*")) {
                if (capture.equals("camcorder")) {
                    startChooser(createVideoCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    startChooser(createMimeTypeIntent("video/*"));
                } else {
                    targetIntent = createChooserIntent(createVideoCaptureIntent());
                    targetIntent.putExtra(Intent.EXTRA_INTENT, createMimeTypeIntent("video/*"));
                    startChooser(targetIntent);
                }
            } else if (simpleAcceptType.equals("audio/*")) {
                if (capture.equals("microphone")) {
                    startChooser(createAudioCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    startChooser(createMimeTypeIntent("audio/*"));
                } else {
                    targetIntent = createChooserIntent(createAudioCaptureIntent());
                    targetIntent.putExtra(Intent.EXTRA_INTENT, createMimeTypeIntent("audio/*"));
                    startChooser(targetIntent);
                }
            } else {
                // Other types get the openable chooser, which offers all three capture apps plus
                // any openable file.
                startChooser(createOpenableChooserIntent());
            }
        } catch (Exception e) {
            if (debug) {
                Log.e("UploadHandler", "", e);
            }
        }
    }

    /**
     * On ActivityNotFoundException it retries once with the openable chooser; if that also has no
     * handler, only a toast is shown.
     */
    private void startChooser(Intent intent) {
        try {
            activity.startActivityForResult(intent, FILE_SELECTED);
        } catch (ActivityNotFoundException e) {
            // No installed app was able to handle the intent that
            // we sent, so fallback to the default file browser.
            try {
                // Set before the retry so that onResult skips the cancel produced by the failed
                // first start.
                fallbackAttempted = true;
                activity.startActivityForResult(createOpenableChooserIntent(), FILE_SELECTED);
            } catch (ActivityNotFoundException e1) {
                UIUtils.showToast(activity, activity.getText(R.string.uploads_disabled_toast));
            }
        }
    }

    /**
     * Create an intent which opens the camera to capture image.
     *
     * @return The camera intent.
     */
    private Intent createImageCaptureIntent() {
        // Stores the photo under DCIM/browser-photos with a millisecond timestamp name, and
        // records that path in cameraFilePath as a side effect that onResult depends on.
        final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dock = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File file = new File(dock.getAbsolutePath() + File.separator + "browser-photos");
        file.mkdirs();
        cameraFilePath = file.getAbsolutePath() + File.separator
                         + System.currentTimeMillis() + ".jpg";
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
        return i;
    }

    /**
     * Creates an intent that captures an image.
     */
    @SuppressLint("NewApi")
    private Intent createCameraIntent(Uri captureUri) {
        // createCaptureUri returns null when there is no activity, so this surfaces as an
        // IllegalArgumentException to the caller's catch.
        if (captureUri == null) {
            throw new IllegalArgumentException();
        }
        this.capturedUri = captureUri;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Read and write grants let the camera app write into the provider's content URI.
        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                   | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
        // Putting the URI into the clip data is what makes the grant flags apply to it; the label
        // is the same authority string.
        takePictureIntent.setClipData(ClipData.newUri(
                activity.getContentResolver(),
                getAuthority(activity),
                this.capturedUri));
        return takePictureIntent;
    }

    /**
     * Creates a GET_CONTENT intent for the given MIME type.
     */
    private static Intent createMimeTypeIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }

    /**
     * Create a chooser intent to select the source to get a file from.<br/>
     * The source can be the camera, the camcorder, the sound recorder or
     * any openable content (ACTION_GET_CONTENT).
     *
     * @return The chooser intent.
     */
    private Intent createOpenableChooserIntent() {
        // Builds a chooser whose main intent accepts any openable type, with camera, camcorder and
        // recorder offered as initial options.
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        chooser.addCategory(Intent.CATEGORY_OPENABLE);
        chooser.setType("*/*");

        Intent lastIntent = createChooserIntent(
                createImageCaptureIntent(),
                createVideoCaptureIntent(),
                createAudioCaptureIntent());
        lastIntent.putExtra(Intent.EXTRA_INTENT, chooser);
        return lastIntent;
    }

    /**
     * Creates a chooser intent with the specified intents.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        // The title is added only while the activity is still attached; otherwise the chooser uses
        // the system default title.
        if (activity != null) {
            //确定要拍照还是选取文件
            chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources()
                    .getString(R.string.choose_upload_toast));
        }
        return chooser;
    }

    private static Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Creates an intent that captures an audio.
     */
    private static Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Helper method to create a unique file in the app's "captured_media"
     * directory and return its content uri.
     *
     * @param suffix
     * @return
     */
    private Uri createCaptureUri(String suffix) {
        // A null return makes createCameraIntent throw, which sends the multi-URI path to its null
        // answer.
        if (activity == null) {
            return null;
        }
        try {
            // Creates only this one directory level under the app's files dir; a failed mkdir
            // throws.
            File capturedMediaFile = new File(activity.getFilesDir(), "captured_media");
            if (!capturedMediaFile.exists()) {
                boolean b = capturedMediaFile.mkdir();
                if (!b) {
                    throw new RuntimeException("Folder cannot be created.");
                }
            }
            // createTempFile adds a unique part between the timestamp prefix and the suffix, so
            // two captures in the same millisecond still get different files; an IOException is
            // rethrown unchecked.
            File capturedFile = File.createTempFile(
                    String.valueOf(System.currentTimeMillis()),
                    suffix, capturedMediaFile);
            // Uses the same authority that createCameraIntent uses for the clip label.
            return UploadFileProvider.getUriForFile(activity, getAuthority(activity), capturedFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the authority from the package name; for example, "com.example.app" gives
     * "libexportedwebview_com.example.app_UPLOAD".
     */
    public static String getAuthority(Context ctx) {
        String packageName = ctx.getPackageName();
        String authority = "libexportedwebview_" + packageName + "_UPLOAD";
        return authority;
    }
}
