/*
 * Posts a body built by a subclass to url and decrypts the reply. buildRequestBody supplies the
 * data, HttpRequester.sendRequest writes the response into an in-memory buffer, and
 * SearchCipher.decrypt turns that text into the result.
 */
package org.solrirel.searchprotocol.lib.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

import org.solrirel.searchprotocol.lib.SearchCipher;

public abstract class SecureRequest implements RequestBodyProvider {

    /**
     * Must be set before fetchDecrypted; null or empty makes it return null.
     */
    public String url = null;

    public String fetchDecrypted() {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String dst = null;
        ByteArrayOutputStream bao = null;
        try {
            HttpRequester requester = new HttpRequester();
            bao = new ByteArrayOutputStream();
            String body = buildRequestBody();
            // The boolean result is not checked; an empty buffer is handled by the check below.
            requester.sendRequest(url, body.getBytes(), bao);
            String encoded = bao.toString();
            if (TextUtils.isEmpty(encoded)) {
                return null;
            }
            // Any exception here, including a null body from buildRequestBody, leaves dst null.
            dst = SearchCipher.decrypt(encoded);
        } catch (Exception e) {
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                }
            }
        }
        return dst;

    }
}
