package proto.sync;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.obvabex.common.env.PropFileImpl;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;
import org.welmero.listener.NeptuneListeners;
import org.welmero.receiver.NeptuneEventReceiver;
import org.welmero.store.FileStore;

import proto.update.RemoteFile;

/**
 * Fetches each file an update reply lists into its store. A file whose md5 does not match is
 * dropped; one already held with that md5 is not fetched again.
 */
public final class RemoteFileSync {

    public interface Accessor {
        int count(Object lib);

        RemoteFile get(Object lib, int i);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** Returns how many files were stored. */
    public static int sync(Context context, Object lib, Accessor accessor) {
        int stored = 0;
        for (int i = 0, n = accessor.count(lib); i < n; i++) {
            RemoteFile file = accessor.get(lib, i);
            String name = file.string(4);
            String url = file.string(10);
            File dir = FileStore.getDirectory(context, file.string(8));
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || dir == null
                    || name.contains("/")) {
                continue;
            }
            File target = new File(dir, name);
            String md5 = file.string(12);
            if (md5 != null && target.exists() && md5.equalsIgnoreCase(md5Of(target))) {
                continue;
            }
            if (fetch(url, target, md5)) {
                stored++;
                PropFileImpl.onFileUpdate(context, name);
                NeptuneListeners.notifyFileUpdate(name, md5);
                NeptuneEventReceiver.fileUpdated(context, name, md5);
            }
        }
        return stored;
    }

    private static boolean fetch(String url, File target, String md5) {
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(response.body().bytes());
            }
            if (md5 != null && !md5.equalsIgnoreCase(md5Of(temp))) {
                temp.delete();
                return false;
            }
            return temp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
            return false;
        }
    }

    private static String md5Of(File file) {
        return Hex.encodeHexString(HashUtil.getFileHash("MD5", file));
    }
}
