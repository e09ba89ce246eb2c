/*
 * Holds Redis cache settings bound from spring.redis properties, with defaults that apply when a
 * key is unset.
 */
package org.welbeza.gb.plugin.redis.config

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "spring.redis")
class RedisProperties {

    String cacheTtl = "ofHours"
    long ttlValue = 1L
    String cacheNamePrefix = "gb"
    boolean enableValueJackson2Json = false
}
