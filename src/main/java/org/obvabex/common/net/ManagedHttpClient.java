package org.obvabex.common.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

/**
 * One HttpClient for a request or a few: set its timeouts, execute, close. It speaks plain http:
 * the https socket factory of HttpClient 4.5 does not load beside the platform's old
 * org.apache.http classes.
 */
public class ManagedHttpClient {
    private RequestConfig config = RequestConfig.DEFAULT;
    private CloseableHttpClient client;

    /**
     * Connection and read timeouts in milliseconds.
     */
    public void setDefaultHttpParams(int connectTimeout, int soTimeout) {
        config = RequestConfig.custom().setConnectTimeout(connectTimeout).setSocketTimeout(soTimeout).build();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            client = HttpClients.custom()
                    .setDefaultRequestConfig(config)
                    .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                    .build();
        }
        return client.execute(request);
    }

    public void close() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
        }
    }
}
