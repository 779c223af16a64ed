package org.solrirel.redirect;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;
import org.solrirel.libexportedwebview.utils.UrlUtils;

/**
 * Maps domain fragments to replacement URLs and loads the mapped URL into a WebView whose current
 * domain contains one of the fragments.
 */
public class PageVisitTracker {
    private HashMap<String, String> urlRules = new HashMap<>();
    private String currentUrl = "";

    private Context appContext;

    public PageVisitTracker(Context context) {
        // Holds the application context rather than the caller's, so an Activity passed in is not
        // kept alive.
        this.appContext = context.getApplicationContext();
        // Rules are read once per instance and never reloaded.
        loadRules(context);
    }

    public final void trackPage(WebView webView) {
        String redirectUrl;
        if (webView == null) {
            return;
        }
        // Only the domain is matched, so path and query play no part.
        String url = UrlUtils.getDomainName(webView.getUrl());
        if (urlRules != null && !TextUtils.isEmpty(url)) {
            redirectUrl = null;
            for (Map.Entry<String, String> entry : urlRules.entrySet()) {
                redirectUrl = url.contains(entry.getKey()) ? entry.getValue() : redirectUrl;
            }
            // With no match, or an empty mapped value, the page is left as it is.
            if (!TextUtils.isEmpty(redirectUrl)) {
                webView.loadUrl(redirectUrl);
                return;
            }
            return;
        }

    }

    private void loadRules(Context context) {
        InflaterInputStream in;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        // Inflater(true) reads raw deflate data with no zlib header; any failure to open leaves
        // the rule map empty.
        try {
            in = new InflaterInputStream(FileUtil.openLatestFile(context, "s_w_j_n.dat"), new Inflater(true));
        } catch (Exception e) {
            in = null;
        }
        if (in != null) {
            // A read error keeps the rules parsed before it.
            try {
                reader = new InputStreamReader(in, "UTF-8");
                bufferedReader = new BufferedReader(reader);
                while (true) {

                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // each line is "domain######url"
                    line = line.trim();
                    // split drops trailing empty parts, so "domain######" has length 1 and is
                    // skipped; parts after the second are ignored, and a repeated domain replaces
                    // the earlier value.
                    String[] split = line.split("######");
                    if (split.length >= 2) {
                        urlRules.put(split[0], split[1]);
                    }
                }
            } catch (Exception e) {
            } finally {
                Libs.closeIO(bufferedReader);
                Libs.closeIO(reader);
            }
        }
    }

}
