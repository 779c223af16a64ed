/*
 * Stores string values as files in a cache directory, one file per key, named by
 * ConvertUtil.getMD5 of the key. putCache writes each value Base64-encoded as UTF-8 text and
 * getCache reverses that. hasCache, deleteCache and clearCache all resolve the same directory
 * through getCacheDir. That method prefers external cache storage when it is mounted and falls
 * back to internal cache. The singleton keeps only an application context.
 */
package org.ellalor.credit.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.FileUtil;

public class CacheHelper {


    public static final String KEY_CREDIT_CENTER = "credit_center";



    Context               context;
    static volatile CacheHelper cacheHelper;

 private CacheHelper(Context context) {
        if (context != null) {
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
        }
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance whatever they pass.
     */
    public static CacheHelper getInstance(Context context) {
        if (cacheHelper == null) {
            synchronized (CacheHelper.class) {
                if (cacheHelper == null) {
                    cacheHelper = new CacheHelper(context);
                }
            }
        }
        return cacheHelper;
    }

    private boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * External cache is used only when that directory exists and the storage state is
     * MEDIA_MOUNTED, otherwise internal cache; either way the result is the "credit" subdirectory,
     * created on demand, so each cache call may touch the filesystem.
     */
    private File getCacheDir() {
        File cacheDir = null;
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null && hasSDCard()) {
            cacheDir = externalCacheDir;
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File videoCache = new File(cacheDir, "credit");
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }
        return videoCache;
    }

    public boolean hasCache(String key) {
        boolean hasCache = false;
        if (!TextUtils.isEmpty(key)) {
            String name = ConvertUtil.getMD5(key);
            File file = new File(getCacheDir(), name);
            // A zero-length file counts as no cache, while getCache reads any file that exists.
            if (file.exists() && file.length() > 0) {
                hasCache = true;
            }
        }
        return hasCache;
    }

    public boolean putCache(String key, String value) {
        try {
            boolean success = false;
            BufferedSink ok = null;
            try {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    // The finally block still runs here, but ok is null so nothing is closed.
                    return false;
                }
                String name = ConvertUtil.getMD5(key);
                File file = new File(getCacheDir(), name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Okio.sink opens the file for writing from the start, so a new value replaces the
                // old one rather than appending.
                ok = Okio.buffer(Okio.sink(file));
                // values are stored Base64-encoded
                ByteString byteString = ByteString.encodeUtf8(value);
                // Example: the value "hi" is written as the text "aGk=".
                ok.writeString(byteString.base64(), Charset.forName("UTF-8"));
                ok.flush();
                success = true;
            } finally {
                if (ok != null){
                    ok.close();
                }
            }
            return success;
        } catch (Throwable e) {
            // IOExceptions from createNewFile, writing or close reach the caller unchanged, even
            // though putCache declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    public String getCache(String key) throws IOException {
        String result = null;
        BufferedSource source = null;
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            String name = ConvertUtil.getMD5(key);
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                source = Okio.buffer(Okio.source(file));
                String encoded = source.readString(Charset.forName("UTF-8"));
                // Example: a file containing "aGk=" decodes back to "hi"; a missing file leaves
                // result null.
                result = ByteString.decodeBase64(encoded).utf8();
            }
        } finally {
            if (source != null)
            source.close();
        }
        return result;
    }

    public void deleteCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            String name = ConvertUtil.getMD5(key);
            File file = new File(getCacheDir(), name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void clearCache() throws IOException {
        // The whole "credit" directory goes to FileUtil.deleteDirectory, covering every key at
        // once; the next getCacheDir call recreates the directory if it is gone.
        FileUtil.deleteDirectory(getCacheDir());
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so thrown is rethrown as-is; the RuntimeException return type
        // only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
