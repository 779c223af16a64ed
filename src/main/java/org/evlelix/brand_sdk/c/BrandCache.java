/*
 * Keeps the raw ad response bytes in a private app file and reads them back off the UI thread.
 * saveData and loadAsync each run their file work on a Bolts background task. The write also
 * records the byte count in SharedPref, and readData uses that count to size its read buffer.
 * loadAsync hands the bytes to a single static callback on the UI thread and always returns null
 * itself.
 */
package org.evlelix.brand_sdk.c;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.bridevo.sharedpref.SharedPref;

public final class BrandCache {
	/**
	 * Only the latest callback passed to loadAsync is kept. The continuation reads this field when
	 * it runs, so a second call made before the first read finishes sends both results to the
	 * newer callback.
	 */
	private static DataCallback callback = null;
    public static void saveData(final byte[] data, final Context context) {
		Task.callInBackground(new Callable<Object>() {
			@Override
			public final Object call() throws Exception {
				BrandCache.writeData(data, context);
				return null;
			}
		});
    }

	public static synchronized byte[] loadAsync(Context context, DataCallback callback) {
		BrandCache.callback = callback;
		Task.callInBackground(new Callable<byte[]>() {
			@Override
			public final byte[] call() throws Exception {
				return BrandCache.readData(context);
			}
		}).continueWith(new Continuation<byte[], byte[]>() {
			@Override
			public final byte[] then(Task<byte[]> task) throws Exception {
				if (BrandCache.callback != null)
					BrandCache.callback.onData(task.getResult());
				return task.getResult();
			}
		}, Task.UI_THREAD_EXECUTOR);
		return null;
	}

    public interface DataCallback {
        void onData(byte[] data);
    }

	private static synchronized void writeData(byte[] data, Context context) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput("sw_flat_data", Context.MODE_PRIVATE);
			// The size is stored before the bytes are written, so it is recorded even if the write
			// then fails.
			SharedPref.setLongVal(context, "brand_ad_file_name", "sw.data.size", data.length);
            fileOutputStream.write(data);
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
	}

    private static synchronized byte[] readData(Context context) {
		// the buffer is sized by the length stored at the last write
		long datasize = SharedPref.getLong(context, "brand_ad_file_name", "sw.data.size", 20480);
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput("sw_flat_data");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[(int) datasize];
            int n;
            // The loop reads until end of file, so a file longer than the stored size is still
            // read whole, in several chunks.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached on a missing file, as before the first save, or on a read error; the null result
        // is skipped by BrandLoader.refresh.
        return null;
	}
}
