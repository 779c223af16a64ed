package org.evlelix.brand_sdk.e;

import org.galsatia.protocol.FlatTable;

/** A tag (4). */
public final class TagTable extends FlatTable {
}
