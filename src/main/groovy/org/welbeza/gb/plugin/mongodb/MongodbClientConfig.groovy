/*
 * Creates the MongoClient that MongodbBean injects, from gb.mongodb.host and gb.mongodb.port. The
 * client connects on first use, so the application starts without a MongoDB server.
 */
package org.welbeza.gb.plugin.mongodb

import com.mongodb.MongoClient
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(MongodbProperties)
class MongodbClientConfig {

    @Bean(destroyMethod = 'close')
    MongoClient mongoClient(MongodbProperties mongodbProperties) {
        new MongoClient(mongodbProperties.host ?: '127.0.0.1', mongodbProperties.port ?: 27017)
    }
}
