package org.solrirel.litebrowser.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.utils.Libs;
import org.solrirel.libexportedwebview.utils.LiteBrowserUtils;

/**
 * File, asset and mime-type helpers of the lite browser.
 */
public class IOUtils {
    public static final String DOWNLOAD_DIR = "/litebrowser/download";

    public static boolean isApkFileType(String name) {
        return "apk".equals(getFileExtention(name));
    }

    public static boolean isAudioFileType(String name) {
        return mimeStartsWith(name, "audio/");
    }

    public static boolean isImageFileType(String name) {
        return mimeStartsWith(name, "image/");
    }

    public static boolean isVideoFileType(String name) {
        return mimeStartsWith(name, "video/");
    }

    private static boolean mimeStartsWith(String name, String prefix) {
        String mime = getMimeType(name);
        return mime != null && mime.startsWith(prefix);
    }

    public static String getMimeType(String name) {
        String ext = getFileExtention(name);
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * Lower-case extension after the last dot ("a.tar.GZ" gives "gz"), or null when there is none.
     */
    public static String getFileExtention(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Extension for a mime type ("image/png" gives "png"), "png" when the type is unknown.
     */
    public static String getFileExtentionFromMimeType(String mimeType) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(ext) ? "png" : ext;
    }

    /**
     * Replaces the characters a file system refuses (\ / : * ? " < > |) by "_".
     */
    public static String filterFileName(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The browser's download folder on external storage, made when missing.
     */
    public static String getDownloadAbsolutePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * An asset's text, or null when it cannot be read.
     */
    public static String loadString(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            Libs.closeIO(in);
        }
    }

    /**
     * A file the app saved in its files dir (e.g. a downloaded rule list), or null.
     */
    public static InputStream loadEncodeInputStream2(Context context, String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            return file.exists() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stream's trimmed lines, without empty ones; the stream is closed.
     */
    public static List<String> parseInputStreamLine(InputStream in) {
        List<String> lines = new ArrayList<String>();
        if (in == null) {
            return lines;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
        } finally {
            Libs.closeIO(in);
        }
        return lines;
    }

    public static Bitmap stringtoBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            Libs.closeIO(out);
        }
    }

    /**
     * Opens the file with the app that handles its mime type.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String mime = getMimeType(file.getName());
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        context.startActivity(intent);
    }

    /**
     * Bytes held by the app's cache dir and the WebView's cache.
     */
    public static long getWebViewCacheSize(Context context) {
        File cache = context.getCacheDir();
        long size = sizeOf(cache);
        if (cache != null && cache.getParentFile() != null) {
            size += sizeOf(new File(cache.getParentFile(), "app_webview/Cache"));
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static String getOverridedSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearCache(Context context) {
        LiteBrowserUtils.clearCache(context);
    }
}
