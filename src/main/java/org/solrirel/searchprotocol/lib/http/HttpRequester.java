/*
 * Sends one HTTP request and copies a successful response body into a caller-supplied stream.
 * sendRequest fixes the content type to form-urlencoded, and sendRequestWithContentType fixes the
 * method to POST. Both end in sendRequestWithMethod, which builds a fresh ManagedHttpClient per
 * call, runs the request, and reports only whether a 2xx body was copied. Every exception and
 * Error is swallowed and becomes false.
 */
package org.solrirel.searchprotocol.lib.http;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.obvabex.common.net.ManagedHttpClient;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;
import org.solrirel.searchprotocol.http.HttpGzipUtil;

/**
 * 网络请求工具类
 */
public class HttpRequester {

    /**
     * 发送网络请求
     * @param url  网络请求url
     * @param data 请求上传的数据
     * @param os   返回流对象
     * @return 请求成功返回ture，失败返回false
     */
    public boolean sendRequest(String url, byte[] data, OutputStream os) {
        return sendRequestWithContentType(url, data, os, "application/x-www-form-urlencoded");
    }


    /**
     * 发送网络请求
     * @param url         网络请求url
     * @param data        请求上传的数据
     * @param os          返回流对象
     * @param contentType http 头部数据类型
     * @return 请求成功返回ture，失败返回false
     */
    public boolean sendRequestWithContentType(String url, byte[] data, OutputStream os, String contentType) {
        return sendRequestWithMethod(url, data, os, contentType, "POST");
    }


    /**
     * 发送网络请求
     * @param url         网络请求url
     * @param data        请求上传的数据
     * @param os          返回流对象
     * @param contentType http 头部数据类型
     * @param method      http 请求方式
     * @return 请求成功返回ture，失败返回false
     */
    public boolean sendRequestWithMethod(String url, byte[] data, OutputStream os, String contentType, String method) {
        boolean result = false;

        // A new client per call, closed in finally, so nothing carries over between requests.
        ManagedHttpClient client = new ManagedHttpClient();
        // The values 5000 and 30000 are set on the client before any request is built.
        client.setDefaultHttpParams(5000, 30000);

        HttpResponse response = null;
        try {
            // Only "POST" and "GET" match, case-sensitively. Any other method leaves response
            // null; the getStatusLine call below then throws, and the catch turns that into false.
            if ("POST".equals(method)) {
                HttpPost post = new HttpPost(url);

                ByteArrayEntity entity = new ByteArrayEntity(data);
                entity.setContentType(contentType);
                post.setEntity(entity);
                // Only the POST path passes through HttpGzipUtil.acceptGzip; GET requests are sent
                // without it.
                HttpGzipUtil.acceptGzip(post);

                response = client.execute(post);
            } else if ("GET".equals(method)) {
                // GET ignores both data and contentType.
                response = client.execute(new HttpGet(url));
            }

            /**
             * 处理结果，将接口返回结果返回给目标流对象
             */
            StatusLine sl = response.getStatusLine();
            if (sl != null) {
                int statusCode = sl.getStatusCode();
                // Accepts 200 through 299: 204 counts as success, while 300 or 404 does not.
                if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    InputStream bodyStream = null;
                    bodyStream = HttpGzipUtil.openContent(response);
                    // A null body stream leaves result false even when the status is 2xx.
                    if (bodyStream != null) {
                        FileUtil.copyStream(bodyStream, os);
                        // Set only after copyStream returns. If copying throws, os may already
                        // hold part of the body and false is returned.
                        result = true;
                        Libs.closeIO(bodyStream);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } catch (Error e) {
            // ignore
        } finally {
            // The client is closed on every path, including after a caught Error.
            client.close();
        }

        return result;
    }
}
