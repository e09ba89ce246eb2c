/*
 * Runs on each successful CAS login. It first publishes an AppSecurityCasAuthSuccessEvent. It then
 * calls onCasAuthenticationSuccess on every GbBootstrap-annotated bean whose class has a method of
 * that name. Finally it hands the request to successLoginHandler. Failures in the hook lookup or
 * calls are printed and swallowed, so they never prevent the final delegation.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import javax.servlet.ServletException
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.springframework.util.ClassUtils
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.annotation.GbBootstrap
import org.welbeza.gb.plugin.springsecurity.cas.event.AppSecurityCasAuthSuccessEvent
import org.welbeza.gb.plugin.springsecurity.config.SuccessLoginHandler

/**
 * 处理认证成功后页面follow和before数据问题
 *
 */
class CasSuccessLoginHandler implements AuthenticationSuccessHandler{

	/**
	 * Receives the request last, after the event and the hooks, so it must be set before a login
	 * succeeds.
	 */
	SuccessLoginHandler successLoginHandler

	def startupBean

	@Override
	void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
		//发布cas认证成功事件
		GbSpringUtils.publishEvent(new AppSecurityCasAuthSuccessEvent(request: request, response: response, authentication: authentication))

		try {
			// 调用带有GbBootstrap注解的bean中的onCasAuthenticationSuccess方法
			def startups = GbSpringUtils.applicationContext.getBeansWithAnnotation(GbBootstrap)
			// An empty or null map skips the hooks entirely.
			if (startups && startups.size() > 0) {
				// Returning inside the closure only ends that entry, so each bean is still
				// visited.
				startups.each { k, v ->
					Class clazz = v?.class
					// For a CGLIB proxy, the user class is inspected instead of the generated
					// subclass.
					if (ClassUtils.isCglibProxyClass(clazz)) {
						clazz = ClassUtils.getUserClass(clazz)
					}

					// The match is by name only, so any public method with that name is called
					// with the three arguments.
					if (clazz.methods.collect { it.name }.contains('onCasAuthenticationSuccess')){
						try{
							return v?.onCasAuthenticationSuccess(request, response, authentication)
						}catch (Exception e){
							// A failing hook is printed, and the loop moves on to the remaining
							// beans.
							return e.printStackTrace()
						}
					}
					return  null
				}
			}
		} catch (Exception e) {
			e.printStackTrace()
		}

		// Runs after all hooks, whether they succeeded or failed.
		successLoginHandler.onAuthenticationSuccess(request, response, authentication)
	}
}
