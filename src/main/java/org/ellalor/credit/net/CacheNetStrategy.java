/*
 * Caches successful raw responses under a key. When error_code equals NetCode.SUCCESS and a cache
 * key is set, it records the current time under KEY_CACHE_TIME plus the key through
 * CreditScoreFactory, then stores the body in CacheHelper. Requests are not touched, and both
 * hooks return null.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.net.AbstractNetStrategy;
import org.ellalor.account.net.NetCode;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.CacheHelper;

public class CacheNetStrategy extends AbstractNetStrategy {

    Context context;
    String cacheKey;

    public CacheNetStrategy(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public Request requestStrategy(Request request) {
        return null;
    }

    @Override
    public String responseStrategy(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject statusJo = new JSONObject(response);
                // A response with no error_code reads as NetCode.DEFAULT. Text that is not JSON
                // throws JSONException, which is swallowed, so nothing is cached.
                int errorCode = statusJo.optInt("error_code", NetCode.DEFAULT);
                if (errorCode == NetCode.SUCCESS) {
                    if (!TextUtils.isEmpty(cacheKey)) {
                        //添加缓存时间
                        CreditScoreFactory.putLong(context, CreditScoreFactory.KEY_CACHE_TIME + cacheKey, System.currentTimeMillis());
                        // The timestamp is written before the body. For the cache key "goods", the
                        // time is stored under key_cache_time_goods and the response under
                        // "goods".
                        CacheHelper.getInstance(context).putCache(cacheKey, response);
                    }
                }
            } catch (JSONException e) {

            }
        }
        return null;
    }
}
