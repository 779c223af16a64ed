/*
 * Loads presets for a source type and exposes them sorted by position. For type 1 the constructor
 * builds a PresetJsonLoader, which reports back synchronously through notifyParseFinish, and then
 * copies and sorts the result; any other type leaves the list empty.
 */
package org.solrirel.litebrowser.preset.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PresetLoadHelper implements PresetLoadListener {

    private List<PresetInfo> parsedPresets;
    private List<PresetInfo> presetList = new ArrayList<>();

    public PresetLoadHelper(Context context, int fromType) {
        switch (fromType) {
            case 1:
                 new PresetJsonLoader(context, this);
                 collectPresets();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void notifyParseFinish(int fromType, List<T> T) {
        switch (fromType) {
            case 1:
                parsedPresets = (List<PresetInfo>) T;
                break;
            default:
                break;
        }
    }

    private final void collectPresets() {
        if (null != parsedPresets) {
            for (PresetInfo info : parsedPresets) {
                presetList.add(info);
            }
            Collections.sort(presetList, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    PresetInfo info1 = (PresetInfo) o1;
                    PresetInfo info2 = (PresetInfo) o2;
                    // Ascending by position; equal positions keep their order, since the sort is
                    // stable.
                    return info1.position == info2.position
                            ? 0 : info1.position < info2.position ? -1 : 1;
                }
            });
        }
    }

    public final List<PresetInfo> getPresetList() {
        return presetList;
    }

}
