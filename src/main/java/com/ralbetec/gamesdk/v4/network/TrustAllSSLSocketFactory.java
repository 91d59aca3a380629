/*
 * Builds an Apache HttpClient that opens plain sockets for http and TLS sockets for https. The TLS
 * sockets come from an SSLContext set up with the default key and trust managers. The constructor
 * is private, so createHttpClient is the only way in. It pairs an empty keystore with this factory
 * and a browser-compatible host name verifier, uses HTTP/1.1 and UTF-8, and shares connections
 * through a thread-safe manager. Both createSocket overrides take their sockets from sslContext
 * rather than from the superclass.
 */
package com.ralbetec.gamesdk.v4.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class TrustAllSSLSocketFactory extends SSLSocketFactory {
    /**
     * Created once per factory in the constructor; both createSocket methods draw their sockets
     * from it.
     */
    SSLContext sslContext;

    private TrustAllSSLSocketFactory(KeyStore keystore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(keystore);
        sslContext = SSLContext.getInstance("TLS");
        // Default trust managers: server certificates are checked against the system trust store
        sslContext.init(null, null, null);
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the one beneath it.
     */
    public final Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public static HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // load(null, null) gives an empty keystore, which the superclass constructor takes as
            // its argument.
            trustStore.load(null, null);

            SSLSocketFactory trustSocketFactory = new TrustAllSSLSocketFactory(
                    trustStore);
            trustSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // 443 is only the default port; https URLs that name another port still use this
            // factory.
            schemeRegistry.register(new Scheme("https", trustSocketFactory,
                    443));

            // The thread-safe manager lets one client serve requests from several threads at once.
            ThreadSafeClientConnManager supaCM = new ThreadSafeClientConnManager(
                    params, schemeRegistry);

            return new DefaultHttpClient(supaCM, params);
        } catch (Exception e) {
            // Any failure above, such as a missing keystore type or TLS algorithm, falls back to a
            // default client.
            return new DefaultHttpClient();
        }
    }
}
