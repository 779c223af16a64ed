/*
 * Talks to the puzzle ranking service. loadRankList and report both build a form body of common
 * params plus a stored client id (report adds the score), attach header handling, and send the
 * call through the account net client; RankParser turns the response's "data" object into a
 * RankModel for the callback.
 */
package org.ellalor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.net.HeaderStrategy;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetClientFactory;
import org.ellalor.account.net.impl.INetCallback;

public class RankController {

    private Context context;

    public static final MediaType jsonMediaType
            = MediaType.parse("application/json; charset=utf-8");

    @NotProguard
    public RankController(Context context) {
        this.context = context;
    }

    @NotProguard
    public void loadRankList(INetCallback<RankModel> callback) {
        // The path is appended straight to the server base, so the base must end with a slash.
        NetClientFactory.provideClient(context).newAssembler()
                .url(AccountWebSdkProp.getInstance(context).getWebServer() + "puzzle/rank")
                .method(17)
                .requestBody(buildBasicParams(context))
                .addNetStrategy(new HeaderStrategy(context))
                .parser(new RankParser(context))
                .callback(callback)
                .build()
                .execute();
    }

    @NotProguard
    public void report(long score, INetCallback<RankModel> callback) {
        NetClientFactory.provideClient(context).newAssembler()
                .url(AccountWebSdkProp.getInstance(context).getWebServer() + "puzzle/report")
                .method(17)
                .requestBody(buildScoreParams(context, score))
                .addNetStrategy(new HeaderStrategy(context))
                .parser(new RankParser(context))
                .callback(callback)
                .build()
                .execute();
    }

    /**
     * Fills in the common params first, then adds clientId only when the multi-process preferences
     * hold a non-empty value.
     */
    public static RequestBody buildBasicParams(Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        SharedPreferences sharedPrefs = context.getSharedPreferences("obvabex", Context.MODE_MULTI_PROCESS);
        Utils.assembleBasicParams(context, builder);
        String clientId = sharedPrefs.getString("r_cl_i", null);
        if (!TextUtils.isEmpty(clientId)) {
            builder.add("clientId", clientId);
        }
        return builder.build();
    }

    /**
     * Builds the same fields as buildBasicParams plus the score as a decimal string, so 1500 is
     * sent as "1500".
     */
    private static RequestBody buildScoreParams(Context context, long score) {
        FormBody.Builder builder = new FormBody.Builder();
        Utils.assembleBasicParams(context, builder);
        SharedPreferences sharedPrefs = context.getSharedPreferences("obvabex", Context.MODE_MULTI_PROCESS);
        String clientId = sharedPrefs.getString("r_cl_i", null);
        if (!TextUtils.isEmpty(clientId)) {
            builder.add("clientId", clientId);
        }
        builder.add("score", String.valueOf(score));
        return builder.build();
    }


    @NotProguard
    public static class RankParser extends AbstractNetParser<RankModel> {

        private static final String TAG = "RankParser";
        private static final boolean DEBUG = false;

        public RankParser(Context context) {
            super(context);
        }

        /**
         * Reads the inherited resultJson and ignores the message argument. It returns null when
         * "data" is absent or not an object, or when an exception is thrown while parsing.
         */
        @Override
        public RankModel parse(String message) {
            RankModel jsonResult = null;
            if (resultJson.has("data")) {
                try {
                    JSONObject data = resultJson.optJSONObject("data");
                    if (data != null) {
                        JSONArray top = data.optJSONArray("tops");
                        RankModel model = new RankModel();
                        // tops stays null when the array is missing or empty, because the list is
                        // only created when the first entry is added.
                        if (top != null) {
                            for (int i = 0; i < top.length(); i++) {
                                // A null element makes the next line throw; the catch below then
                                // drops the whole model and parse returns null.
                                JSONObject rank = top.optJSONObject(i);
                                RankTopModel topModel = new RankTopModel();
                                topModel.nickname = rank.optString("nickname");
                                topModel.upic = rank.optString("upic");
                                topModel.supaNo = rank.optString("supa_no");
                                topModel.timestamp = rank.optLong("timestamp");
                                topModel.score = rank.optString("maxScore");
                                if (model.tops == null) {
                                    model.tops = new ArrayList<RankTopModel>();
                                }
                                model.tops.add(topModel);
                            }
                        }
                        JSONObject self = data.optJSONObject("self");
                        if (self != null) {
                            // optString gives "" and optLong gives 0 for missing keys, so absent
                            // self fields are empty rather than null.
                            model.nickname = self.optString("nickname");
                            model.upic = self.optString("upic");
                            model.uid = self.optString("uid");
                            model.supaNo = self.optString("supa_no");
                            model.rank = self.optString("rank");
                            model.maxScore = self.optString("maxScore");
                            model.timestamp = self.optLong("timestamp");
                        }
                        // Only hand out the model once it was fully parsed
                        jsonResult = model;
                    }
                } catch (Exception e) {
                }
            }
            return jsonResult;
        }

    }

    @NotProguard
    public static class RankModel {

        public String nickname;
        public String upic;
        public String uid;
        public String supaNo;
        public String rank;
        public String maxScore;
        public List<RankTopModel> tops;
        public long timestamp;

        /**
         * This returns the default Object form, so the fields do not appear in the output.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    @NotProguard
    public static class RankTopModel {

        public String nickname;
        public String upic;
        public String supaNo;
        public String score;
        public long timestamp;
    }
}
