/*
 * Parses session cookies out of HTTP responses and builds the signed cookie sent with requests.
 * extractLoginCookies collects psu, pms and psf from the Set-Cookie headers, RSA-decrypts pms with
 * the given key and checks it against the MD5 of psu; extractSessionCookies keeps only psf.
 * composeCookieWithSession works the other way: it XORs the CRC32 of the request body with the
 * CRC32 of the account's random, appends the MD5 of psu and RSA-encrypts the result. Both extract
 * methods install a fresh, empty CookieManager as the process-wide default CookieHandler.
 */
package org.ellalor.account.core.utils;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Response;
import okio.Buffer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvabex.common.utils.ConvertUtil;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.exception.AuthFailureError;
import org.ellalor.account.core.model.Account;

public class SessionHelper {

    /**
     * Splits on ';' and then each piece on '=', skipping any piece that does not give exactly two
     * parts. For example, 'psu=abc;pms=x=y' gives {psu=abc} because 'x=y' makes three parts. Keys
     * keep any leading space, so '; psf=1' maps to the key ' psf'. Empty input or any exception
     * returns the shared immutable empty map.
     */
    public static Map<String, String> parseCookieString(String cookieString) {
        if (TextUtils.isEmpty(cookieString)) {
            return Collections.EMPTY_MAP;
        }

        try {
            String[] cookies = cookieString.split(";");
            Map<String, String> ret = new HashMap<String, String>();
            for (int i = 0; i < cookies.length; i++) {
                String kv = cookies[i];
                if (TextUtils.isEmpty(kv)) {
                    continue;
                }
                String[] items = kv.split("=");
                if (items == null || items.length != 2) {
                    continue;
                }
                ret.put(items[0], items[1]);
            }
            return ret;
        } catch (Exception e) {
            return Collections.EMPTY_MAP;
        }

    }

    /**
     * 从HttpResponse中解析出Session相关的Set-Cookie。
     *
     * @param response response
     * @return psf数据
     */
    public static Map<String, String> extractSessionCookies(Response response) {
        String psf = null;
        Map<String, String> cookies = new HashMap<String, String>();
        if (response != null) {
            // Each Set-Cookie header is parsed on its own; when several carry psf, the last
            // non-empty one wins.
            List<String> setCookies = response.headers("Set-Cookie");
            if (setCookies != null) {
                for (String setCookie : setCookies) {
                    if (TextUtils.isEmpty(setCookie)) {
                        continue;
                    }
                    Map<String, String> go = SessionHelper.parseCookieString(setCookie);
                    psf = go.get("psf");
                    if (!TextUtils.isEmpty(psf)) {
                        cookies.put("psf", psf);
                    }
                }
            }

        }

        // Replaces the process-wide default CookieHandler, so a cookie store installed there by
        // other code is no longer the default.
        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        //不管什么情况都清理接口中的Cookie
        cookieManager.getCookieStore().removeAll();

        // Returns a map holding only the URL-decoded psf, or null when no psf was found.
        psf = cookies.get("psf");
        try {
            if (null != psf) {
                cookies.put("psf", URLDecoder.decode(psf, "UTF-8"));
                return cookies;
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return null;
    }

    /**
     * Returns null when no cookie was found or when pms verification fails. When psu or pms is
     * missing but psf is present, the map is returned without any verification.
     */
    public static Map<String, String> extractLoginCookies(Response response, String rsaKey) {
        String psu = null;
        String pms = null;
        String psf = null;
        Map<String, String> cookies = new HashMap<String, String>();
        if (response != null) {
            List<String> setCookies = response.headers("Set-Cookie");
            if (setCookies != null) {
                for (String setCookie : setCookies) {
                    if (TextUtils.isEmpty(setCookie)) {
                        continue;
                    }
                    Map<String, String> go = SessionHelper.parseCookieString(setCookie);
                    psu = go.get("psu");
                    pms = go.get("pms");
                    psf = go.get("psf");
                    if (!TextUtils.isEmpty(psu)) {
                        cookies.put("psu", psu);
                    }
                    if (!TextUtils.isEmpty(pms)) {
                        cookies.put("pms", pms);
                    }
                    if (!TextUtils.isEmpty(psf)) {
                        cookies.put("psf", psf);
                    }
                }
            }

        }

        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        //不管什么情况都清理接口中的Cookie
        cookieManager.getCookieStore().removeAll();

        pms = cookies.get("pms");
        psu = cookies.get("psu");
        psf = cookies.get("psf");
        // A decoding failure here is ignored, and the raw psf value stays in the map.
        try {
            if (null != psf) {
                cookies.put("psf", URLDecoder.decode(psf, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }

        // Verification needs both psu and pms. pms is URL-decoded and then RSA-decrypted with
        // rsaKey, and a failure at any step returns null, which discards psf as well.
        if (cookies.get("psu") != null && cookies.get("pms") != null) {
            try {
                pms = URLDecoder.decode(pms, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            pms = RsaCipher.decryptWithPublicKey(pms, rsaKey);
            if (pms == null) {
                return null;
            }
            String[] result = verifySignedSession(pms, psu);
            if (result == null) {
                return null;
            } else {
                // On success, psu is replaced by its URL-decoded form and servertime is taken from
                // the decrypted pms.
                cookies.put("servertime", result[1]);
                cookies.put("psu", result[0]);
            }
        } else if (cookies.size() == 0) {
            return null;
        }
        return cookies;
    }

    /**
     * The decrypted session must split on '|' into at least two fields. The first must equal the
     * MD5 of the URL-decoded psu and the second must be digits only. For example, '<md5 of
     * psu>|12345' yields {psu, "12345"}.
     */
    private static String[] verifySignedSession(String session, String encoded_psu) {
        String[] items = session.split("\\|");
        if (items == null || items.length < 2) {
            return null;
        }

        String md5 = items[0];
        String serverTime = items[1];
        String psu = null;
        try {
            psu = URLDecoder.decode(encoded_psu, "utf-8");
        } catch (Exception e) {
            return null;
        }

        if (TextUtils.isEmpty(psu)) {
            return null;
        }

        if (!md5.equals(ConvertUtil.getMD5(psu)) || TextUtils.isDigitsOnly(serverTime) == false) {
            return null;
        }

        return new String[]{psu, serverTime};

    }

    /**
     * Builds 'psu=<encoded>;pmc=<encoded>', where pmc is the RSA-encrypted text '1|<crc>|<md5 of
     * psu>'. Returns null when psu or random is empty or when encryption or encoding fails. A
     * negative CRC32 or a null MD5 throws AuthFailureError instead.
     */
    @NotProguard
    public static String composeCookieWithSession(Context context, String rsaKey, String psu,
                                                  String random, byte[] data) throws
        AuthFailureError {
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(random)) {
            return null;
        }

        long c32 = Crc32Util.computeCrc32(data);
        if (c32 < 0) {
            throw new AuthFailureError("Unable to caculate crc32 checksum");
        }

        String md5 = ConvertUtil.getMD5(psu);
        if (md5 == null) {
            throw new AuthFailureError("Calculate md5 failed");
        }

        long rand = Crc32Util.computeCrc32(random.getBytes());
        if (rand < 0) {
            throw new AuthFailureError("Unable to caculate crc32 checksum");
        }

        // Combines the two CRC32 values bit by bit, and the decimal result goes into the text; for
        // example, 15 ^ 5 gives 10.
        long pmc = rand ^ c32;
        String pmc_text = "1" + "|" + pmc + "|" + md5;
        //encrypt
        pmc_text = RsaCipher.encryptWithPublicKey(pmc_text, rsaKey);
        if (pmc_text == null) {
            return null;
        }
        String encoded_pmc = null;
        String encoded_psu = null;

        try {
            encoded_psu = URLEncoder.encode(psu, "utf-8");
            encoded_pmc = URLEncoder.encode(pmc_text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        if (TextUtils.isEmpty(encoded_psu) || TextUtils.isEmpty(encoded_pmc)) {
            return null;
        }
        return "psu=" + encoded_psu + ";pmc=" + encoded_pmc;
    }

    /**
     * When isPostString is true, the body is URL-decoded first, and a decode failure keeps the
     * original text. The bytes then use the platform default charset, whereas the Account overload
     * encodes as UTF-8.
     */
    @NotProguard
    public static String composeCookieWithSession(Context context, String rsaKey, String psu,
                                                  String random, String postData,
                                                  boolean isPostString) throws
        AuthFailureError {
        if (isPostString) {
            try {
                postData = URLDecoder.decode(postData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                //ignore
            }
        }
        return composeCookieWithSession(context, rsaKey, psu, random, postData.getBytes());
    }

    /**
     * Takes psu, the RSA key and random from the account. These are null unless mSessionStatus is
     * 1, so in that case this method throws AuthFailureError.
     */
    @NotProguard
    public static String composeCookieWithSession(Context context, Account account, String
        postData) throws
        AuthFailureError {
        if (account == null) {
            throw new AuthFailureError("account is null");
        }
        String psu = EllalorIdHelper.getPSU(account);
        String rsaKey = EllalorIdHelper.getKey(account);
        String random = EllalorIdHelper.getRandom(account);
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(rsaKey) || TextUtils.isEmpty(random)) {
            throw new AuthFailureError("account is null");
        }
        return composeCookieWithSession(context, rsaKey, psu, random, postData.getBytes(Charset
            .forName("UTF-8")));
    }

    /**
     * Returns the form-urlencoded body text, with the basic parameters from
     * Utils.assembleBasicParams added after the caller's entries. A null map gives null.
     */
    public static String encodeParams(Context context, HashMap<String, String> srcParams) throws
        IOException {
        String postData = null;
        if (srcParams != null) {
            final HashMap<String, String> realParams = srcParams;
            FormBody.Builder builder = new FormBody.Builder();

            for (Map.Entry<String, String> entry : realParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            Utils.assembleBasicParams(context, builder);
            FormBody body = builder.build();

            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();

            // Reads the text back in the body's content-type charset, falling back to UTF-8.
            postData = buffer.readString(contentType != null ? contentType.charset
                (charset) : charset);
        }
        return postData;
    }
}
