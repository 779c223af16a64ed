package org.solrirel.searchlocker.utils;

import android.content.Context;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.utils.FileUtil;

public class ConfigFileReader {

    /**
     * The text of the newest copy of a data file (files dir or asset), or "" when there is none.
     */
    public static String readConfigFile(Context context, String fileName) {
        InputStream is = null;
        try {
            is = FileUtil.openLatestFile(context, fileName);
            return IOUtils.toString(is, "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
