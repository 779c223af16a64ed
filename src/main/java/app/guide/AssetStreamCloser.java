/*
 * Closes an asset input stream by calling its finalize method through reflection. It returns true
 * only if that call returns without throwing, and false for null or non-asset streams.
 */
package app.guide;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.lang.reflect.Method;

public final class AssetStreamCloser {
    public static boolean closeAssetStream(InputStream is){
        boolean success = false;
        if (is != null && is instanceof AssetManager.AssetInputStream) {
            try {
                Method method = AssetManager.AssetInputStream.class
                        .getDeclaredMethod("finalize");
                if(null != method){
                    method.setAccessible(true);
                    method.invoke(is);
                    success = true;
                }
            }catch (Exception ignored){}
        }
        return success;
    }
}
