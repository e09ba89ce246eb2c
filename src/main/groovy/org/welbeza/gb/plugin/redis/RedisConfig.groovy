package org.welbeza.gb.plugin.redis

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.ObjectMapper.DefaultTyping
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator

import java.time.Duration

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.cache.CacheManager
import org.springframework.context.EnvironmentAware
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.env.Environment
import org.springframework.data.redis.cache.RedisCacheConfiguration
import org.springframework.data.redis.cache.RedisCacheManager
import org.springframework.data.redis.connection.RedisConnectionFactory
import org.springframework.data.redis.core.RedisTemplate
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer
import org.springframework.data.redis.serializer.RedisSerializationContext.SerializationPair
import org.springframework.data.redis.serializer.RedisSerializer
import org.springframework.data.redis.serializer.StringRedisSerializer
import org.welbeza.gb.plugin.redis.config.RedisProperties

@Configuration
@EnableConfigurationProperties(RedisProperties)
class RedisConfig implements EnvironmentAware{

    @Autowired
    RedisProperties redisProperties

    Environment environment

    /** The classes whose names the typed value JSON may carry: the JDK's value types and this application's own. */
    private static final PolymorphicTypeValidator VALUE_TYPES = BasicPolymorphicTypeValidator.builder()
            .allowIfSubType('java.lang.').allowIfSubType('java.util.').allowIfSubType('java.time.').allowIfSubType('java.math.')
            .allowIfSubType('java.sql.').allowIfSubType('org.welbeza.gb.').allowIfSubTypeIsArray().build()

    @Bean
    RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>()
        template.setConnectionFactory(factory)
        StringRedisSerializer stringRedisSerializer = new StringRedisSerializer()
        //设置键值的序列化
        template.setKeySerializer(stringRedisSerializer)
        template.setHashKeySerializer(stringRedisSerializer)
        if (redisProperties.enableValueJackson2Json) {
            Jackson2JsonRedisSerializer jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer(Object.class)
            ObjectMapper objectMapper = new ObjectMapper()
            objectMapper.setVisibility(PropertyAccessor.ALL, Visibility.ANY)
            objectMapper.activateDefaultTyping(VALUE_TYPES, DefaultTyping.NON_FINAL)
            jackson2JsonRedisSerializer.setObjectMapper(objectMapper)
            template.setValueSerializer(jackson2JsonRedisSerializer)
            template.setHashValueSerializer(jackson2JsonRedisSerializer)
        } else {
            template.setValueSerializer(stringRedisSerializer)
            template.setHashValueSerializer(stringRedisSerializer)
        }
        template.afterPropertiesSet()

        return template
    }

    @Bean
    ObjectMapper objectMapper() {
        return new ObjectMapper()
    }

    @Bean
    Jackson2JsonRedisSerializer jackson2JsonRedisSerializer(ObjectMapper objectMapper) {
        Jackson2JsonRedisSerializer jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer(Object.class)
        // cached values carry their class, so they are read back as what was cached
        jackson2JsonRedisSerializer.setObjectMapper(objectMapper.copy().activateDefaultTyping(VALUE_TYPES, DefaultTyping.NON_FINAL))
        return jackson2JsonRedisSerializer
    }

    @Bean
    CacheManager cacheManager(RedisConnectionFactory redisConnectionFactory, RedisSerializer jackson2JsonRedisSerializer) {
        RedisCacheConfiguration cacheConfiguration = RedisCacheConfiguration.defaultCacheConfig()
                .entryTtl(Duration."${redisProperties.cacheTtl}"(redisProperties.ttlValue))
                .disableCachingNullValues()
                // key prefix: <prefix>:<application name>:<cache name>:
                .computePrefixWith({ cacheName ->
                    (redisProperties.cacheNamePrefix?:"gb").concat(":").concat(environment.getProperty("spring.application.name")?:"application")
                            .concat(":").concat(cacheName).concat(":")
                })
                .serializeKeysWith(SerializationPair.fromSerializer(new StringRedisSerializer()))
                .serializeValuesWith(SerializationPair.fromSerializer(jackson2JsonRedisSerializer))
        RedisCacheManager.builder(redisConnectionFactory)
                .cacheDefaults(cacheConfiguration)
                .build()
    }
}
