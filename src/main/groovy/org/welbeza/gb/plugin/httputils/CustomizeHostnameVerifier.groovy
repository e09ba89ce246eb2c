/*
 * The hostname verifier that HttpService installs for its HTTPS calls: it accepts every host.
 */
package org.welbeza.gb.plugin.httputils

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class CustomizeHostnameVerifier implements HostnameVerifier {

    boolean verify(String hostname, SSLSession session) {
        true
    }
}
