/*
 * Stores small settings as string rows in a content provider table reached through
 * CreditDBProvider.getUriFor(context, 105), using the columns share_key and share_value. getValue
 * and setValue do the single query and insert; the typed getters and putters convert to and from
 * strings around them and fall back to a default when a row is missing or cannot be parsed.
 * Order-type entries share the key prefix credit.valid.type_ followed by the type, so they can be
 * read, removed one at a time, or removed together with a LIKE pattern.
 */
package org.ellalor.credit.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.dao.CreditDBProvider;

@NotProguard
public class CreditScoreFactory {

    private final static String TAG = "CreditScoreFactory";

    private static final String KEY_SCORE = "key_score";

    public static final String KEY_INVITE_CODE = "key_invite_code";

    public static final String KEY_RECEIVE_INVITE_CODE = "key_receive_invite_code";

    public static final String KEY_INVITE_URL = "key_invite_url";

    public static final String KEY_LAST_GOODS_UPDATE_TIME = "key_goods_update_time";

    /**
     * 记录上次更新任务列表时间
     */
    public static final String KEY_LAST_TASKLIST_UPDATE_TIME = "key_tasklist_update_time";

    public static final String KEY_LAST_AUTO_PUSH_TASK = "key_auto_push_task";

    public static final String KEY_LAST_ACTIVE_PUSH_TASK = "key_last_active_push_task";

    /**
     * 记录服务器时间
     */
    public static final String KEY_SERVER_TIME = "key_server_time";

    /**
     * 缓存文件时间
     */
    public static final String KEY_CACHE_TIME = "key_cache_time_";

    /**
     * 记录本地订单最后一次更新时间
     */
    public static final String KEY_LAST_VALID_ORDER_UPDATE_TIME = "key_credit.valid_update_time";
    public static final String KEY_LAST_VIP_ORDER_UPDATE_TIME = "key_credit.vip_update_time";

    public static final int KEY_VIP_TYPE = 137;


    /**
     * 获取用户积分
     */
    @NotProguard
    public static long getScore(Context context) {
        // Yields 0 when no score row exists or its text is not a valid long.
        return getLong(context, KEY_SCORE, 0L);
    }

    /**
     * 设置用户分，提供给外部设置积分
     */
    @NotProguard
    public static boolean setScore(Context context, long score) {
        return putLong(context, KEY_SCORE, score);
    }

    /**
     * Yields 0 when the key is missing, because Integer.valueOf(null) throws NumberFormatException
     * and that is caught here. Non-numeric text such as "abc" is handled the same way.
     */
    public static Integer getIntValue(Context context, String key) {
        String value = getValue(context, key);
        int res = 0;
        try {
            res = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return res;
    }

    /**
     * A missing or empty value returns def directly. Text such as "12x" fails to parse and also
     * returns def, while "42" returns 42.
     */
    public static Long getLong(Context context, String key, long def) {
        String value = getValue(context, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return def;
    }

    /**
     * Boolean.valueOf does not throw and maps any text other than "true" (in any case) to false.
     * So def is returned only when the value is null or empty.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        String value = getValue(context, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Boolean.valueOf(value);
        } catch (Exception e) {
        }
        return def;
    }

    public static boolean putLong(Context context, String key, long time) {
        return setValue(context, key, String.valueOf(time));
    }


    public static boolean putBoolean(Context context, String key, boolean time) {
        return setValue(context, key, String.valueOf(time));
    }

    /**
     * Reads share_value from the first matching row. It returns null when no row matches or the
     * query fails, and the cursor is closed on every path.
     */
    public static String getValue(Context context, String key) {
        String temp = null;
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 105), null,
                "share_key" + "= ?", new String[]{key}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("share_value");
                temp = cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return temp;
    }

    /**
     * Success means only that the provider returned a non-null Uri; any exception is swallowed and
     * reported as false. Whether an existing key is replaced or duplicated is decided by the
     * provider.
     */
    public static boolean setValue(Context context, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("share_key", key);
        cv.put("share_value", value);
        boolean result = false;
        try {
            Uri insertUri = context.getContentResolver().insert(CreditDBProvider.getUriFor(context, 105), cv);
            if (insertUri != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean delete(Context context, String key) {
        int result = context.getContentResolver().delete(CreditDBProvider.getUriFor(context, 105), "share_key" + "=?",
                new String[]{key});
        // Any non-negative count counts as success, so removing 0 rows still returns true.
        return result >= 0;
    }

    /**
     * 新增有效订单类型
     */
    public static boolean putValidOrderType(Context context, String type, String value) {
        // The key is built from the type text. For example, type "137" produces
        // credit.valid.type_137, which matches findValidOrderType(context, 137). A null type makes
        // concat throw NullPointerException.
        return setValue(context, "credit.valid.type_".concat(type), value);
    }

    /**
     * 获取有订单的类型，如果为null则没有有效订单
     */
    public static String findValidOrderType(Context context, int type) {
        return getValue(context, "credit.valid.type_" + type);
    }

    public static boolean deleteOrderByType(Context context, int type) {
        return context.getContentResolver().delete(CreditDBProvider.getUriFor(context, 105), "share_key" + " = ? ",
                new String[]{"credit.valid.type_" + type}) != -1;
    }

    public static boolean deleteOrderTypes(Context context) {
        // The LIKE pattern removes every key starting with credit.valid.type followed by any one
        // character. In LIKE, the underscore also matches a single character, and % matches the
        // rest.
        return context.getContentResolver().delete(CreditDBProvider.getUriFor(context, 105), "share_key" + " like ? ",
                new String[]{"credit.valid.type_%"}) != -1;
    }


}
