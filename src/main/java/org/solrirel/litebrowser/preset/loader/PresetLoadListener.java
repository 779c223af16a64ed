/*
 * Callback through which a loader returns its parsed list, tagged with a source type.
 */
package org.solrirel.litebrowser.preset.loader;

import java.util.List;

interface PresetLoadListener {

    /*提供不同类型的结果回调*/
    <T>void notifyParseFinish(int fromType, List<T> T);

}
