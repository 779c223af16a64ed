/*
 * Holds a process-wide keyword table loaded once from the file "s_e_k.dat". The constructor reads
 * the file into trimmed lines with readWordLines and parses each "key|value" line with loadWords.
 * That fills a key-to-value map for getMappedWord and an ordered key list for reportIfKeyword,
 * which logs a search event through SearchEventLogger when a word is a known key. If loading
 * fails, both stay empty.
 */
package org.solrirel.searchlocker.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;

public class SearchWordManager {

    private HashMap<String, String> wordMap = new HashMap<>();
    private List<String> wordList = new ArrayList<>();
    private Context context;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SearchWordManager sInstance;

    private SearchWordManager(Context context) {
        this.context = context;
        try {
            InputStream is = FileUtil.openLatestFile(context, "s_e_k.dat");
            loadWords(readWordLines(is));
        } catch (Exception ignored) {

        }
    }

    /**
     * Only the context passed on the first call is stored and used for loading; later calls return
     * the same instance and ignore their argument.
     */
    public static SearchWordManager getInstance(Context context) {
        if(sInstance == null) {
            synchronized (SearchWordManager.class) {
                if(sInstance == null) {
                    sInstance = new SearchWordManager(context);
                }
            }
        }
        return sInstance;
    }

    private void loadWords(List<String> wordLines) {
        if (wordLines == null) {
            return;
        }

        for (String line : wordLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Only lines that split into exactly two parts are kept. "foo|bar" maps foo to bar,
            // "a|b|c" is skipped, and "a|" is skipped too, because split drops the trailing empty
            // part and leaves one element. A repeated key overwrites its map value but is added to
            // the list again.
            String[] strs = line.split("\\|");
            if (strs.length == 2) {
                wordMap.put(strs[0], strs[1]);
                wordList.add(strs[0]);
            }

        }
    }

    public String getMappedWord(String word) {
        return wordMap != null ? wordMap.get(word) : null;
    }

    /**
     * Logs at most once per call, on the first matching entry, with trigger "search_all"; a word
     * not in the list does nothing.
     */
    public void reportIfKeyword(String word, String fromSource, String detailView, String page) {
        if(wordList != null) {
            int index = wordList.size();
            for(int i = 0; i < index; ++i) {
                if(TextUtils.equals(wordList.get(i), word)) {
                    SearchEventLogger.reportSearchEvent("search_all", word, fromSource, detailView, page);
                    return;
                }
            }
        }
    }

    /**
     * Reads until end of stream or the first exception and returns the trimmed lines read so far,
     * possibly none. The finally block closes the reader chain and the source stream in every
     * case.
     */
    public static final List<String> readWordLines(InputStream in) {
        List<String> lines = new ArrayList<>();
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader);
            String line = null;
            while ((line = br.readLine()) != null) {
                lines.add(line.trim());
            }
        } catch (Exception ignored) {

        } finally {
            Libs.closeIO(br);
            Libs.closeIO(reader);
            Libs.closeIO(in);
        }
        return lines;
    }

}
