/*
 * Downloads a file over HTTP and stores its body as the app-private file hosts.txt. download runs
 * synchronously on the calling thread and returns true only after a 2xx response with a non-empty
 * body has been written. It returns false for an empty URL, a missing response or status line, any
 * other status, an empty or unreadable body, a write failure or any exception. readStream buffers
 * the whole body in memory before it is written.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.obvabex.common.net.ManagedHttpClient;
import org.obvabex.common.utils.Libs;

public class CloudFileDownload {

    /**
     * Debug
     */
    public static final boolean DEBUG = false;

    private Context mContext;

    public CloudFileDownload(Context context) {
        mContext = context;
    }

    /**
     * 同步方式下载
     */
    public boolean download(String url) {
        boolean downloadSuccess = false;
        if (!TextUtils.isEmpty(url)) {
            ManagedHttpClient managedHttpClient = new ManagedHttpClient();
            managedHttpClient.setDefaultHttpParams(15000, 20000);
            HttpGet get = new HttpGet(url);
            try {
                HttpResponse response = managedHttpClient.execute(get);
                if (response == null) {
                    return downloadSuccess;
                }
                StatusLine status = response.getStatusLine();
                if (status == null) {
                    return downloadSuccess;
                }
                int code = status.getStatusCode();
                // Only 200 to 299 counts as success; 304 or 404, for example, return false.
                if (code < 200 || code >= 300) {
                    return downloadSuccess;
                }
                HttpEntity httpEntity = response.getEntity();
                InputStream inputStream = httpEntity.getContent();
                byte[] cloudBytes = readStream(inputStream);
                if (cloudBytes != null && cloudBytes.length != 0) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        // MODE_PRIVATE replaces any earlier hosts.txt, so each successful download
                        // overwrites the previous file.
                        fileOutputStream = mContext.openFileOutput("hosts.txt", Context.MODE_PRIVATE);
                        fileOutputStream.write(cloudBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        inputStream.close();
                        return downloadSuccess;
                    } finally {
                        Libs.closeIO(fileOutputStream);
                    }
                } else {
                    inputStream.close();
                    return downloadSuccess;
                }
                inputStream.close();
                httpEntity.consumeContent();
                downloadSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The client is closed on every path, including the early returns inside the try.
                managedHttpClient.close();
            }
        }
        return downloadSuccess;
    }

    /**
     * Reads one byte at a time until -1. An empty stream yields an empty array, and a read error
     * yields null and drops the bytes already read; download treats both as failure.
     */
    private static byte[] readStream(InputStream in) {
        byte[] response = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            for (int i = in.read(); i != -1; i = in.read()) {
                bo.write(i);
            }
            response = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
