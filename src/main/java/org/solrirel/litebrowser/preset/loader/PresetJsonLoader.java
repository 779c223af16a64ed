/*
 * Reads the pts_lite.db asset as one JSON document, keeps the valid entries of its ts array and
 * hands them to the listener with type 1 before the constructor returns.
 */
package org.solrirel.litebrowser.preset.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PresetJsonLoader extends AssetLineReader {

    /**
     * Filled during the superclass constructor; having no initializer, it keeps that value when
     * this class's fields are initialized afterwards, while content is reset to empty. Stays null
     * when no entry is valid.
     */
    private List<PresetInfo> presets;
    private String content = "";

    public PresetJsonLoader(Context context, PresetLoadListener listener) {
        super(context, "pts_lite.db");
        if (null != listener) {
            listener.notifyParseFinish(1, presets);
        }
    }

    @Override
    protected final void onLine(String line) {
        // The first line is taken as is; each later line is appended followed by a newline.
        if (TextUtils.isEmpty(content)) {
            content = line;
        } else {
            content += line + "\n";
        }
    }

    @Override
    protected final void onEnd() {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONObject(content).getJSONArray(PresetInfo.TS_LIST);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject node = (JSONObject) array.opt(i);
                    PresetInfo info = new PresetInfo().fromJson(node);
                    if (info.isValidInfo()) {
                        if (null == presets) {
                            presets = new ArrayList<>();
                        }
                        presets.add(info);
                    }
                }
            } catch (JSONException ignored) {

            }
        }
    }
}
