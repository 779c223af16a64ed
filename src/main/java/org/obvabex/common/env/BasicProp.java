package org.obvabex.common.env;

import android.content.Context;

/**
 * A UTF-8 prop file of the app: the newest of the asset and its copy in the files dir.
 */
public class BasicProp extends PropFileImpl {

    public BasicProp(Context context, String fileName) {
        super(context, fileName, "utf-8", false);
    }

    public BasicProp(Context context, String fileName, String charset) {
        super(context, fileName, charset, false);
    }
}
