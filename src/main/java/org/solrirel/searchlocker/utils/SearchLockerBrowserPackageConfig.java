/*
 * Loads, from s_locker_package.dat, the package names of browsers, SDK hosts and launchers that
 * can open search URLs. init reads the file line by line and keeps key=value lines for the three
 * known keys. It splits each value on ';' and decrypts each part into the matching list. The lists
 * stay empty until init runs, and SearchLockerUtils.openUrl reads them to choose where to send a
 * URL.
 */
package org.solrirel.searchlocker.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;

/**
 * 浏览器包名配置
 */
public class SearchLockerBrowserPackageConfig {
    private static SearchLockerBrowserPackageConfig instance;
    private static boolean debug = false;
    private Context context;
    /**
     * Filled only by init, and returned by reference from their getters.
     */
    private List<String> browserList = new ArrayList<>();
    private List<String> sdkList = new ArrayList<>();
    private List<String> launcherList = new ArrayList<>();


    /**
     * Stores the context it is first given; later calls ignore their argument.
     */
    public static SearchLockerBrowserPackageConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchLockerBrowserPackageConfig.class) {
                if (instance == null) {
                    instance = new SearchLockerBrowserPackageConfig(context);
                }
            }
        }
        return instance;
    }

    private SearchLockerBrowserPackageConfig(Context context) {
        this.context = context;
    }

    /**
     * Trims each line. A read error ends reading and returns the lines gathered so far, and the
     * reader chain and the stream are closed in every case.
     */
    private static List<String> readLines(InputStream is) {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        List<String> ret = new ArrayList<>();
        try {
            inputStreamReader = new InputStreamReader(is);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                ret.add(line.trim());
            }
        } catch (Exception e) {
            if (debug) {
                Log.e("PackageConfig", "parseInputStream ", e);
            }
        } finally {
            Libs.closeIO(reader);
            Libs.closeIO(inputStreamReader);
            Libs.closeIO(is);
        }
        return ret;
    }

    /**
     * Example: the value a;b;c gives three parts, each passed to DesCipherUtils.decryptString. A
     * part that throws or decrypts to empty is dropped, so the list can end up shorter than the
     * number of parts.
     */
    private static void parseListEntries(String strings, List<String> list) {
        if (!TextUtils.isEmpty(strings)) {
            String[] actions = strings.split(";");
            if (actions.length > 0) {
                for (String action : actions) {
                    String temp = null;
                    try {
                        temp = DesCipherUtils.decryptString(action);
                    } catch (Exception e) {
                        temp = null;
                        if (debug) {
                            Log.i("PackageConfig", "createList ERROR: " + e);
                        }
                    }
                    if (!TextUtils.isEmpty(temp)) {
                        list.add(temp);
                    }
                }
            }
        }
    }

    private void parseConfigLines(List<String> lines) {
        if (lines != null) {
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    // Only lines that split into exactly two parts are used. key= with nothing
                    // after it yields one part and a value holding another '=' yields three, so
                    // both are skipped. Unknown keys are ignored.
                    String[] splits = line.split("=");
                    if (splits.length == 2) {
                        String item = splits[0];
                        if (TextUtils.equals(item, "browser_list")) {
                            parseListEntries(splits[1], browserList);
                        } else if (TextUtils.equals(item, "sdk_list")) {
                            parseListEntries(splits[1], sdkList);
                        } else if (TextUtils.equals(item, "launcher_list")) {
                            parseListEntries(splits[1], launcherList);
                        }
                    }
                }
            }
        }
    }

    public List<String> getBrowserList() {
        return browserList;
    }

    public List<String> getLauncherList() {
        return launcherList;
    }

    /**
     * Returns a new list on each call; the order browsers, launchers, SDK hosts sets the
     * install-check priority in openUrl.
     */
    public List<String> getPackageList() {
        List<String> packageNameLst = new ArrayList<>();
        packageNameLst.addAll(browserList);
        packageNameLst.addAll(launcherList);
        packageNameLst.addAll(sdkList);
        return packageNameLst;
    }

    public List<String> getSDKList() {
        return sdkList;
    }

    /**
     * Appends to the lists without clearing them, so calling it again adds the entries a second
     * time. Any failure while opening or parsing is swallowed.
     */
    public void init() {
        try {
            InputStream is = null;
            // The external-storage copy is tried only while debug is set; otherwise the file comes
            // from FileUtil.openLatestFile.
            if (debug) {
                try {
                    String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (sdCard != null) {
                        is = new FileInputStream(FileUtil.pathAppend(sdCard, "s_locker_package.dat"));
                        Log.i("PackageConfig", "Load from SD.");
                    }
                } catch (Exception e) {
                    is = null;
                }
            }

            if (is == null) {
                is = FileUtil.openLatestFile(context, "s_locker_package.dat");
            }

            List<String> lines = readLines(is);
            parseConfigLines(lines);
        } catch (Exception ex) {
            if (debug) {
                Log.e("PackageConfig", "", ex);
            }
        }
    }


}
