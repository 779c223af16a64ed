/*
 * Records one task action in the provider table at code 101 and moves it through _stat values.
 * Rows start at 0 when inserted, fetchPendingTasks moves them to 2, markCompleted turns 2 into 1,
 * and resetToPending returns 2 to 0. insertRecord also raises the task's progress row at provider
 * code 100. Calls must follow that order, because the mark and reset updates only touch rows whose
 * _stat is currently 2.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.dao.CreditDBProvider;

public class TaskBehaviour implements Serializable {
    /**
     * The -1 defaults mark values that have not been read from a row or set yet.
     */
    @NotProguard
    public int taskId = -1;

    @NotProguard
    public int taskType = -1;

    @NotProguard
    public long time = -1;

    @NotProguard
    public int stat = -1;

    @NotProguard
    public int auto = 0;

    @NotProguard
    public long commitTime = -1;

    @NotProguard
    public long createTime = -1;

    /**
     * Stays -1 until a row is read or inserted. insertRecord treats any value above 0 as already
     * stored.
     */
    public long rowId = -1;

    @NotProguard
    public String content = null;

    public static TaskBehaviour fromCursor(final Cursor c) {
        TaskBehaviour taskBehaviour = new TaskBehaviour();
        // The _id is read as an int and widened to long.
        taskBehaviour.rowId = c.getInt(c.getColumnIndex("_id"));
        taskBehaviour.content = c.getString(c.getColumnIndex("extra"));
        // time and createTime both come from the stamp column, so a loaded record holds the same
        // value in each.
        taskBehaviour.time = c.getLong(c.getColumnIndex("stamp"));
        taskBehaviour.stat = c.getInt(c.getColumnIndex("_stat"));
        taskBehaviour.commitTime = c.getLong(c.getColumnIndex("cstamp"));
        taskBehaviour.taskType = c.getInt(c.getColumnIndex("task_type"));
        taskBehaviour.taskId = c.getInt(c.getColumnIndex("task_id"));
        taskBehaviour.createTime = c.getLong(c.getColumnIndex("stamp"));
        taskBehaviour.auto = c.getInt(c.getColumnIndex("achieve_type"));
        return taskBehaviour;
    }

    @NotProguard
    public static SparseArray<TaskBehaviour> getTaskArrayByAuto(Context context, int auto) {
        // Keyed by taskId, so duplicates collapse. Rows arrive in _id descending order and each
        // put overwrites, so the oldest row wins. For example, rows 7 and 3 for task 5 leave row
        // 3. Exceptions are swallowed and the partly filled array is returned.
        SparseArray<TaskBehaviour> taskBehaviours = new SparseArray<TaskBehaviour>();
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context,
                101), null,
                "_stat=0 AND achieve_type=" + auto, null, "_id desc");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaskBehaviour item = TaskBehaviour.fromCursor(cursor);
                    taskBehaviours.put(item.taskId, item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskBehaviours;
    }

    /**
     * Reads the pending rows of one achieve type, newest first, then marks them committed. The
     * returned objects still carry stat 0 in memory, since they were read before the update.
     */
    public static List<TaskBehaviour> fetchPendingTasks(final Context context, int fetchType) {
        final List<TaskBehaviour> tasks = new ArrayList<TaskBehaviour>();
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context,
                101), null,
                "_stat=0 AND achieve_type=" + fetchType, null, "_id desc");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tasks.add(TaskBehaviour.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Skipping an empty list avoids an update whose selection would read "_id in ()".
        if (tasks.size() != 0) {
            markCommitted(context, tasks);
        }

        return tasks;
    }

    public static List<TaskBehaviour> fetchFinishedTasks(final Context context, int taskId, int fetchType) {
        final List<TaskBehaviour> tasks = new ArrayList<TaskBehaviour>();
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getUriFor(context,
                101), null,
                "_stat=1 AND achieve_type=" + fetchType +
                        " AND task_id=" + taskId, null, "_id desc");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tasks.add(TaskBehaviour.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }

    private static void markCommitted(final Context context, final List<TaskBehaviour> behaviours) {
        // Builds the row-id list for the IN clause. Rows 12, 9 and 4 give "(12,9,4)".
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        boolean first = true;
        for (TaskBehaviour behaviour : behaviours) {
            if (!first) {
                sb.append(",");
            }
            first = false;
            sb.append(behaviour.rowId);
        }
        sb.append(")");

        ContentValues values = new ContentValues();
        values.put("_stat", 2);
        values.put("cstamp", System.currentTimeMillis());
        final int cnt = context.getContentResolver().update(CreditDBProvider.getUriFor(context,
                101), values, "_id in " + sb.toString(), null);
        // 提交失败，则清空列表
        if (cnt <= 0) {
            behaviours.clear();
        }
    }

    /**
     * Moves committed rows (stat 2) back to pending (stat 0) and returns how many changed. Rows in
     * any other state are left alone, and a null or empty list returns 0 without a query. The
     * cstamp written at commit is not cleared.
     */
    public static int resetToPending(final Context context, final List<TaskBehaviour> behaviours) {
        int cnt = 0;
        if (behaviours != null && behaviours.size() != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            boolean first = true;
            for (TaskBehaviour behaviour : behaviours) {
                if (!first) {
                    sb.append(",");
                }
                first = false;
                sb.append(behaviour.rowId);
            }
            sb.append(")");

            ContentValues values = new ContentValues();
            values.put("_stat", 0);
            cnt = context.getContentResolver().update(CreditDBProvider.getUriFor(context,
                            101), values,
                    "_id in " + sb.toString() + " and _stat=2", null);
        }
        return cnt;
    }

    /**
     * Moves only rows still at stat 2 to completed (stat 1), so records that were reset or never
     * committed are skipped. The count of changed rows is returned.
     */
    public static int markCompleted(final Context context, final List<TaskBehaviour> behaviours) {
        int cnt = 0;
        if (behaviours == null || behaviours.size() == 0) {
            return 0;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            boolean first = true;
            for (TaskBehaviour behaviour : behaviours) {
                if (!first) {
                    sb.append(",");
                }
                first = false;
                sb.append(behaviour.rowId);
            }
            sb.append(")");

            ContentValues values = new ContentValues();
            values.put("_stat", 1);
            cnt = context.getContentResolver().update(CreditDBProvider.getUriFor(context,
                            101), values,
                    "_id in " + sb.toString() + " and _stat=2", null);
        }
        return cnt;
    }

    public boolean recordAutoTask(final Context context) {
        // Achieve type 1 is the automatic kind: the record is tied to the task found by this
        // object's taskId.
        return recordByTaskId(context, 1);
    }

    private boolean recordByTaskId(final Context context, int fetchType) {
        CreditTaskModel taskModel =
                CreditTaskModel.loadValidTaskById(context, this.taskId);
        return insertRecord(context, fetchType, taskModel);
    }

    public boolean insertRecord(final Context context, int fetchType, final CreditTaskModel taskModel) {
        // A record that already has a row id counts as stored and is not inserted again.
        if (rowId > 0) {
            return true;
        }

        ContentValues values = new ContentValues();
        if (taskModel == null) {
            return false;
        }

        values.put("task_id", taskModel.taskId);
        values.put("task_type", taskModel.taskType);
        values.put("extra", getContent());
        createTime = System.currentTimeMillis();
        values.put("stamp", createTime);
        values.put("_stat", 0);
        values.put("credit", taskModel.credit);
        values.put("achieve_type", fetchType);
        // For type 1 the current time is used, so repeated automatic records differ. For other
        // types the value is this object's taskId, not taskModel's.
        values.put("unique_id",
                String.valueOf(fetchType == 1 ? System.currentTimeMillis() : taskId));
        try {
            Uri uri = context.getContentResolver().insert(
                    CreditDBProvider.getUriFor(context, 101), values);
            if (uri != null) {
                // The row id is the second path segment. A returned path of /table/42 gives rowId
                // 42. A non-numeric segment throws, and the catch below returns false.
                List<String> paths = uri.getPathSegments();
                if (paths.size() > 1) {
                    rowId = Long.parseLong(paths.get(1));
                }
                // Progress is updated only after the insert returns a Uri.
                updateTaskProgress(context, taskModel);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void updateTaskProgress(final Context context, final CreditTaskModel model) {
        if (model != null) {
            ContentValues values = new ContentValues();
            // The new count is built from the in-memory model, not from the stored row.
            int completeNum = model.completeNum + 1;
            values.put("complete_num", completeNum);
            // For automatic tasks, complete becomes 1 once the count reaches limitNum. For
            // example, completeNum 2 with limitNum 3 gives 3, so complete is 1. Other tasks get
            // complete 2 and add their credit to un_ReceiveScore.
            if (model.auto == 1) {
                if (completeNum < model.limitNum) {
                    values.put("complete", 0);
                } else {
                    values.put("complete", 1);
                }
            } else {
                values.put("complete", 2);
                values.put("un_ReceiveScore", model.unReceiveScore + model
                        .credit);
            }

            try {
                // Updates every progress row with this task_id. Failures are ignored, so
                // insertRecord still returns true.
                context.getContentResolver().update(
                        CreditDBProvider.getUriFor(context, 100),
                        values,
                        "task_id=?",
                        new String[]{String.valueOf(model.taskId)});

            } catch (Exception ignored) {
            }

        }
    }

    public String getContent() {
        return content;
    }

    public static int deleteByTaskId(final Context context, int taskId) {
        // Returns -1 only when the delete throws. Otherwise it returns the number of rows removed
        // for the task, whatever their stat.
        int cnt = -1;
        try {
            cnt = context.getContentResolver().delete(CreditDBProvider.getUriFor(context,
                            101),
                    "task_id= ?",
                    new String[]{String.valueOf(taskId)});
        } catch (Exception e) {
        }
        return cnt;
    }

    public static void setContentFromBundle(TaskBehaviour behaviour, Bundle ext) {
        // A null or empty bundle leaves the existing content unchanged instead of clearing it.
        if (ext == null || ext.isEmpty()) {
            return;
        }

        JSONObject obj = new JSONObject();
        Set<String> keys = ext.keySet();
        for (String key : keys) {
            try {
                // Each bundle value goes into the JSON object as it is. A key whose put throws
                // JSONException is skipped, and the rest are kept.
                obj.put(key, ext.get(key));
            } catch (JSONException e) {
            }
        }
        behaviour.content = obj.toString();
    }

    @Override
    public String toString() {
        return "TaskBehaviour{" +
                "taskId=" + taskId +
                ", taskType=" + taskType +
                ", time=" + time +
                ", stat=" + stat +
                ", auto=" + auto +
                ", commitTime=" + commitTime +
                ", createTime=" + createTime +
                ", content='" + content + '\'' +
                '}';
    }
}
