/*
 * Builds the endpoint URLs and the form request bodies that the credit module sends to its server.
 * Each Url method reads the server base from CreditSdkProp and appends a fixed path. Each Request
 * method fills an OkHttp FormBody.Builder with the shared parameters from
 * Utils.assembleBasicParams plus its own fields. Task uploads are written as a JSON array in a
 * single "task" field. No class here keeps fields, so every call reads the base again and builds a
 * new body. encoded is a separate helper that turns a string into an encrypted value that can go
 * into a URL.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.ConvertUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.TaskBehaviour;
import org.ellalor.credit.utils.CreditSdkProp;

public class NetParamsProvider {

    /**
     * Encrypts str with DES under the key from ConvertUtil.getHttpDesKey, Base64-encodes the
     * ciphertext, then URL-encodes that text as UTF-8. URL encoding has to come last because
     * Base64 output can contain '+', '/' and '=', which have meaning inside a URL or form value;
     * for example, '+' becomes %2B. The checked exception is the one URLEncoder.encode declares.
     */
    public static String encoded(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(CipherUtil.encodeBase64(
                CipherUtil.DES_encrypt(str, ConvertUtil.getHttpDesKey())), "UTF-8");
    }

    /**
     * Each method returns the value of CreditSdkProp.getCreditServer with a path appended directly
     * after it. No separator is added, so the base must end in '/' for the paths to fall under it.
     * For a base B, CREDIT_CENTER gives B followed by "user/home".
     */
    public static class Url {

        public static String CREDIT_CENTER(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            // The base is fetched from the CreditSdkProp instance on every call rather than kept
            // in this class.
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("user/home");
            return builder.toString();
        }

        public static String TASK_LIST(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("task/get");
            return builder.toString();
        }

        public static String UPLOAD_TASK(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("task/done_task");
            return builder.toString();
        }

        public static String CREDIT_HISTORY(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("user/log");
            return builder.toString();
        }

        /**
         * This is the general form of the methods around it, and url is appended exactly as given.
         * It must be a relative path with no leading slash when the base already ends in one;
         * otherwise the result contains a double slash.
         */
        public static String URL(Context context, String url) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append(url);
            return builder.toString();
        }

        public static String SHOP_LIST(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/get");
            return builder.toString();
        }

        public static String SHOP_BUY(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/buy");
            return builder.toString();
        }

        public static String SHOP_ORDER(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/order");
            return builder.toString();
        }

        public static String SHOP_INFO(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/goods_info");
            return builder.toString();
        }

        public static String VALID_ORDERS(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/goods_extinfo");
            return builder.toString();
        }

        public static String GET_INVITE_CODE(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("user/code");
            return builder.toString();
        }

        public static String TASK_RECEIVE(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("task/receive");
            return builder.toString();
        }

        public static String CREDIT_INTRODUCE(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/manual");
            // The value from Utils.getLang is appended as returned and is not URL-encoded here.
            // With a language of "en" the result ends in "shop/manual?locale=en".
            builder.append("?locale=");
            builder.append(Utils.getLang());
            return builder.toString();
        }

        public static String ACTIVES_LIST(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("activity/list");
            return builder.toString();
        }

        @NotProguard
        public static String PLAY_URL(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("activity/slot/play");
            return builder.toString();
        }

        @NotProguard
        public static String CREDIT_GAME_URL(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("activity/slot/credit");
            return builder.toString();
        }

        public static String CREDIT_GAME_BUY(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("activity/consume");
            return builder.toString();
        }

        public static String VIP_INFO(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("vip/user");
            return builder.toString();
        }

        public static String ORDER_INFO(Context context) {
            CreditSdkProp prop = CreditSdkProp.getInstance(context);
            StringBuilder builder = new StringBuilder(prop.getCreditServer());
            builder.append("shop/order_info");
            return builder.toString();
        }
    }

    /**
     * Each builder starts a fresh FormBody.Builder and calls Utils.assembleBasicParams to add the
     * shared fields. FormBody keeps fields in the order they are added. Methods that add their own
     * field first therefore place it ahead of the shared ones in the encoded body, and methods
     * that call assembleBasicParams first place it after them.
     */
    public static class Request {

        /**
         * Produces a body with only the shared fields; buildTaskList(Context), buildShopList and
         * buildPlayBody build the same body.
         */
        public static RequestBody buildBasicParams(Context context) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        public static RequestBody buildTaskList(Context context) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * Same as the one-argument form plus a triggerType field holding userAttr in decimal; for
         * example, 2 gives triggerType=2.
         */
        public static RequestBody buildTaskList(Context context, int userAttr) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("triggerType", String.valueOf(userAttr));
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * Sends id as last_id, written in decimal, alongside the shared fields.
         */
        public static RequestBody buildDefMoreList(Context context, int id) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("last_id", String.valueOf(id));
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * orderId goes into order_no unchanged.
         */
        public static RequestBody buildOrderInfo(Context context, String orderId) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("order_no", orderId);
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * Turns every behaviour into a JSON object with task_id, task_type and ctime, plus content
         * when it is non-empty, and sends the array as the single "task" field. A null or empty
         * list still sends the field, with the text "[]".
         */
        public static RequestBody buildUploadBehaviour(Context context,
                                              List<TaskBehaviour> list) {

            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);

            JSONArray jsonArray = new JSONArray();
            if (list != null) {
                for (TaskBehaviour b : list) {
                    JSONObject jsonObject = new JSONObject();
                    // content stays null unless b.content has text, so an empty string is treated
                    // like a missing one and the key is left out.
                    String content = null;
                    if (!TextUtils.isEmpty(b.content)) {
                        content = b.content;
                    }
                    // The object is added to the array only after every put succeeds, so a
                    // JSONException drops that one behaviour and the loop goes on with the rest.
                    // With behaviours for tasks 3 and 5, the field reads like
                    // [{"task_id":3,...},{"task_id":5,...}].
                    try {
                        jsonObject.put("task_id", b.taskId);
                        jsonObject.put("task_type", b.taskType);
                        jsonObject.put("ctime", b.createTime);
                        if (!TextUtils.isEmpty(content)) {
                            jsonObject.put("content", content);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                    }
                }
            }

            builder.add("task", jsonArray.toString());
            return builder.build();
        }

        /**
         * Works like the list-only overload, except when the list is null or empty and taskModel
         * is given. In that case it sends one entry for taskModel instead, stamped with the
         * current time in milliseconds and without content. When both are missing, "task" is "[]".
         */
        public static RequestBody buildUploadBehaviour(Context context,
                List<TaskBehaviour> list, CreditTaskModel taskModel) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            JSONArray jsonArray = new JSONArray();
            // A non-empty list always takes priority, and taskModel is then ignored.
            if (list != null && !list.isEmpty()) {
                for (TaskBehaviour b : list) {
                    JSONObject jsonObject = new JSONObject();
                    String content = null;
                    if (!TextUtils.isEmpty(b.content)) {
                        content = b.content;
                    }
                    try {
                        jsonObject.put("task_id", b.taskId);
                        jsonObject.put("task_type", b.taskType);
                        jsonObject.put("ctime", b.createTime);
                        if (!TextUtils.isEmpty(content)) {
                            jsonObject.put("content", content);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                    }
                }
            } else if (taskModel != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("task_id", taskModel.taskId);
                    jsonObject.put("task_type", taskModel.taskType);
                    // ctime here is taken at build time, not from a stored creation time as in the
                    // list branch.
                    jsonObject.put("ctime", System.currentTimeMillis());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                }
            }

            builder.add("task", jsonArray.toString());
            return builder.build();
        }

        /**
         * codeId is sent as inviteid, written in decimal.
         */
        public static RequestBody buildGetInviteCode(Context context, int codeId) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("inviteid", String.valueOf(codeId));
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * goodsModel must be non-null, since its goodsId is read directly; the id is added after
         * the shared fields.
         */
        public static RequestBody buildShopBuy(Context context, GoodsModel goodsModel) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            builder.add("goods_id", String.valueOf(goodsModel.goodsId));
            return builder.build();
        }

        /**
         * Produces the same body shape as buildShopBuy, but from a bare id.
         */
        public static RequestBody buildGoodsDetail(Context context, int goodsId) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            builder.add("goods_id", String.valueOf(goodsId));
            return builder.build();
        }

        public static RequestBody buildShopList(Context context) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * Adds a fixed is_invite=1 flag before the shared fields.
         */
        public static RequestBody buildInvitedList(Context context) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("is_invite", "1");
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * Builds the same per-task JSON as buildUploadBehaviour. Unlike that method, it leaves the
         * "task" field out of the body entirely when behaviours is null or empty, rather than
         * sending "[]".
         */
        public static RequestBody buildTaskReceive(Context context,
                                          List<TaskBehaviour> behaviours) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            if (behaviours != null && !behaviours.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (TaskBehaviour b : behaviours) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("task_id", b.taskId);
                        jsonObject.put("task_type", b.taskType);
                        jsonObject.put("ctime", b.createTime);
                        // A null or empty content is left out, as in the upload builders.
                        if (!TextUtils.isEmpty(b.content)) {
                            jsonObject.put("content", b.content);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                    }
                }
                builder.add("task", jsonArray.toString());
            }
            return builder.build();
        }

        @NotProguard
        public static RequestBody buildPlayBody(Context context) {
            FormBody.Builder builder = new FormBody.Builder();
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * score is a long written in decimal, so values above the int range are kept intact.
         */
        public static RequestBody buildConfirmBody(Context context, long score) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("score", String.valueOf(score));
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }

        /**
         * gameId goes into the game field.
         */
        public static RequestBody buildBuyGameBody(Context context, int gameId) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("game", String.valueOf(gameId));
            Utils.assembleBasicParams(context, builder);
            return builder.build();
        }
    }
}
