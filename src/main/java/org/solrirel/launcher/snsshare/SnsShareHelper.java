package org.solrirel.launcher.snsshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.utils.FileUtil;
import org.solrirel.launcher.util.Utils;

/**
 * Builds the list of share targets and sends text or image share intents to one app or to the
 * system chooser.
 */
@SuppressWarnings("unused")
public class SnsShareHelper {
    public static final boolean DEBUG = false;

    /**
     * Fallback SMS packages, used only when no default SMS package is reported.
     */
    private static final String[] smsPackages = new String[] {
            "com.google.android.talk",
            "com.android.mms",
    };

    /**
     * Packages accepted as text share targets.
     */
    private static final String[] shareablePackages = new String[] {
            "com.facebook.katana",
            "com.tencent.mm",
            "com.sina.weibo",
            "com.google.android.apps.plus",
            "com.twitter.android",
            "com.android.email",
            "com.google.android.gm",
    };

    /**
     * Returns null when nothing handles the send intent, otherwise a possibly empty list sorted by
     * display label. In picture mode only imageSharePackages qualify; in text mode
     * shareablePackages plus the first SMS app.
     */
    public static List<ResolveInfo> getShareAppList(Context context, boolean isPic) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isPic ? "image/*" : "text/plain");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> appsInfoList = packageManager.queryIntentActivities(intent, 0);
        List<ResolveInfo> list = null;
        if (appsInfoList != null && !appsInfoList.isEmpty()) {
            list = new ArrayList<ResolveInfo>();
            int size = appsInfoList.size();
            // only the first SMS app is added
            boolean isMsgParsed = false;
            for (int j = 0; j < size; j++) {
                ResolveInfo resolveInfo = appsInfoList.get(j);
                if(resolveInfo == null){
                    continue;
                }
                String packageName = resolveInfo.activityInfo.packageName;
                // This one activity of an allowed package is always left out, matched by class
                // name.
                if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(resolveInfo.activityInfo.name)) {
                    continue;
                }
                if (isPic) {
                    for (String p : imageSharePackages) {

                        if (p.equals(packageName)) {
                            list.add(resolveInfo);
                            break;
                        }
                    }
                    // In picture mode only the image list decides, so the SMS rule is never
                    // applied.
                    continue;
                }
                if (!isMsgParsed && isSmsApp(context, packageName)) {
                    isMsgParsed = true;
                    list.add(resolveInfo);
                    continue;
                }
                for (String p : shareablePackages) {
                    if (p.equals(packageName)) {
                        list.add(resolveInfo);
                        break;
                    }
                }
            }
            Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
        }
        return list;
    }

    public static void shareBySystem(Context context, String msg, String subject, Uri uri) {
        boolean hasMsg;
        hasMsg = !TextUtils.isEmpty(msg);
        boolean hasSubject;
        hasSubject = !TextUtils.isEmpty(subject);
        Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            if (hasMsg) {
                intent.putExtra("sms_body", msg);
                intent.putExtra("content", msg);
            }
        } else {
            intent.setType("text/plain");
        }

        if (hasSubject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        }

        if (hasMsg) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void share(Context context, String packageName, String msg, String subject, Uri uri) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The stream is attached only for packages not excluded here, and the SMS app gets
            // text only. For the package checked next, the stream is attached but the type stays
            // text/plain.
            if (uri != null
                    && !"com.facebook.katana".equals(packageName)
                    && !"com.twitter.android".equals(packageName)
                    && !isSmsApp(context, packageName)
                    && !"com.tencent.mm".equals(packageName)) {
                if (!"com.google.android.apps.plus".equals(packageName)) {
                    intent.setType("image/*");
                }
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            }

            boolean hasSubject;
            hasSubject = !TextUtils.isEmpty(subject);
            if (hasSubject) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            boolean hasMsg;
            hasMsg = !TextUtils.isEmpty(msg);
            // The same message goes under three keys because receiving apps read different ones.
            if (hasMsg) {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                intent.putExtra("sms_body", msg);
                intent.putExtra("content", msg);
            }

            // Limits resolution to this package; if it has no matching activity, startActivity
            // throws and the system chooser is offered instead.
            intent.setPackage(packageName);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            shareBySystem(context, msg, subject, uri);
        }
    }

    /**
     * Prefers the system default SMS package and uses smsPackages only when none is reported; p
     * must not be null when a default exists.
     */
    private static boolean isSmsApp(Context context, final String p) {
        String sms = Utils.getDefaultSmsPackage(context);
        if (TextUtils.isEmpty(sms)) {
            for (String s : smsPackages) {
                if (s.equals(p)) {
                    return true;
                }
            }
            return false;
        }
        return p.equals(sms);
    }

    private static final String[] imageSharePackages = new String[] {
            "com.facebook.katana",
            "com.pinterest",
            "com.path",
            "com.instagram.android",
            "com.twitter.android",
    };

    /**
     * Draws pic onto an RGB_565 copy at two bytes per pixel, e.g. 100x100 takes 20,000 bytes
     * against 40,000 for ARGB_8888. Returns a file Uri, or null on any failure; pic itself is not
     * recycled.
     */
    public static Uri getSharedPicUri(Context context, Bitmap pic) {
        Uri resultUri = null;
        Bitmap tempBitmap = null;
        try {
            // 用RGB565格式复制
            tempBitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(tempBitmap);
            c.drawBitmap(pic, 0, 0, null);
            File file = compressShareImage(context, tempBitmap);
            if (null != file) {
                resultUri = Uri.fromFile(file);
            }
        } catch (Throwable t) {
        }
        // saveFile has usually recycled the copy already, and the isRecycled check prevents a
        // second recycle.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        return resultUri;
    }

    /**
     * Deletes the old share.jpg and every file in the temp folder before writing, so only the
     * newest image remains. Returns null when there is no external data folder or the save fails.
     */
    public static File compressShareImage(Context ctx, Bitmap bmp) {
        String dataDir = Utils.getExternalDataStoreDir();
        if (!TextUtils.isEmpty(dataDir)) {
            File sdcardFile = new File(dataDir);
            File file = new File(sdcardFile, "share.jpg");
            if (file.exists()) {
                file.delete();
            }
            String path = new StringBuilder(dataDir).append("/").append("LITE_BROWSER_SHARE_TEMP").append("/")
                    .toString();
            File dir = new File(path);
            if (dir.exists()&&dir.isDirectory()) {
                File[] listFiles = dir.listFiles();
                for(File f:listFiles){
                    if(f!=null&&f.exists()){
                        f.delete();
                    }
                }
            }
            FileUtil.makeSurePathExists(path);
            // Locale.US keeps the digits ASCII on every device, giving names like
            // yyyy_MM_dd_HH_mm_ss.jpg with one-second resolution.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            String format1 = format.format(new Date());
            File sCompressedFile = new File(path, format1 + ".jpg");
            try {
                boolean saveFile = saveFile(bmp, sCompressedFile.getAbsolutePath());
                return saveFile ? sCompressedFile : null;
            } catch (Exception e) {
            }
        }

        return null;
    }


    /**
     * Writes bm as JPEG at quality 100 and recycles it in every case, so callers must not use it
     * afterwards; a null bitmap returns false.
     */
    public static boolean saveFile(Bitmap bm, String path) {
        if (bm == null) {
            return false;
        }
        boolean saved = false;
        try {
            File localImgFile = new File(path);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(localImgFile);
            } catch (Exception e1) {
                return false;
            }
            // 16384 bytes is a 16 KB write buffer.
            BufferedOutputStream bos = new BufferedOutputStream(fos, 16384);
            saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            try {
                bos.flush();
                bos.close();
            } catch (Exception e) {
                saved = false;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    saved = false;
                }
            }
        } catch (Exception e) {
            saved = false;
        } finally {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        return saved;
    }

}
