/*
 * Holds the parameters of one native ad request, which the loaders fill in and pass to networks
 * through their extras, and derives a string key from its identifying fields.
 */
package org.galvalor.stark.nativeads;

import android.text.TextUtils;

public final class NativeAdRequest {
    public String placementId;       // 外部配置的 ppid
    public String unitId;            // 广告位id
    public int count;                // 返回结果数目
    public long price;
    public String sessionId;         // 请求在此次间隔里的id
    public int requestType;          // 标记请求类型：0为普通请求，1为bidding请求
    public boolean prepareBanner;    // 是否支持大图加载
    public boolean prepareIcon;      // 是否支持 icon 加载
    public boolean muted;
    public NativeAdOptions.Gender gender = null;
    public NativeAdOptions.NativeAdContainerType containerType = null;
    public String category;
    public String extra;

    /**
     * Caches the result of cacheKey. It stays empty until the first call, so changing a field
     * after that call no longer changes the key.
     */
    private String hashKey = "";

    public boolean isBidRequest() {
        return requestType == 1;
    }

    /**
     * 根据请求参数，生成 key 值
     */
    public String cacheKey() {
        if(TextUtils.isEmpty(hashKey)){
            StringBuilder sb = new StringBuilder();
            sb.append(sessionId)
                    .append(unitId)
                    .append(placementId)
                    .append(category)
                    .append(extra);
            // StringBuilder appends null fields as the text null, and the key is the decimal
            // string of the concatenation's String hash, which can be negative.
            hashKey = "" + sb.toString().hashCode();
        }
        return hashKey;
    }
}
