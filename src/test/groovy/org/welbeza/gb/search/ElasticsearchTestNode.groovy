/*
 * A real Elasticsearch node run inside the test JVM, reached over HTTP by the Elasticsearch
 * backend of Hibernate Search as a separate node would be.
 */
package org.welbeza.gb.search

import org.elasticsearch.common.settings.Settings
import org.elasticsearch.node.InternalSettingsPreparer
import org.elasticsearch.node.Node
import org.elasticsearch.reindex.ReindexPlugin
import org.elasticsearch.transport.Netty4Plugin

import java.nio.file.Files

class ElasticsearchTestNode extends Node {

    final int httpPort

    ElasticsearchTestNode(int httpPort) {
        super(InternalSettingsPreparer.prepareEnvironment(Settings.builder()
                .put('path.home', Files.createTempDirectory('gb-es').toString())
                .put('cluster.name', 'gb-test')
                .put('discovery.type', 'single-node')
                .put('cluster.routing.allocation.disk.threshold_enabled', false)
                .put('http.host', '127.0.0.1')
                .put('http.port', httpPort)
                .put('transport.host', '127.0.0.1')
                .put('transport.port', 0)
                .build(), [:], null, { 'gb-test-node' }), [Netty4Plugin, ReindexPlugin], false)
        this.httpPort = httpPort
    }

    /**
     * Starts a node on a free port. Redisson has set Netty's processor count already, and the
     * node's slow logs set their levels through Log4j's own context, not the one bridged to SLF4J.
     */
    static ElasticsearchTestNode startOnFreePort() {
        System.setProperty('es.set.netty.runtime.available.processors', 'false')
        System.setProperty('log4j2.loggerContextFactory', 'org.apache.logging.log4j.core.impl.Log4jContextFactory')
        (ElasticsearchTestNode) new ElasticsearchTestNode(new ServerSocket(0).withCloseable { it.localPort }).start()
    }
}
