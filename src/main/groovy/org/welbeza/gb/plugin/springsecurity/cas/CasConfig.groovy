/*
 * Wires CAS single sign-on into Spring Security when the CAS properties are active, and does
 * nothing otherwise. It registers the injected CAS authentication provider on the shared builder
 * held by GbSpringSecurityUtils. It then builds a CasAuthenticationFilter by hand from injected
 * beans and property values, and adds it with the entry point to the shared HttpSecurity.
 * Successful logins go through a CasSuccessLoginHandler bean, which hands on to the injected
 * success handler, its successLoginHandler. The same properties switch on an optional single
 * sign-out filter and set the ticket validator encoding.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.context.EnvironmentAware
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.core.env.Environment
import org.springframework.security.authentication.AuthenticationDetailsSource
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.cas.ServiceProperties
import org.springframework.security.cas.authentication.CasAuthenticationProvider
import org.springframework.security.cas.web.CasAuthenticationFilter
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService
import org.springframework.security.web.AuthenticationEntryPoint
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.springframework.security.web.authentication.session.NullAuthenticatedSessionStrategy
import org.springframework.stereotype.Component
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.cas.event.AppSecurityCasAuthFailureEvent
import org.welbeza.gb.plugin.springsecurity.GbSpringSecurityUtils
import org.welbeza.gb.plugin.springsecurity.cas.config.CasProperties
import org.jasig.cas.client.proxy.ProxyGrantingTicketStorage
import org.jasig.cas.client.session.SingleSignOutFilter
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator

/**
 * cas配置类，是对配置文件的补充
 *
 */
@Order(65)
@Configuration
@Component
@EnableAutoConfiguration
class CasConfig extends WebSecurityConfigurerAdapter implements EnvironmentAware{
	/**
	 * Set by Spring through EnvironmentAware; read only for the ticket validator encoding in
	 * configure(HttpSecurity).
	 */
	Environment environment

	/**
	 * Supplies active, filterProcessesUrl, proxyReceptorUrl, useSingleSignout and encoding; every
	 * CAS step below is gated on its active flag.
	 */
	@Autowired
	private CasProperties casProperties

	//认证管理
	@Autowired
	AuthenticationManager authenticationManager

	//在访问资源的过程中构建token时需要用到request中的信息，该类或该类的子类可完成
	@Autowired
	AuthenticationDetailsSource authenticationDetailsSource

	@Autowired
	private AuthenticationUserDetailsService authenticationUserDetailsService

	@Autowired
	CasAuthenticationProvider casAuthenticationProvider

	@Autowired
	ServiceProperties casServiceProperties

	//注入自定义认证成功处理接口
	@Autowired
	AuthenticationSuccessHandler authenticationSuccessHandler

	//注入自定义认证失败处理接口
	@Autowired
	AuthenticationFailureHandler authenticationFailureHandler

	//代理认证处理接口
	@Autowired
	ProxyGrantingTicketStorage casProxyGrantingTicketStorage

	//认证入口点
	@Autowired
	AuthenticationEntryPoint authenticationEntryPoint

	@Autowired
	Cas20ServiceTicketValidator casTicketValidator

	/**
	 * Exposed as a bean named casSuccessLoginHandler; configure(HttpSecurity) obtains the handler
	 * through this method and gives it to both the filter and the injected success handler.
	 */
	@Bean('casSuccessLoginHandler')
	CasSuccessLoginHandler getCasSuccessLoginHandler(){
		return new CasSuccessLoginHandler()
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		// The provider goes onto the builder held by GbSpringSecurityUtils rather than onto auth,
		// so it joins whichever manager that shared builder produces.
		if (casProperties.active) {
			//cas认证配置
			GbSpringSecurityUtils.authenticationManagerBuilder.authenticationProvider(casAuthenticationProvider)
		}
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		if(casProperties.active) {
			//该过滤器作为配置登录模式为cas登录时使用，需要实例化，并且指定各属性，默认会有cas的不少默认属性值，这里自己指定了一下
			CasAuthenticationFilter casAuthenticationFilter = new CasAuthenticationFilter()

			// The filter is not a bean, so every collaborator is set explicitly here before the
			// filter is added to the chain.
			casAuthenticationFilter.setAuthenticationManager(authenticationManager)
			//指定在本地认证成功后session的创建，可以理解为sessionId创建的策略,一般是在session无效的时候为用户创建一个新的登录session
			casAuthenticationFilter.sessionAuthenticationStrategy = new NullAuthenticatedSessionStrategy()

			//处理认证成功后页面follow和before数据问题
			CasSuccessLoginHandler casSuccessLoginHandler = getCasSuccessLoginHandler()
			// The CAS handler hands on to the injected success handler; the filter itself calls the
			// CAS handler directly on the next line.
			casSuccessLoginHandler.successLoginHandler = authenticationSuccessHandler
			casAuthenticationFilter.authenticationSuccessHandler = casSuccessLoginHandler
			casAuthenticationFilter.authenticationFailureHandler = { request, response, exception ->
				GbSpringUtils.publishEvent(new AppSecurityCasAuthFailureEvent(request: request, response: response, exception: exception))
				authenticationFailureHandler.onAuthenticationFailure(request, response, exception)
			} as AuthenticationFailureHandler
			casAuthenticationFilter.authenticationDetailsSource = authenticationDetailsSource
			casAuthenticationFilter.serviceProperties = casServiceProperties
			casAuthenticationFilter.proxyGrantingTicketStorage = casProxyGrantingTicketStorage
			// Requests to this URL are the ones the filter treats as CAS service ticket callbacks.
			casAuthenticationFilter.filterProcessesUrl = casProperties.filterProcessesUrl
			// With false, a successful authentication ends the chain at this filter and the
			// success handler produces the response.
			casAuthenticationFilter.continueChainBeforeSuccessfulAuthentication = false
			// Lets the security context be stored in a newly created HTTP session after login.
			casAuthenticationFilter.allowSessionCreation = true
			// The CAS server delivers proxy granting tickets to this URL, and they are kept in the
			// proxy ticket storage set above.
			casAuthenticationFilter.proxyReceptorUrl = casProperties.proxyReceptorUrl

			// Filters are added to the shared HttpSecurity from GbSpringSecurityUtils, not to the
			// http parameter.
			HttpSecurity httpSecurity = GbSpringSecurityUtils.httpSecurity
			// addFilterAt puts the filter at the standard CasAuthenticationFilter position; the
			// entry point starts a login when an unauthenticated request is refused.
			httpSecurity.exceptionHandling().authenticationEntryPoint(authenticationEntryPoint).and()
					.addFilterAt(casAuthenticationFilter, CasAuthenticationFilter)

			//开启了CAS单点登出
			if(casProperties.useSingleSignout) {
				// Fetched from the application context at configure time, so such a bean must
				// exist whenever useSingleSignout is set.
				SingleSignOutFilter singleSignOutFilter = GbSpringUtils.applicationContext.getBean(SingleSignOutFilter)
				// Placed before the CAS filter so logout requests sent by the CAS server are
				// handled before any ticket processing.
				httpSecurity.addFilterBefore(singleSignOutFilter, CasAuthenticationFilter)
			}

			//判断是否设置了字符集
			if(casProperties.encoding){
				// The flag only enables this step; the value itself is read from the
				// gb.cas.encoding property.
				casTicketValidator.setEncoding(environment.getProperty('gb.cas.encoding'))
			}
		}
	}
}
