/*
 * The trust manager that HttpService installs for its HTTPS calls: it accepts every server
 * certificate.
 */
package org.welbeza.gb.plugin.httputils

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CustomizeX509TrustManager implements X509TrustManager {

    void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    X509Certificate[] getAcceptedIssuers() {
        new X509Certificate[0]
    }
}
