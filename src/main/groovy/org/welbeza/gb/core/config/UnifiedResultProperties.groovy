package org.welbeza.gb.core.config

import org.springframework.boot.context.properties.ConfigurationProperties

/** 拦截器配置类. */
@ConfigurationProperties(prefix = "gb.rest")
class UnifiedResultProperties {

    /**
     * 拦截的url前缀
     */
    String prefix
    /**
     * 是否开启拦截
     */
    Boolean unifiedJsonResult
    /**
     * 是否为微服务
     */
    Boolean microservice
}
