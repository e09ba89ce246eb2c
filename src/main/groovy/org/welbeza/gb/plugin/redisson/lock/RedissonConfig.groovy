/*
 * Creates the RedissonClient that RedissonLockService injects, on the Redis server named by
 * spring.redis.host and spring.redis.port.
 */
package org.welbeza.gb.plugin.redisson.lock

import org.redisson.Redisson
import org.redisson.api.RedissonClient
import org.redisson.config.Config
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class RedissonConfig {

    @Bean(destroyMethod = 'shutdown')
    RedissonClient redissonClient(@Value('${spring.redis.host:127.0.0.1}') String host, @Value('${spring.redis.port:6379}') int port) {
        Config config = new Config()
        config.useSingleServer().setAddress("redis://${host}:${port}".toString())
        Redisson.create(config)
    }
}
