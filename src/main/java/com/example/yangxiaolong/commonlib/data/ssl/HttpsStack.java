/*
 * Gives Volley HTTPS connections a custom socket factory only when they go to one port. That
 * server is then checked against the certificates of the given SslConfig, and every other
 * connection keeps the platform default.
 */
package com.example.yangxiaolong.commonlib.data.ssl;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * A Volley stack whose HTTPS connections to the configured port trust the certificates of an SslConfig.
 */
public class HttpsStack extends HurlStack {

    private final SslConfig config;

    public HttpsStack(SslConfig config) {
        this.config = config;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // A URL without an explicit port reports -1, so the scheme's default port (443 for https)
        // is compared instead.
        if (connection instanceof HttpsURLConnection
                && (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()) == config.getPort()) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(config.getSocketFactory());
        }
        return connection;
    }
}
