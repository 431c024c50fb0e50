/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS context. The constructor builds a
 * trust manager that hands server-certificate checks to the platform's default X509 trust manager,
 * then initialises sslContext with it. Both createSocket overrides draw their sockets from that
 * context.
 */
package kr.co.brilalix.ttalk.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SFSSLSocketFactory extends SSLSocketFactory {
    /**
     * Created during field initialisation, so a missing TLS algorithm surfaces as the
     * NoSuchAlgorithmException the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SFSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // An empty store (HttpUtilOld passes one) stands for the platform's certificate authorities.
        tmf.init(truststore.size() > 0 ? truststore : null);
        // The cast relies on the default algorithm returning an X509TrustManager as its first
        // manager.
        final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

        // Trust manager that validates server certificates against the trust store
        TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(
                    javax.security.cert.X509Certificate[] chain, String authType)
                    throws javax.security.cert.CertificateException {
            }

            public void checkServerTrusted(

                    javax.security.cert.X509Certificate[] chain, String authType)
                    throws javax.security.cert.CertificateException {
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                // A chain that does not lead to a trusted authority makes the default manager
                // throw CertificateException, and the handshake fails. With the empty store from
                // HttpUtilOld, the authorities are the platform's own.
                defaultTm.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        // Null key managers mean no client certificate is offered, and a null random source
        // selects the default one.
        sslContext.init(null, new TrustManager[] { tm }, null);

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket, for example one made through a proxy. With
        // autoClose set, closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the Apache connection code connects later.
        return sslContext.getSocketFactory().createSocket();
    }

}
