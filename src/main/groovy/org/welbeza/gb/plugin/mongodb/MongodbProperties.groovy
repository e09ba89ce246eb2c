/*
 * Holds MongoDB connection settings that Spring Boot binds from configuration keys under the
 * gb.mongodb prefix, with pool and socket tuning grouped in a nested options object.
 */
package org.welbeza.gb.plugin.mongodb

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties("gb.mongodb")
class MongodbProperties {

    static class Options{

        Integer connectionsPerHost
        Integer threadsAllowedToBlockForConnectionMultiplier
        Integer maxWaitTime
        Integer connectTimeout
        Integer socketTimeout
        Boolean socketKeepAlive
        String writeConcernvers
        Boolean sslEnabled
        String socketFactory
    }

    String databaseName
    String host
    Integer port
    String username
    String password
    String stateless
    /**
     * Bound from gb.mongodb.options.* keys, and stays null when none of those keys are set.
     */
    Options options
}
