/*
 * Spring configuration that turns the bound REST security properties into the beans for token
 * login, token generation, token reading and error handling. A few flags pick the branch:
 * token.storage.jwt.useEncryptedJwt and useSignedJwt choose the token format,
 * token.validation.useBearerToken picks the reading and error beans, and
 * login.useRequestParamsCredentials picks the credentials source. Some factory methods call each
 * other directly (getKeyProvider, getTokenReader, getJwtService,
 * getDefaultAccessTokenJsonRenderer). Because the class is a @Configuration, Spring's default
 * bean-method proxying hands back the container's single instance for those calls. getJwtService
 * also writes static state into JwtSecurityUtils, so code reading those statics depends on the
 * jwtService bean having been created first.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWSAlgorithm

import javax.annotation.Resource
import javax.servlet.http.HttpServletResponse

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.authentication.AuthenticationDetailsSource
import org.springframework.security.authentication.AuthenticationTrustResolver
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.web.AuthenticationEntryPoint
import org.springframework.security.web.access.AccessDeniedHandler
import org.springframework.security.web.access.AccessDeniedHandlerImpl
import org.springframework.security.web.authentication.AuthenticationFailureHandler
import org.springframework.security.web.authentication.AuthenticationSuccessHandler
import org.springframework.security.web.authentication.Http403ForbiddenEntryPoint
import org.springframework.security.web.savedrequest.NullRequestCache
import org.springframework.security.web.savedrequest.RequestCache
import org.springframework.security.web.util.ThrowableAnalyzer
import org.welbeza.gb.plugin.springsecurity.rest.authentication.DefaultRestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.authentication.NullRestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.authentication.RestAuthenticationEventPublisher
import org.welbeza.gb.plugin.springsecurity.rest.credentials.CredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.credentials.DefaultJsonPayloadCredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.credentials.RequestParamsCredentialsExtractor
import org.welbeza.gb.plugin.springsecurity.rest.error.DefaultCallbackErrorHandler
import org.welbeza.gb.plugin.springsecurity.rest.oauth.DefaultOauthUserDetailsService
import org.welbeza.gb.plugin.springsecurity.rest.oauth.OauthUserDetailsService
import org.welbeza.gb.plugin.springsecurity.rest.service.JwtService
import org.welbeza.gb.plugin.springsecurity.rest.token.bearer.BearerTokenAccessDeniedHandler
import org.welbeza.gb.plugin.springsecurity.rest.token.bearer.BearerTokenAuthenticationEntryPoint
import org.welbeza.gb.plugin.springsecurity.rest.token.bearer.BearerTokenAuthenticationFailureHandler
import org.welbeza.gb.plugin.springsecurity.rest.token.bearer.BearerTokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.SecureRandomTokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.TokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.CustomUserDetailsClaimProvider
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.DefaultRSAKeyProvider
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.EncryptedJwtTokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.FileRSAKeyProvider
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.IssuerClaimProvider
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.RSAKeyProvider
import org.welbeza.gb.plugin.springsecurity.rest.token.generation.jwt.SignedJwtTokenGenerator
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.HttpHeaderTokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.reader.TokenReader
import org.welbeza.gb.plugin.springsecurity.rest.token.rendering.DefaultAccessTokenJsonRenderer
import org.welbeza.gb.plugin.springsecurity.rest.token.storage.TokenStorageService
import org.welbeza.gb.plugin.springsecurity.rest.util.JwtSecurityUtils
import org.welbeza.gb.plugin.springsecurity.userdetails.DefaultPreAuthenticationChecks

/**
 * EnableConfigurationProperties registers and binds SpringSecurityRestConfigurationProperties, so
 * the autowired field below is filled with the property values before any bean method reads it.
 */
@Configuration
@EnableConfigurationProperties([SpringSecurityRestConfigurationProperties])
class SpringSecurityRestBean {

    @Autowired
    SpringSecurityRestConfigurationProperties springSecurityRestConfigurationProperties
    @Autowired
    UserDetailsService userDetailsService
    @Autowired
    AuthenticationTrustResolver authenticationTrustResolver
    @Autowired
    ThrowableAnalyzer throwableAnalyzer
    @Autowired
    AuthenticationDetailsSource authenticationDetailsSource
    /**
     * The same storage service goes to the JWT generators and to the REST authentication provider,
     * so tokens issued and tokens checked use one store.
     */
    @Autowired
    TokenStorageService tokenStorageService
    /**
     * The injected success handler is not exposed as is; getRestAuthenticationSuccessHandler wraps
     * it together with the token JSON renderer.
     */
    @Autowired
    AuthenticationSuccessHandler authenticationSuccessHandler

    /**
     * Injected by bean name rather than type, so a bean named preAuthenticationChecks of this type
     * must exist in the context.
     */
    @Resource(name = "preAuthenticationChecks")
    DefaultPreAuthenticationChecks defaultPreAuthenticationChecks
    /**
     * Wires the OAuth user details service to the same user lookup and pre-authentication checks
     * used elsewhere, so OAuth logins pass the same account checks.
     */
    @Bean("oauthUserDetailsService")
    OauthUserDetailsService getOauthUserDetailsService() {
        DefaultOauthUserDetailsService service = new DefaultOauthUserDetailsService()
        service.userDetailsService = userDetailsService
        service.preAuthenticationChecks = defaultPreAuthenticationChecks
        return service
    }

    /**
     * Writes the configuration, algorithm, expiration and secret into static fields of
     * JwtSecurityUtils on every call, whichever branch is taken, so that helper shares one global
     * setting for the whole application.
     */
    @Bean("jwtService")
    JwtService getJwtService() {
        JwtSecurityUtils.springSecurityRestConfigurationProperties = springSecurityRestConfigurationProperties
        JwtSecurityUtils.jwsAlgorithm = JWSAlgorithm.parse(springSecurityRestConfigurationProperties.token.generation.jwt.algorithm)
        JwtSecurityUtils.expirationSeconds = springSecurityRestConfigurationProperties.token.storage.jwt.expiration
        JwtSecurityUtils.jwtSecret = springSecurityRestConfigurationProperties.token.storage.jwt.secret
        // With encryption on, the service gets an RSA key provider and no secret of its own;
        // otherwise it is given the shared secret for signed tokens.
        if(springSecurityRestConfigurationProperties.token.storage.jwt.useEncryptedJwt) {

            JwtService jwtService = new JwtService()
            // getKeyProvider is also called by getTokenGenerator; through the configuration proxy
            // both receive the same keyProvider bean, so the keys that encrypt tokens are the keys
            // that decrypt them.
            jwtService.keyProvider = getKeyProvider()

            return jwtService
        } else {

            return new JwtService(jwtSecret: springSecurityRestConfigurationProperties.token.storage.jwt.secret)
        }
    }

    @Bean("issuerClaimProvider")
    IssuerClaimProvider getIssuerClaimProvider() {
        // The issuer name comes straight from token.generation.jwt.issuer; a claim provider built
        // this way has no other inputs.
        return new IssuerClaimProvider(issuerName: springSecurityRestConfigurationProperties.token.generation.jwt.issuer)
    }

    @Bean("restRequestCache")
    RequestCache getRequestCache() {
        // A NullRequestCache saves no request before authentication, so no saved request is
        // replayed or redirected to afterward, which suits stateless token calls.
        return new NullRequestCache()
    }

    @Bean("tokenGenerator")
    TokenGenerator getTokenGenerator() {
        CustomUserDetailsClaimProvider customUserDetailsClaimProvider = new CustomUserDetailsClaimProvider()
        // The property name userDetaisClaims is used as the binding defines it; its list decides
        // which user-detail claims the JWT generators add.
        customUserDetailsClaimProvider.userDetailsClaimList = springSecurityRestConfigurationProperties.token.generation.jwt.userDetaisClaims
        if (springSecurityRestConfigurationProperties.token.storage.jwt.useEncryptedJwt) {
            // The JWE algorithm and encryption method names are parsed from configuration each
            // time this method runs, and expiration comes from token.storage.jwt.expiration.
            return new EncryptedJwtTokenGenerator(
                    jwtTokenStorageService: tokenStorageService,
                    keyProvider: getKeyProvider(),
                    defaultExpiration: springSecurityRestConfigurationProperties.token.storage.jwt.expiration,
                    jweAlgorithm: JWEAlgorithm.parse(springSecurityRestConfigurationProperties.token.generation.jwt.jweAlgorithm),
                    encryptionMethod: EncryptionMethod.parse(springSecurityRestConfigurationProperties.token.generation.jwt.encryptionMethod),
                    customClaimProviders: [customUserDetailsClaimProvider, getIssuerClaimProvider()]
            )
        } else {
            if (springSecurityRestConfigurationProperties.token.storage.jwt.useSignedJwt) {

                return new SignedJwtTokenGenerator(
                        jwtTokenStorageService: tokenStorageService,
                        jwtSecret: springSecurityRestConfigurationProperties.token.storage.jwt.secret,
                        defaultExpiration: springSecurityRestConfigurationProperties.token.storage.jwt.expiration,
                        jwsAlgorithm: JWSAlgorithm.parse(springSecurityRestConfigurationProperties.token.generation.jwt.algorithm),
                        customClaimProviders: [customUserDetailsClaimProvider, getIssuerClaimProvider()]
                )
            }
        }

        // This generator is built with no storage service, secret or claim providers, unlike the
        // JWT generators above.
        return new SecureRandomTokenGenerator()
    }

    @Bean("callbackErrorHandler")
    DefaultCallbackErrorHandler getDefaultCallbackErrorHandler() {
        return new DefaultCallbackErrorHandler()
    }

    @Bean("restAuthenticationEventPublisher")
    RestAuthenticationEventPublisher getRestAuthenticationEventPublisher() {
        // When the plugin is inactive, a publisher that does nothing is returned, so callers can
        // publish events without checking the flag.
        if (springSecurityRestConfigurationProperties.active) {
            return new DefaultRestAuthenticationEventPublisher()
        } else {
            return new NullRestAuthenticationEventPublisher()
        }
    }

    @Bean("restAuthenticationProvider")
    RestAuthenticationProvider getRestAuthenticationProvider() {

        // useJwt tells the provider whether to validate through jwtService or through the token
        // storage service; both are supplied so either path works.
        return new RestAuthenticationProvider(
                tokenStorageService: tokenStorageService,
                useJwt: springSecurityRestConfigurationProperties.token.storage.useJwt,
                jwtService: getJwtService()
        )
    }

    @Bean("restAuthenticationSuccessHandler")
    RestAuthenticationSuccessHandler getRestAuthenticationSuccessHandler() {

        // The renderer comes from getDefaultAccessTokenJsonRenderer, so the response body uses the
        // same property names as the accessTokenJsonRenderer bean.
        return new RestAuthenticationSuccessHandler(
                renderer: getDefaultAccessTokenJsonRenderer(),
                authenticationSuccessHandler: authenticationSuccessHandler
        )
    }

    @Bean("accessTokenJsonRenderer")
    DefaultAccessTokenJsonRenderer getDefaultAccessTokenJsonRenderer() {
        // useBearerToken here reads the same validation flag that picks the token reader, entry
        // point, failure handler and access denied handler, so the rendered response matches how
        // the token is later read.
        return new DefaultAccessTokenJsonRenderer(
                usernamePropertyName:springSecurityRestConfigurationProperties.token.rendering.usernamePropertyName,
                tokenPropertyName:springSecurityRestConfigurationProperties.token.rendering.tokenPropertyName,
                authoritiesPropertyName: springSecurityRestConfigurationProperties.token.rendering.authoritiesPropertyName,
                useBearerToken: springSecurityRestConfigurationProperties.token.validation.useBearerToken
        )
    }
    @Bean("tokenReader")
    TokenReader getTokenReader() {
        // Bearer mode uses its own reader; otherwise the token is read from the header named by
        // token.validation.headerName.
        if (springSecurityRestConfigurationProperties.token.validation.useBearerToken) {
            return new BearerTokenReader()
        } else {
            HttpHeaderTokenReader headerTokenReader = new HttpHeaderTokenReader()
            headerTokenReader.headerName = this.springSecurityRestConfigurationProperties.token.validation.headerName

            return headerTokenReader
        }
    }

    @Bean("restAuthenticationEntryPoint")
    AuthenticationEntryPoint getRestAuthenticationEntryPoint() {
        // In bearer mode the entry point gets the shared tokenReader; otherwise unauthenticated
        // requests get the standard 403 Forbidden entry point.
        if (springSecurityRestConfigurationProperties.token.validation.useBearerToken) {
            return new BearerTokenAuthenticationEntryPoint(
                    tokenReader: getTokenReader()
            )
        } else {
            return new Http403ForbiddenEntryPoint()
        }
    }

    @Bean("restAuthenticationFailureHandler")
    AuthenticationFailureHandler getRestAuthenticationFailureHandler() {
        if (springSecurityRestConfigurationProperties.token.validation.useBearerToken) {
            // This branch reuses the same tokenReader bean as the entry point, so both read the
            // token in one way.
            return new BearerTokenAuthenticationFailureHandler(
                    tokenReader: getTokenReader()
            )
        } else {
            RestAuthenticationFailureHandler restAuthenticationFailureHandler = new RestAuthenticationFailureHandler()
            // Groovy's Elvis operator treats null and 0 as false. A failureStatusCode of 0 or an
            // unset value gives 401 Unauthorized, while 403 stays 403.
            restAuthenticationFailureHandler.statusCode = ((springSecurityRestConfigurationProperties.login).failureStatusCode ?: HttpServletResponse.SC_UNAUTHORIZED)

            return restAuthenticationFailureHandler
        }
    }

    @Bean("restAccessDeniedHandler")
    AccessDeniedHandler getRestAccessDeniedHandler() {
        if (springSecurityRestConfigurationProperties.token.validation.useBearerToken) {
            BearerTokenAccessDeniedHandler accessDeniedHandler = new BearerTokenAccessDeniedHandler()
            accessDeniedHandler.errorPage = null
            return accessDeniedHandler
        } else {
            AccessDeniedHandlerImpl accessDeniedHandler = new AccessDeniedHandlerImpl()
            // With a null errorPage, AccessDeniedHandlerImpl answers with a 403 error instead of
            // forwarding to a page.
            accessDeniedHandler.errorPage = null
            return accessDeniedHandler
        }
    }

    @Bean("credentialsExtractor")
    CredentialsExtractor getCredentialsExtractor() {
        // Both extractors receive the same username and password property names; the flag only
        // decides whether they are read from request parameters or from a JSON payload.
        if (springSecurityRestConfigurationProperties.login.useRequestParamsCredentials) {
            return new RequestParamsCredentialsExtractor(
                    usernamePropertyName: springSecurityRestConfigurationProperties.login.usernamePropertyName,
                    passwordPropertyName: springSecurityRestConfigurationProperties.login.passwordPropertyName
            )
        } else {
            return new DefaultJsonPayloadCredentialsExtractor(
                    usernamePropertyName: springSecurityRestConfigurationProperties.login.usernamePropertyName,
                    passwordPropertyName: springSecurityRestConfigurationProperties.login.passwordPropertyName
            )
        }
    }

    /**
     * The instanceof checks fail for a null path, so if encryption is on but either path is unset,
     * the default provider is returned rather than a file provider with a missing path.
     */
    @Bean("keyProvider")
    RSAKeyProvider getKeyProvider() {
        // file based keys only when encryption is on and both key paths are given
        if(springSecurityRestConfigurationProperties.token.storage.jwt.useEncryptedJwt
                && springSecurityRestConfigurationProperties.token.storage.jwt.privateKeyPath instanceof CharSequence
                && springSecurityRestConfigurationProperties.token.storage.jwt.publicKeyPath instanceof CharSequence) {
            return new FileRSAKeyProvider(privateKeyPath: springSecurityRestConfigurationProperties.token.storage.jwt.privateKeyPath,
                    publicKeyPath: springSecurityRestConfigurationProperties.token.storage.jwt.publicKeyPath)
        } else {
            return new DefaultRSAKeyProvider()
        }
    }

}
