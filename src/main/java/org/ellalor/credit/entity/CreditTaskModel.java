/*
 * Represents one credit task in three forms: a JSON object read by parse, rows of the task table
 * reached through CreditDBProvider with code 100, and a Parcel. saveToDB inserts a new row, and
 * updateTask rewrites every row with the same task_id. Both use the column mapping that fromCursor
 * reads back, so the three must change together. Reads keep the newest row for a task by ordering
 * on _id descending. Exceptions raised after a cursor is obtained, or raised by insert and update,
 * are swallowed and show up only as null, false or a partial sum.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.dao.CreditDBProvider;

public class CreditTaskModel extends CreditModel implements Parcelable {

    /**
     * Source-only int constants for the values of completeState. Only COMPLETED is tested here, in
     * loadValidTaskById.
     */
    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    public @interface CompleteType {
        int EARNING_POINTS = 0;
        int COMPLETED = 1;
        int GET_POINTS = 2;
    }

    @NotProguard
    public int auto;
    @NotProguard
    public int taskId = 0;
    @NotProguard
    public String description = null;
    /**
     * Stays -1 only when the model is never filled. parse replaces it with 0 when type is missing.
     */
    @NotProguard
    public int taskType = -1;
    @NotProguard
    public String img = null;
    /**
     * parse never sets times or interval, so a parsed task keeps -1 and 0 here. saveToDB then
     * stores those values as _limit and _interval.
     */
    @NotProguard
    public int times = -1;
    @NotProguard
    public int interval = 0;
    @NotProguard
    public int completeState;
    @NotProguard
    public int sort;
    /**
     * completeNum and limitNum are compared in loadValidTaskById: once completeNum reaches
     * limitNum, the task no longer counts as valid.
     */
    @NotProguard
    public int completeNum;
    @NotProguard
    public int limitNum;
    /**
     * Score that has not been received yet. getUnReceiveScore sums this value over the stored
     * rows.
     */
    @NotProguard
    public int unReceiveScore;

    /**
     * task_id is the only required key, because getInt throws when it is missing or not a number
     * and the catch then returns null. Every other key falls back to 0 or an empty string.
     */
    public static CreditTaskModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            CreditTaskModel model = new CreditTaskModel();
            model.taskId = json.getInt("task_id");
            model.taskType = json.optInt("type");
            model.name = json.optString("title");
            model.description = json.optString("desc");
            model.img = json.optString("img");
            model.auto = json.optInt("auto");
            model.completeState = json.optInt("completed");
            model.credit = json.optLong("score");
            model.sort = json.optInt("sort");
            model.completeNum = json.optInt("task_count");
            model.limitNum = json.optInt("task_limit");
            model.unReceiveScore = json.optInt("recv_score");
            return model;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sums un_ReceiveScore over the rows whose value is above zero. For example, rows holding 5, 0
     * and 12 give 17, because the selection drops the 0 row. A null context or no cursor gives 0.
     * An exception partway through the rows returns the sum so far.
     */
    public static long getUnReceiveScore(Context context) {
        long unReceiveScore = 0;
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 100),
                    new String[]{"un_ReceiveScore"}, "un_ReceiveScore" + ">0", null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            unReceiveScore = unReceiveScore + cursor.getInt(cursor.getColumnIndex("un_ReceiveScore"));
                        } while (cursor.moveToNext());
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
        }
        return unReceiveScore;
    }

    /**
     * Returns the newest stored row for taskId only while that task can still be done. Otherwise
     * it returns null, and it also returns null for a null context, no cursor, no row or a read
     * exception.
     */
    @NotProguard
    public static CreditTaskModel loadValidTaskById(Context context, int taskId) {
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 100),
                    null, "task_id= ?",
                    new String[]{
                            String.valueOf(taskId) // 任务id
                    }, "_id desc");

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        CreditTaskModel items = fromCursor(cursor);
                        // A task whose completeState is COMPLETED, which is 1, is rejected even if
                        // its count is below the limit.
                        if (items.completeState == CompleteType.COMPLETED) {
                            return null;
                        }
                        // For example, completeNum 2 with limitNum 3 passes, while 3 with 3 is
                        // rejected. A limitNum of 0 rejects every row, even one with a count of 0.
                        if (items.completeNum >= items.limitNum) {
                            return null;
                        }

                        return items;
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
        }

        return null;
    }

    /**
     * Like loadValidTaskById but without the completion and limit checks. It returns the newest
     * row for taskId, or null.
     */
    @NotProguard
    public static CreditTaskModel loadTaskById(Context context, int taskId) {
        CreditTaskModel items = null;
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 100),
                    null, "task_id= ?",
                    new String[]{
                            String.valueOf(taskId) // 任务id
                    }, "_id desc limit 200");

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        items = fromCursor(cursor);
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
        }
        return items;
    }

    /**
     * Rewrites every row whose task_id matches, using the same columns as saveToDB. It returns
     * true when update does not throw, even when no row matched, because the update count is not
     * read. A null context or task gives false.
     */
    @NotProguard
    public static boolean updateTask(Context context, CreditTaskModel task) {
        boolean success = true;
        if (context == null || task == null) {
            success = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("credit", task.credit);
            values.put("desc", task.description);
            values.put("task_id", task.taskId);
            values.put("task_type", task.taskType);
            values.put("title", task.name);
            values.put("auto", task.auto);
            values.put("img", task.img);
            values.put("complete", task.completeState);
            values.put("sort", task.sort);
            values.put("_interval", task.interval);
            values.put("_limit", task.times);
            // The stored stamp is the time of the write, not any time from the task, and
            // fromCursor reads it back as timestamp.
            values.put("stamp", System.currentTimeMillis());
            // _stat is always written as 1 and is not read back by fromCursor.
            values.put("_stat", 1);
            values.put("complete_num", task.completeNum);
            values.put("limit_num", task.limitNum);
            values.put("un_ReceiveScore", task.unReceiveScore);

            try {
                context.getContentResolver().update(CreditDBProvider.getUriFor(context, 100), values, "task_id=?", new String[]{
                        String.valueOf(task.taskId)
                });
            } catch (Exception e) {
                // ignore
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns every stored task row in provider order. It returns null rather than an empty list
     * when there is no cursor or no row. Rows are published only after the loop ends, so a read
     * exception also gives null.
     */
    @NotProguard
    public static List<CreditTaskModel> getTaskList(Context context) {
        List<CreditTaskModel> list = null;
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context, 100),
                    null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        List<CreditTaskModel> loaded = new ArrayList<>();
                        do {
                            loaded.add(fromCursor(cursor));
                        } while (cursor.moveToNext());
                        list = loaded;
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
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly: the task's own fields first, then
     * credit, name, timestamp and id from the parent classes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeString(this.description);
        dest.writeInt(this.taskType);
        dest.writeString(this.img);
        dest.writeInt(this.times);
        dest.writeInt(this.interval);
        dest.writeInt(this.auto);
        dest.writeInt(this.completeState);
        dest.writeInt(this.sort);
        dest.writeInt(this.completeNum);
        dest.writeInt(this.limitNum);
        dest.writeInt(this.unReceiveScore);
        dest.writeLong(this.credit);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.id);
    }

    public CreditTaskModel() {
    }

    protected CreditTaskModel(Parcel in) {
        this.taskId = in.readInt();
        this.description = in.readString();
        this.taskType = in.readInt();
        this.img = in.readString();
        this.times = in.readInt();
        this.interval = in.readInt();
        this.auto = in.readInt();
        this.completeState = in.readInt();
        this.sort = in.readInt();
        this.completeNum = in.readInt();
        this.limitNum = in.readInt();
        this.unReceiveScore = in.readInt();
        this.credit = in.readLong();
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.id = in.readInt();
    }

    public static final Creator<CreditTaskModel> CREATOR = new CreditTaskModelCreator();

    /**
     * Maps the columns back to fields. _limit goes to times, _interval to interval, complete to
     * completeState and stamp to timestamp. id is not read and stays 0. The cursor must already be
     * on a row.
     */
    private static CreditTaskModel fromCursor(Cursor cursor) {
        CreditTaskModel items = new CreditTaskModel();
        items.taskId = cursor.getInt(cursor.getColumnIndex("task_id"));
        items.taskType = cursor.getInt(cursor.getColumnIndex("task_type"));
        items.name = cursor.getString(cursor.getColumnIndex("title"));
        items.description = cursor.getString(cursor.getColumnIndex("desc"));
        // credit is a long field and is written with put, but it is read back here with getInt.
        items.credit = cursor.getInt(cursor.getColumnIndex("credit"));
        items.auto = cursor.getInt(cursor.getColumnIndex("auto"));
        items.interval = cursor.getInt(cursor.getColumnIndex("_interval"));
        items.img = cursor.getString(cursor.getColumnIndex("img"));
        items.completeState = cursor.getInt(cursor.getColumnIndex("complete"));
        items.sort = cursor.getInt(cursor.getColumnIndex("sort"));
        items.times = cursor.getInt(cursor.getColumnIndex("_limit"));
        items.timestamp = cursor.getLong(cursor.getColumnIndex("stamp"));
        items.completeNum = cursor.getInt(cursor.getColumnIndex("complete_num"));
        items.limitNum = cursor.getInt(cursor.getColumnIndex("limit_num"));
        items.unReceiveScore = cursor.getInt(cursor.getColumnIndex("un_ReceiveScore"));
        return items;
    }

    /**
     * Inserts a new row rather than replacing one, so saving the same task_id twice leaves two
     * rows. The read helpers then pick the newer one through _id desc. A null context or an insert
     * exception gives false.
     */
    public boolean saveToDB(Context context) {
        boolean success = true;
        if (context == null) {
            success = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("credit", credit);
            values.put("desc", description);
            values.put("task_id", taskId);
            values.put("task_type", taskType);
            values.put("title", name);
            values.put("auto", auto);
            values.put("img", img);
            values.put("complete", completeState);
            values.put("sort", sort);
            values.put("_interval", interval);
            values.put("_limit", times);
            values.put("stamp", System.currentTimeMillis());
            values.put("_stat", 1);
            values.put("complete_num", completeNum);
            values.put("limit_num", limitNum);
            values.put("un_ReceiveScore", unReceiveScore);

            try {
                context.getContentResolver().insert(CreditDBProvider.getUriFor(context, 100), values);
            } catch (Exception e) {
                // ignore
                success = false;
            }
        }
        return success;
    }
}
