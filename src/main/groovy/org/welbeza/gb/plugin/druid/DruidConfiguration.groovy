package org.welbeza.gb.plugin.druid

import com.alibaba.druid.pool.DruidDataSource
import com.alibaba.druid.support.http.StatViewServlet
import com.alibaba.druid.support.http.WebStatFilter

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.boot.web.servlet.ServletRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Primary
import org.springframework.core.annotation.Order

import javax.sql.DataSource

@Configuration
@EnableConfigurationProperties(SpringDatasourceProperties.class)
@Order(30)
class DruidConfiguration {
    //Druid 配置属性
    @Autowired
    private SpringDatasourceProperties springDatasourceProperties

    /**
     * 定义Druid数据库连接池
     */
    @Bean
    @Primary
    DataSource dataSource() {
        DruidDataSource datasource = new DruidDataSource()

        datasource.setUrl(this.springDatasourceProperties.url)
        datasource.setUsername(this.springDatasourceProperties.username)
        datasource.setPassword(this.springDatasourceProperties.password)
        datasource.setDriverClassName(this.springDatasourceProperties.driverClassName)
        datasource.setInitialSize(this.springDatasourceProperties.druid.initialSize)
        datasource.setMinIdle(this.springDatasourceProperties.druid.minIdle)
        datasource.setMaxActive(this.springDatasourceProperties.druid.maxActive)
        datasource.setMaxWait(this.springDatasourceProperties.druid.maxWait)
        datasource.setTimeBetweenEvictionRunsMillis(this.springDatasourceProperties.druid.timeBetweenEvictionRunsMillis)
        datasource.setMinEvictableIdleTimeMillis(this.springDatasourceProperties.druid.minEvictableIdleTimeMillis)
        datasource.setValidationQuery(this.springDatasourceProperties.druid.validationQuery)
        datasource.setTestWhileIdle(this.springDatasourceProperties.druid.testWhileIdle)
        datasource.setTestOnBorrow(this.springDatasourceProperties.druid.testOnBorrow)
        datasource.setTestOnReturn(this.springDatasourceProperties.druid.testOnReturn)
        datasource.setPoolPreparedStatements(this.springDatasourceProperties.druid.poolPreparedStatements)
        datasource.setMaxPoolPreparedStatementPerConnectionSize(this.springDatasourceProperties.druid.maxPoolPreparedStatementPerConnectionSize)
        datasource.setFilters(this.springDatasourceProperties.druid.filters)
        return datasource
    }

    /**
     * 配置Druid中servlet
     */
    @Bean
    ServletRegistrationBean statViewServlet() {
        ServletRegistrationBean servletRegistrationBean = new ServletRegistrationBean(new StatViewServlet(), "/druid/*")
        // 禁用HTML页面上的“Reset All”功能
        servletRegistrationBean.addInitParameter("resetEnable", "false")

        return servletRegistrationBean
    }

    /**
     * 通过Spring Boot注册过滤器
     */
    @Bean
    FilterRegistrationBean statFilter() {
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean(new WebStatFilter())
        filterRegistrationBean.addUrlPatterns("/*")
        filterRegistrationBean.addInitParameter("exclusions", "*.js,*.gif,*.jpg,*.png,*.css,*.ico,/druid/*")

        return filterRegistrationBean
    }

}
