package org.evlelix.brand_sdk.e;

import org.galsatia.protocol.FlatTable;

/**
 * One brand ad: id (4), name (6), type (8), width (10), height (12), priority (14), duration (16),
 * url (18), show count (20), tags (22, TagTable), names (24, StringTable), items (26: name,
 * value, type, label, extra strings), version (28).
 */
public final class TableReader extends FlatTable {

    public FlatTable items(int j) {
        return table(new FlatTable(), 26, j);
    }
}
