/*
 * Pulls the two picture URLs out of a picture reply. It reads the data object of the JSON the base
 * parser holds in resultJson, not the string argument, and returns null when that JSON or its data
 * object is missing.
 */
package org.ellalor.account.core.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetParser;
import org.ellalor.account.net.NetException;

public class PictureResponseParser extends AbstractNetParser {

    @Override
    public Object parse(String response) throws NetException {
        return parsePictureUrls(response);
    }

    public PictureResponseParser(Context context) {
        super(context);
    }

    public Map<String,String> parsePictureUrls(String response) throws NetException {
        if(resultJson != null) {
            JSONObject jsonObject = resultJson.optJSONObject("data");
            if(jsonObject != null) {
                // Both keys are always present; optString stores an empty string for a field the
                // reply left out.
                Map<String, String> urls = new HashMap<String, String>();
                urls.put("upic", jsonObject.optString("upic"));
                urls.put("opic", jsonObject.optString("opic"));
                return urls;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
