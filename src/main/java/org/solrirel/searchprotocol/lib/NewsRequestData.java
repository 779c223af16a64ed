/*
 * Builds the encrypted body for a news report: the NewsDeviceInfo JSON plus a news_id field, sent
 * to the upload URL set in the constructor, and reads an errCode back from the response.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.solrirel.searchprotocol.lib.http.SecureRequest;

public class NewsRequestData extends SecureRequest {

    private Context context;
    private int newsId;

    public NewsRequestData(Context context) {
        this.context = context;
        this.url = ProtocolGlobalProp.getInstance(context).getSearchProtocolUploadUrl();
    }

    public int getNewsId() {
        return newsId;
    }

    /**
     * Returns 1 when the response is not valid JSON, and 0 when it parses but has no errCode,
     * since optInt defaults to 0.
     */
    public int parseErrCode(String response) {
        int code = 1;
        try {
            JSONObject obj = new JSONObject(response);
            code = obj.optInt("errCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    @Override
    public String buildRequestBody() {
        JSONObject obj = null;
        try {
            obj = NewsDeviceInfo.getInstance(context).toJson();
            // news_id is added to the device-info object, so setNewsId has to be called before the
            // body is built.
            obj.put("news_id", getNewsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SearchCipher.encrypt(obj.toString());
    }

    void reset() {

    }
}
