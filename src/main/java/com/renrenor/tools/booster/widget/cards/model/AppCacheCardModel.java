package com.renrenor.tools.booster.widget.cards.model;

import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.selritec.cache.scanner.CacheScanner;

/**
 * Offers to clean one app's cache (WhatsApp, Facebook ...), with the size the scanner found.
 */
public final class AppCacheCardModel extends CardModel {
    public String packageName;
    public CharSequence title;
    public long cacheSize;
    public int fileCount;

    public void update(CacheScanner.PackageSizeInfo info) {
        cacheSize = info.cacheSize;
        fileCount = info.fileCount;
    }

    @Override
    public int getItemType() {
        return 40;
    }
}
