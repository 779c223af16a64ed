/*
 * Describes one credit activity entry. parse builds it from a JSON object, and the activity rows
 * are stored and read through the CreditDBProvider URI for code 106. saveToDB writes the fields
 * under the same column names that fromCursor reads back: id goes in as actives_id, type as
 * goods_type and icon as icon_url. Renaming a column on one side without the other breaks the
 * round trip.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.dao.CreditDBProvider;

public class CreditActive extends BaseModel {

    @NotProguard
    public String icon;
    @NotProguard
    public int iconResId;
    @NotProguard
    public String name;
    @NotProguard
    public int nameResId;
    @NotProguard
    public String url;
    @NotProguard
    public int type;

    /**
     * optInt and optString do not throw, so a missing key gives 0 or an empty string and a sparse
     * object still yields a model. Only a null argument returns null. iconResId and nameResId are
     * left at 0.
     */
    @NotProguard
    public static CreditActive parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CreditActive active = new CreditActive();
        active.type = jsonObject.optInt("type");
        active.name = jsonObject.optString("name");
        active.url = jsonObject.optString("url");
        active.icon = jsonObject.optString("icon");
        active.id = jsonObject.optInt("id");
        return active;
    }

    /**
     * Returns true whenever insert does not throw. The Uri that insert returns is not examined,
     * and every exception becomes false.
     */
    public boolean saveToDB(Context context) {
        ContentValues values = new ContentValues();
        values.put("actives_id", this.id);
        values.put("name", this.name);
        values.put("goods_type", this.type);
        values.put("url", this.url);
        values.put("icon_url", this.icon);
        try {
            context.getContentResolver().insert(CreditDBProvider.getUriFor(context, 106), values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when the query gives no cursor or no rows. Rows
     * collect in a local list that is published only after the loop ends, so an exception partway
     * through the read also gives null, never a partial list. The cursor is closed once it is
     * obtained.
     */
    @NotProguard
    public static List<CreditActive> getActivesFromDB(Context context) {
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 106), null, null, null, null);
        List<CreditActive> actives = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    List<CreditActive> loaded = new ArrayList<CreditActive>();

                    do {
                        loaded.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                    actives = loaded;
                }
            } catch (Exception e) {
                // ignore
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return actives;
    }

    /**
     * Reads the cursor's current row by column name, using the reverse of the mapping in saveToDB.
     * The caller must have moved the cursor onto a row first.
     */
    private static CreditActive fromCursor(Cursor cursor) {
        CreditActive active = new CreditActive();
        active.id = cursor.getInt(cursor.getColumnIndex("actives_id"));
        active.type = cursor.getInt(cursor.getColumnIndex("goods_type"));
        active.name = cursor.getString(cursor.getColumnIndex("name"));
        active.icon = cursor.getString(cursor.getColumnIndex("icon_url"));
        active.url = cursor.getString(cursor.getColumnIndex("url"));
        return active;
    }
}
