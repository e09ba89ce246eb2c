package org.welbeza.gb.plugin.mongodb

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.core.annotation.Order
import org.springframework.stereotype.Component
import org.springframework.web.servlet.config.annotation.InterceptorRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer
import org.welbeza.gb.core.GbStartupRunner

@Order(48)
@Component
class MongodbRunnerConfig implements WebMvcConfigurer{

    @Autowired
    private GbStartupRunner gbStartupRunner
    /**
     * 添加拦截器
     */
    @Override
    void addInterceptors(InterceptorRegistry registry) {
        gbStartupRunner.withNewSession = true
        registry.addInterceptor(new MongodbMVCInterceptor()).addPathPatterns("/**")
    }
}
