/*
 * Implements the CAS client's proxy-granting ticket store as a no-op: saved tickets are thrown
 * away, so every lookup by IOU returns null.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import org.jasig.cas.client.proxy.ProxyGrantingTicketStorage

class NullProxyGrantingTicketStorage implements ProxyGrantingTicketStorage {

    @Override
    void cleanUp() {
        // nothing to do
    }

    @Override
    String retrieve(String proxyGrantingTicketIou) {
        // always return null
        return null
    }

    @Override
    void save(String proxyGrantingTicketIou, String proxyGrantingTicket) {
        // nothing to do
    }
}
