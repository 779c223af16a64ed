/*
 * Holds one credit-exchange goods item and moves it between three forms: server JSON through
 * parse, an Android Parcel through writeToParcel and the Parcel constructor, and a
 * content-provider table through saveToProvider, buildGoods and the two list queries. The provider
 * round trip is lossy: saveToProvider keeps a single image and skips id, status and complete, so
 * buildGoods leaves those at their defaults. Identity comes from goodsId alone, and equals and
 * hashCode both rely on it.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.dao.CreditDBProvider;

public class GoodsModel extends BaseModel implements Parcelable {

    @NotProguard
    public int goodsId;

    @NotProguard
    public String name;

    @NotProguard
    public String type;

    @NotProguard
    public String desc;

    @NotProguard
    public long credit;

    @NotProguard
    public long oriCredit;

    @NotProguard
    public String img;

    @NotProguard
    public int sold;

    @NotProguard
    public int left;

    @NotProguard
    public int status;

    @NotProguard
    public String tag;

    @NotProguard
    public boolean isPreSale;

    @NotProguard
    public boolean isVip;

    @NotProguard
    public int complete;

    @NotProguard
    public long validity;

    @NotProguard
    public List<String> imgs;

    @NotProguard
    public static GoodsModel NOTICE_GOODS = new GoodsModel();
    static {
        // The shared instance is set apart only by goodsId -17. Because equality uses goodsId
        // alone, any goods parsed with id -17 compares equal to it.
        NOTICE_GOODS.goodsId = -17;
    }

    @NotProguard
    public static GoodsModel parse(final JSONObject json) {
        if (json == null) {
            return null;
        }

        GoodsModel model = new GoodsModel();
        // Two separate identifiers are read: goods_id feeds goodsId, and with it equality, while
        // id fills the inherited field.
        model.goodsId = json.optInt("goods_id");
        model.id = json.optInt("id");
        model.type = json.optString("type");
        model.name = json.optString("name");
        model.desc = json.optString("desc");
        model.credit = json.optLong("score");
        model.oriCredit = json.optLong("ori_score");
        model.tag = json.optString("tags");
        model.img = json.optString("img");
        model.sold = json.optInt("sold");
        model.left = json.optInt("left_num");
        // Only an exact 1 sets the flag, so a missing key, 0 or 2 all give false.
        model.isVip = json.optInt("is_vip", 0) == 1;
        // When the key is absent the default is 30*24*60*60 = 2,592,000, the number of seconds in
        // thirty days.
        model.validity = json.optLong("validity", 30 * 24 * 60 * 60);
        model.status = json.optInt("status");
        model.complete = json.optInt("complete", 0);

        // If the imgs key is absent, imgs stays null instead of becoming an empty list. Array
        // slots that are not strings are read with optString.
        JSONArray imgArray = json.optJSONArray("imgs");
        if (imgArray != null) {
            model.imgs = new ArrayList<String>();
            for (int i = 0; i < imgArray.length(); i++) {
                model.imgs.add(imgArray.optString(i));
            }
        }

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Here tag follows
        // desc, and id comes after complete. isPreSale is not written, so a rebuilt copy always
        // has false.
        dest.writeInt(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.tag);
        dest.writeLong(this.credit);
        dest.writeLong(this.oriCredit);
        dest.writeString(this.img);
        dest.writeInt(this.sold);
        dest.writeInt(this.left);
        dest.writeInt(this.status);
        dest.writeInt(this.complete);
        dest.writeInt(this.id);
        // The boolean is sent as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeLong(this.validity);
        dest.writeStringList(this.imgs);
    }

    public GoodsModel() {
    }

    protected GoodsModel(Parcel in) {
        this.goodsId = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.desc = in.readString();
        this.tag = in.readString();
        this.credit = in.readLong();
        this.oriCredit = in.readLong();
        this.img = in.readString();
        this.sold = in.readInt();
        this.left = in.readInt();
        this.status = in.readInt();
        this.complete = in.readInt();
        this.id = in.readInt();
        this.isVip = in.readByte() != 0;
        this.validity = in.readLong();
        // A null imgs list written by writeStringList comes back here as null, not as an empty
        // list.
        this.imgs = in.createStringArrayList();
    }

    public static final Creator<GoodsModel> CREATOR = new GoodsModelCreator();
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GoodsModel other = (GoodsModel) o;
        // Only goodsId is compared. Two items with the same goodsId but different names or prices
        // are equal, which matches hashCode returning goodsId.
        return this.goodsId == other.goodsId;
    }

    @Override
    public int hashCode() {
        return goodsId;
    }

    /**
     * Inserts a row at provider code 104 and returns true whenever the insert call does not throw.
     * The returned Uri is not checked, and any exception gives false.
     */
    public boolean saveToProvider(final Context context) {
        try {
            // The 9 is only an initial capacity hint. Twelve values are put below, and the map
            // grows as needed.
            ContentValues values = new ContentValues(9);
            values.put("goods_id", goodsId);
            values.put("goods_type", type);
            values.put("name", name);
            values.put("score", credit);
            values.put("ori_score", oriCredit);
            values.put("goods_desc", desc);
            values.put("goods_tag", tag);
            values.put("goods_sold", sold);
            values.put("left_num", left);
            values.put("is_vip", isVip ? 1 : 0);
            values.put("validity", validity);
            // The first entry of imgs wins over img. For example, imgs [a, b] with img c stores a.
            if (imgs != null && imgs.size() > 0) {
                values.put("goods_img", imgs.get(0));
            } else {
                values.put("goods_img", img);
            }
            context.getContentResolver().insert(CreditDBProvider.getUriFor(context,
                    104), values);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @NotProguard
    public static GoodsModel buildGoods(final Cursor cursor) {
        // The cursor must already sit on a row. The columns read here mirror the ones
        // saveToProvider writes, so imgs, id, status and complete keep their defaults.
        GoodsModel goods = new GoodsModel();
        goods.goodsId = cursor.getInt(cursor.getColumnIndex("goods_id"));
        goods.type = cursor.getString(cursor.getColumnIndex("goods_type"));
        goods.name = cursor.getString(cursor.getColumnIndex("name"));

        goods.credit = cursor.getLong(cursor.getColumnIndex("score"));
        goods.oriCredit = cursor.getLong(cursor.getColumnIndex("ori_score"));
        goods.desc = cursor.getString(cursor.getColumnIndex("goods_desc"));
        goods.tag = cursor.getString(cursor.getColumnIndex("goods_tag"));
        goods.sold = cursor.getInt(cursor.getColumnIndex("goods_sold"));
        goods.left = cursor.getInt(cursor.getColumnIndex("left_num"));
        goods.img = cursor.getString(cursor.getColumnIndex("goods_img"));
        goods.isVip = cursor.getInt(cursor.getColumnIndex("is_vip")) == 1;
        goods.validity = cursor.getLong(cursor.getColumnIndex("validity"));
        return goods;
    }

    @NotProguard
    public static List<GoodsModel> getVipGoods(final Context context) {
        // Returns null rather than an empty list when the cursor is null or has no rows. If an
        // exception is thrown part way through, the rows built so far are still returned.
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context,
                104), null,
                "is_vip=1",
                null, null);
        List<GoodsModel> goods = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                goods = new ArrayList<GoodsModel>();
                do {
                    goods.add(buildGoods(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // Closing is wrapped in its own try so a failing close cannot replace the list being
            // returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        return goods;
    }

    @NotProguard
    public static List<GoodsModel> getAllGoods(final Context context) {
        // Same flow as getVipGoods but with no filter, so every stored goods row is returned, or
        // null when there are none.
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context,
                104), null,
                null,
                null, null);
        List<GoodsModel> goods = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                goods = new ArrayList<GoodsModel>();
                do {
                    goods.add(buildGoods(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        return goods;
    }
}
