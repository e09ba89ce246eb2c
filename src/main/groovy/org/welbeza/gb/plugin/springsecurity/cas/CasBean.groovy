/*
 * Builds the Spring Security CAS client objects from the values in CasProperties and registers
 * each one as a named bean. The service properties are used by both the entry point and the
 * authentication provider. The proxy retriever and ticket storage are plugged into the ticket
 * validator, which is then handed to the provider along with the injected user details service.
 * Blank settings fall back to built-in defaults through Groovy's elvis operator.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import org.jasig.cas.client.proxy.Cas20ProxyRetriever
import org.jasig.cas.client.proxy.ProxyGrantingTicketStorage
import org.jasig.cas.client.proxy.ProxyGrantingTicketStorageImpl
import org.jasig.cas.client.proxy.ProxyRetriever
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator
import org.jasig.cas.client.validation.TicketValidator
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.security.cas.ServiceProperties
import org.springframework.security.cas.authentication.CasAuthenticationProvider
import org.springframework.security.cas.authentication.NullStatelessTicketCache
import org.springframework.security.cas.authentication.StatelessTicketCache
import org.springframework.security.cas.web.CasAuthenticationEntryPoint
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService
import org.springframework.security.web.AuthenticationEntryPoint
import org.springframework.stereotype.Component
import org.welbeza.gb.plugin.springsecurity.cas.config.CasProperties

@Configuration
@Order(22)
@Component
class CasBean {

    /**
     * Every bean below reads its URLs, parameter names and flags from these properties, so they
     * must be bound before any bean method runs.
     */
    @Autowired
    private CasProperties casProperties

    @Autowired
    private AuthenticationUserDetailsService authenticationUserDetailsService

    /**
     * The Cas proxy granting ticket storage.
     *
     * @return the proxy granting ticket storage
     */
    @Bean("casProxyGrantingTicketStorage")
    ProxyGrantingTicketStorage getCasProxyGrantingTicketStorage(){
        return new ProxyGrantingTicketStorageImpl()
    }

    /**
     * The Cas service properties
     *
     * @return the service properties
     */
    @Bean("casServiceProperties")
    ServiceProperties getCasServiceProperties(){
        // Elvis treats null, false and an empty string alike, so a blank artifactParameter becomes
        // 'ticket' and a missing sendRenew becomes false; the service URL has no fallback.
        return new ServiceProperties(
                service: casProperties.serviceUrl,
                sendRenew: casProperties.sendRenew?:false,
                artifactParameter: casProperties.artifactParameter?:'ticket',
                serviceParameter: casProperties.serviceParameter?:'service'
        )
    }


    /**
     * The entryPoint defining the behaviour to convey to users that they must authenticate.
     *
     * @return the authentication entry point
     */
    @Bean("authenticationEntryPoint")
    AuthenticationEntryPoint getAuthenticationEntryPoint(){
        return new CasAuthenticationEntryPoint(
                serviceProperties:getCasServiceProperties(),
                loginUrl: (casProperties.loginUri.toLowerCase().startsWith("http://") || casProperties.loginUri.toLowerCase().startsWith("https://")? casProperties.loginUri : casProperties.serverUrlPrefix+casProperties.loginUri)
        )
    }

    /**
     * The ticket cache of statelessTickets
     * @return A null DAO,Validated statelessTickets will not be stored in the cache but merely revalidated and then be considered valid.
     */
    @Bean("casStatelessTicketCache")
    StatelessTicketCache getCasStatelessTicketCache(){
        return new NullStatelessTicketCache()
    }

    /**
     * The proxy retriever
     * @return A retriever to request proxy tickets from the CAS server.
     */
    @Bean("casProxyRetriever")
    ProxyRetriever getCasProxyRetriever(){
        // The character encoding falls back to 'UTF-8' when serverUrlEncoding is null or empty.
        return new Cas20ProxyRetriever(casProperties.serverUrlPrefix, casProperties.serverUrlEncoding?:'UTF-8')
    }

    /**
     * The ticket validator
     * @return A CAS 2.0 service ticket validator with proxy retriever, proxy granting ticket storage, proxy callback url and renew set.
     */
    @Bean("casTicketValidator")
    TicketValidator getCasTicketValidator() {
        // The validator sends its validation requests to the serverUrlPrefix endpoint. Proxy
        // tickets are stored in the bean storage, and the callback URL is taken from the
        // properties as it is.
        Cas20ServiceTicketValidator cas20ServiceTicketValidator = new Cas20ServiceTicketValidator(casProperties.serverUrlPrefix)
        cas20ServiceTicketValidator.proxyRetriever = getCasProxyRetriever()
        cas20ServiceTicketValidator.proxyGrantingTicketStorage = getCasProxyGrantingTicketStorage()
        cas20ServiceTicketValidator.proxyCallbackUrl = casProperties.proxyCallbackUrl
        // This uses the same sendRenew fallback as the service properties, so validation asks for
        // renew exactly when the login redirect does.
        cas20ServiceTicketValidator.renew = casProperties.sendRenew?:false
        return cas20ServiceTicketValidator
    }

    /**
     * The Authentication Provider for CAS Authentication.
     *
     * @return the CAS Authentication Provider
     */
    @Bean("casAuthenticationProvider")
    CasAuthenticationProvider getCasAuthenticationProvider(){
        // This combines the shared service properties, the validator and the no-op cache. The key
        // falls back to a fixed string when none is configured.
        return new CasAuthenticationProvider(
                authenticationUserDetailsService:authenticationUserDetailsService,
                serviceProperties:getCasServiceProperties(),
                ticketValidator: getCasTicketValidator(),
                statelessTicketCache: getCasStatelessTicketCache(),
                key: casProperties.key?:'gb-spring-security-cas'
        )
    }
}
