/*
 * Reads scene settings from remote config: a list of push URLs and whether the current local time
 * is in a show window. Both fall back to built-in defaults when the config value is empty.
 */
package scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import config.remote.CardRemoteConfig;

/**
 * 此类用于场景相关的配置解析
 */

public final class SceneConfig {

    public static String[] getPushUrls(@NonNull Context context) {
        String[] urlsRet = null;
        CardRemoteConfig config = CardRemoteConfig.getInstance(context);
        String urls = config.getConfigString("g.sc.data",
                "uGJO0yK", ",http://games.cdn.example/06/");
        if (TextUtils.isEmpty(urls)) {
            urls = ",http://games.cdn.example/06/";
        }

        if (!TextUtils.isEmpty(urls)) {
            try {
                String[] group = urls.split(";");
                // A value such as ";" splits to an empty array, so the result stays null.
                if (group.length != 0) {
                    String targetGroup;
                    if (group.length > 1) {
                        Random rand = new Random();
                        targetGroup = group[rand.nextInt(group.length)];
                    } else {
                        targetGroup = group[group.length - 1];
                    }
                    // A chosen group with no comma yields null rather than a one-element array.
                    if (targetGroup.contains(",")) {
                        urlsRet = targetGroup.split(",");
                        int length = urlsRet.length;
                    }
                }
            } catch (Exception e) {
            }
        }

        return urlsRet;
    }

    /**
     * Compares the current "HH:mm" time as text against ';'-separated entries. This works because
     * both strings are zero-padded and the same width. The first matching entry returns true; no
     * match or a parse failure returns false.
     */
    public static boolean isInShowWindow(@NonNull Context context) {
        CardRemoteConfig config = CardRemoteConfig.getInstance(context);
        String window = config.getConfigString("g.sc.show.time",
                "yFLdrp", "19:00");
        if (TextUtils.isEmpty(window)) {
            window = "19:00";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        String currentTime = formatter.format(new Date());
        if (!TextUtils.isEmpty(window)) { // 这里效验时间的合法性
            try {
                String[] group = window.split(";");
                if (group.length != 0) {
                    for (String g : group) {
                        if (!g.contains(",")) { // 没有","的，则匹配开始时间
                            // A lone time means "from then until midnight". Example: with the
                            // default "19:00", 19:00 to 23:59 match.
                            if (currentTime.compareTo(g) >= 0) {
                                return true;
                            }
                        } else {
                            // keep empty parts so open ranges like "20:00," give two parts
                            String[] s = g.split(",", -1);
                            // Entries with more than one comma are skipped.
                            if (s.length != 2) {
                                continue;
                            }
                            if (g.endsWith(",") && currentTime.compareTo(s[0]) >= 0) {
                                return true;
                            } else if (g.startsWith(",") && currentTime.compareTo(s[1]) <= 0) {
                                return true;
                            } else if (currentTime.compareTo(s[0]) >= 0 && currentTime.compareTo(s[1]) <= 0) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        return false;
    }
}
