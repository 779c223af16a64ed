package org.evlelix.brand_sdk.e;

import org.galsatia.protocol.FlatTable;

/** A name (4). */
public final class StringTable extends FlatTable {
}
