/*
 * Extracts the search term from a search-result URL using per-domain parameter names loaded once
 * from se_key.dat. The constructor fills domainSignatures from a JSON array. getSearchKeyWord
 * picks an entry whose key is contained in the URL's domain, finds one of its parameter names
 * right after a separator, cuts the value at the next '&' and URL-decodes it.
 */
package org.solrirel.searchlocker.prop;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solrirel.libexportedwebview.utils.UrlUtils;
import org.solrirel.searchlocker.utils.ConfigFileReader;

public class SeKeyProp {
    private static SeKeyProp instance = null;
    /**
     * Tried in this order for every parameter name; the name must directly follow one of these
     * characters in the URL.
     */
    private static final String[] separators = {"?", "&", "/"};

    /**
     * key: domain name of website.
     * value: search keywords which are added to seperate search words.
     */
    private Map<String, String> domainSignatures = new HashMap<>();

    /**
     * Both entry points are synchronized on the class, so the single instance is built once and is
     * never reloaded.
     */
    public synchronized static SeKeyProp getInstance(Context context) {
        if (instance == null) {
            initSeKeyProp(context);
        }
        return instance;
    }

    public synchronized static void initSeKeyProp(Context context) {
        if (instance == null) {
            instance = new SeKeyProp(context);
        }
    }

    public String getSearchKeyWord(String url) {
        String signature = null;
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            // 找到url的域名
            if (!TextUtils.isEmpty(url)) {
                String domain = UrlUtils.getDomainName(url);
                if (!TextUtils.isEmpty(domain) && domainSignatures != null && domainSignatures.size() > 0) {
                    // HashMap iteration order is unspecified, so when several keys are contained
                    // in one domain, which signature is chosen cannot be predicted.
                    for (Map.Entry<String, String> entry : domainSignatures.entrySet()) {
                        if (domain.contains(entry.getKey())) {
                            signature = entry.getValue();
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(signature)) {
                String retKeyword = null;
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(signature)) {
                    boolean findFlag = false;
                    // Signature values hold comma-separated names, and the term is taken from just
                    // after the name, so a name must include its trailing '=' for the result to
                    // leave it out.
                    String[] signatureList = signature.split(",");
                    for (int i = 0; i < signatureList.length && !findFlag; i++) {
                        for (int j = 0; j < separators.length; j++) {
                            String fill = separators[j];
                            String tmp = fill + signatureList[i];
                            int idx = url.indexOf(tmp);
                            if (idx > 0) {
                                retKeyword = url.substring(idx + tmp.length());
                                findFlag = true;
                                break;
                            }
                        }
                    }
                }
                signature = null;
                if (!TextUtils.isEmpty(retKeyword)) {
                    // 接下来截取检索字符串
                    int nextIdx = retKeyword.indexOf("&");
                    if (nextIdx >= 0) {
                        retKeyword = retKeyword.substring(0, nextIdx);
                    } else {
                        retKeyword = retKeyword.substring(0);
                    }
                    signature = retKeyword;
                }
            }

            if (!TextUtils.isEmpty(signature)) {
                try {
                    // A decoding failure is swallowed, and the raw, still-encoded value is
                    // returned.
                    signature = URLDecoder.decode(signature, "utf-8");
                } catch (Exception e) {
                }
            }
        }
        return signature;
    }

    private SeKeyProp(Context context) {
        String config = ConfigFileReader.readConfigFile(context, "se_key.dat");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray signatureList = new JSONArray(config);
                try {
                    // A malformed entry throws out of the whole loop and keeps the entries stored
                    // before it; a config that is not a JSON array leaves the map empty.
                    for (int i = 0, size = signatureList.length(); i < size; i++) {
                        JSONObject signatureJson = signatureList.getJSONObject(i);
                        String key = signatureJson.getString("domain");
                        String value = signatureJson.getString("sig");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            domainSignatures.put(key, value);
                        }
                    }
                } catch (Exception e) {
                }
            } catch (Exception ex) {
            }
        }
    }
}
