package com.selritec.residual.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResidualProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private Uri table(String path) {
        return Uri.withAppendedPath(ResidualProvider.getContentUri(context), path);
    }

    private static ContentValues path(String path, String pkg) {
        ContentValues v = new ContentValues();
        v.put("path", path);
        v.put("pkg", pkg);
        return v;
    }

    private String pkgOf(String path) {
        try (Cursor c = resolver.query(ResidualProvider.getPathQueryUri(context), new String[]{"pkg"},
                "path = ?", new String[]{path}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void residualPathsAreAddedReadChangedAndRemovedThroughTheDeclaredAuthority() {
        assertEquals("content://com.residual.provider_com.bellanor.cleaner",
                ResidualProvider.getContentUri(context).toString());
        Uri row = resolver.insert(ResidualProvider.getPathQueryUri(context), path("/sdcard/game", "com.game"));
        assertTrue(row.getLastPathSegment(), Long.parseLong(row.getLastPathSegment()) > 0);
        assertEquals("com.game", pkgOf("/sdcard/game"));

        ContentValues moved = new ContentValues();
        moved.put("pkg", "com.game.hd");
        assertEquals(1, resolver.update(ResidualProvider.getPathQueryUri(context), moved, "path = ?",
                new String[]{"/sdcard/game"}));
        assertEquals("com.game.hd", pkgOf("/sdcard/game"));

        assertEquals(1, resolver.delete(ResidualProvider.getPathQueryUri(context), "path = ?",
                new String[]{"/sdcard/game"}));
        assertNull(pkgOf("/sdcard/game"));
    }

    @Test
    public void aBatchReplacesRowsWithTheSameKeyOnItsThreeBatchTablesOnly() {
        resolver.insert(table("pathquerytmp"), path("/sdcard/a", "old"));
        assertEquals(2, resolver.bulkInsert(table("pathquerytmp"),
                new ContentValues[]{path("/sdcard/a", "new"), path("/sdcard/b", "b")}));
        try (Cursor c = resolver.query(table("pathquerytmp"), new String[]{"pkg"}, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // a plain insert of an existing key is ignored and keeps the row
        resolver.insert(table("pathquerytmp"), path("/sdcard/a", "ignored"));
        try (Cursor c = resolver.query(table("pathquerytmp"), new String[]{"pkg"}, "path = ?",
                new String[]{"/sdcard/a"}, null)) {
            c.moveToFirst();
            assertEquals("new", c.getString(0));
        }

        ContentValues suffix = new ContentValues();
        suffix.put("suffix", ".apk");
        assertEquals(-1, resolver.bulkInsert(table("suffixquery"), new ContentValues[]{suffix}));
        assertEquals(0, resolver.bulkInsert(table("langname"), new ContentValues[0]));
    }

    @Test
    public void rowsComeBackInTheRequestedSortOrder() {
        resolver.insert(table("regpathquery"), path("/sdcard/a", "a"));
        resolver.insert(table("regpathquery"), path("/sdcard/z", "z"));
        try (Cursor c = resolver.query(table("regpathquery"), new String[]{"pkg"}, null, null, "path DESC")) {
            c.moveToFirst();
            assertEquals("z", c.getString(0));
        }
    }

    @Test
    public void anUnknownPathGivesNoCursorAndRefusesWrites() {
        assertNull(resolver.query(table("nothing"), null, null, null, null));
        try {
            resolver.insert(table("nothing"), path("/x", "y"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
