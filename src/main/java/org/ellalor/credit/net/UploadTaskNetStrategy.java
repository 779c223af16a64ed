/*
 * Settles the local state of the uploaded task behaviours from the raw upload response. Behaviours
 * are marked completed on success and reset to pending otherwise. Both strategy methods return
 * null.
 */
package org.ellalor.credit.net;

import android.content.Context;

import okhttp3.Request;

import java.util.List;

import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetStrategy;
import org.ellalor.account.net.NetCode;
import org.ellalor.credit.entity.TaskBehaviour;

public class UploadTaskNetStrategy extends AbstractNetStrategy {

    List<TaskBehaviour> behaviours;
    Context context;

    public UploadTaskNetStrategy(Context ctx, List<TaskBehaviour> originBehaviour) {
        behaviours = originBehaviour;
        context = ctx;
    }

    @Override
    public Request requestStrategy(Request request) {
        return null;
    }

    @Override
    public String responseStrategy(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject json = new JSONObject(response);
                // optInt falls back to NetCode.DEFAULT when error_code is missing or not numeric,
                // so a response without a code counts as success alongside NetCode.SUCCESS.
                int errorCode = json.optInt("error_code", NetCode.DEFAULT);
                if (errorCode == NetCode.SUCCESS || errorCode == NetCode.DEFAULT) {
                    TaskBehaviour.markCompleted(context, behaviours);
                } else {
                    TaskBehaviour.resetToPending(context, behaviours);
                }
            } catch (Exception e) {
                // Unparseable JSON resets the behaviours to pending, just as a null or empty
                // response does.
                e.printStackTrace();
                TaskBehaviour.resetToPending(context, behaviours);
            }
        } else {
            TaskBehaviour.resetToPending(context, behaviours);
        }
        return null;
    }
}
