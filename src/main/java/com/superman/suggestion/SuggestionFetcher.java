package com.superman.suggestion;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.obvabex.common.env.PropFileImpl;
import org.obvabex.common.thread.ThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the suggestion server (key "suggest_url" of s_suggest.prop) for the suggestions of a key
 * under a search engine: GET url?q=key&se=engine, answered by a JSON array of
 * {"title", "url"} objects.
 */
public class SuggestionFetcher {
    public static final String PROP_FILE = "s_suggest.prop";

    public void requestSuggestions(final Context context, final String key, final String seName,
                                   final SuggestionCallback callback) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<SuggestionResult> results = new ArrayList<>();
                if (!TextUtils.isEmpty(key)) {
                    try {
                        results = fetch(appContext, key, seName);
                    } catch (Exception e) {
                        results.clear();
                    }
                }
                if (callback != null) {
                    callback.onSuggestions(key, results);
                }
            }
        });
    }

    private static List<SuggestionResult> fetch(Context context, String key, String seName) throws Exception {
        String server = new PropFileImpl(context, PROP_FILE, "utf-8", false).get("suggest_url");
        Uri uri = Uri.parse(server).buildUpon()
                .appendQueryParameter("q", key)
                .appendQueryParameter("se", seName == null ? "" : seName)
                .build();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        List<SuggestionResult> results = new ArrayList<>();
        InputStream is = null;
        try {
            is = connection.getInputStream();
            JSONArray array = new JSONArray(IOUtils.toString(is, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SuggestionResult result = new SuggestionResult(item.getString("title"));
                result.url = item.optString("url", null);
                results.add(result);
            }
        } finally {
            IOUtils.closeQuietly(is);
            connection.disconnect();
        }
        return results;
    }
}
