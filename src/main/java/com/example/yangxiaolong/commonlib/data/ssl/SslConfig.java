/*
 * Builds a TLS socket factory once, at construction, whose trust managers accept the certificates
 * in a PKCS12 keystore. It pairs that factory with the port HttpsStack applies it to, and any
 * failure while building it becomes an IllegalStateException.
 */
package com.example.yangxiaolong.commonlib.data.ssl;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS settings: the server certificates to trust (a keystore stream and its password) and the
 * port they apply to.
 */
public class SslConfig {

    private final SSLSocketFactory socketFactory;

    private final int port;

    public SslConfig(InputStream keyStoreStream, String password, int port) {
        this.port = port;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(keyStoreStream, password.toCharArray());
            // The stream is closed only when loading succeeds. A null password throws at
            // toCharArray and ends in the exception below.
            keyStoreStream.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // The key managers are left null, so only the trust side is taken from the keystore.
            context.init(null, tmf.getTrustManagers(), null);
            socketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("keystore not usable", e);
        }
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public int getPort() {
        return port;
    }
}
