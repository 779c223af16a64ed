/*
 * Reads a compressed asset line by line, passing each line to onLine and calling onEnd after the
 * whole stream is read. The stream uses a nowrap Inflater, so the asset holds raw deflate data
 * with no zlib header. All of this runs inside the constructor, before the subclass constructor
 * body and field initializers.
 */
package org.solrirel.litebrowser.preset.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.obvabex.common.utils.Libs;

abstract class AssetLineReader {

    public AssetLineReader(Context context, String name) {
        loadAsset(context, name);
    }

    private final void loadAsset(Context context, String name) {
        // An empty name counts as an empty asset and still ends; a failed open or read returns
        // without onEnd.
        if (TextUtils.isEmpty(name)) {
            onEnd();
            return;
        }
        InflaterInputStream is = null;
        try {
            is = new InflaterInputStream(context.getAssets().open(name), new Inflater(true));
        } catch (Exception ignored) {
        }
        if (null == is) {
            return;
        }

        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                onLine(line);
            }
            onEnd();
        } catch (Exception ignored) {
        } finally {
            Libs.closeIO(reader);
            Libs.closeIO(isr);
        }
    }

    /* success and complete invoke */
    protected abstract void onEnd();

    /* call line by line if File's line > 0 */
    protected abstract void onLine(String line);

}
