/*
 * Request manager that places its shared cache at the path UMaFileUtils.generateFakeCacheDir
 * builds from the context and the shared name, when external storage qualifies. Otherwise the
 * cache goes in the internal cache dir under mCacheDirName with half the size limit. Because this
 * override never returns null, the base openCache(ctx) fallback is not reached when a shared name
 * is given.
 */
package org.uma.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.android.volley.Cache;

import java.io.File;

import org.obvabex.common.utils.FileUtil;
import org.uma.utils.UMaFileUtils;
import org.uma.volley.InitializeOnceDiskBasedCache;

@SuppressLint("LongLogTag")
public class FakePathRequestManager extends DefaultRequestManager{

    public FakePathRequestManager(Context context,
            String cacheDirName,
            int maxCacheSizeInBytes,
            int connectionType,
            String shareCacheDir){
        // The shared name reaches openCache(ctx, shareCacheDir) through the base constructor; with
        // an empty name the base openCache(ctx) is used instead.
        super(context,cacheDirName,maxCacheSizeInBytes,connectionType,shareCacheDir);
    }


    @Override
    protected Cache openCache(Context ctx, String shareCacheDir){
         File cacheDir = null;
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir. Otherwise use internal cache dir
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            File sdcard = Environment.getExternalStorageDirectory();
            if (null != sdcard && sdcard.exists()) {
                long usableSpace = getUsableSpace(new File(sdcard.getPath()));
                String externalDir = UMaFileUtils.generateFakeCacheDir(ctx, shareCacheDir);
                // Same rule as the base openCache: the storage root must have at least the size
                // limit free.
                if (usableSpace >= mMaxCacheSizeInBytes && externalDir != null) {
                    cacheDir = new File(externalDir);
                }
            }
        }

        // Reached on every external failure; only this fallback directory is passed to
        // FileUtil.makeSurePathExists, while the generated external path is used as returned.
        if(cacheDir == null){
            mMaxCacheSizeInBytes = mMaxCacheSizeInBytes / 2;
            cacheDir = new File(ctx.getCacheDir()
                    .getPath()
                    + File.separator + mCacheDirName);
            FileUtil.makeSurePathExists(cacheDir);
        }
        return new InitializeOnceDiskBasedCache(cacheDir, mMaxCacheSizeInBytes);
    }

}
