/*
 * Starts the application with other settings than GbApplicationTests: CAS on, against the CAS
 * stand-in of stubs/cas on this machine, unified JSON results, and encrypted JWT tokens from a
 * login with request parameters.
 */
package org.welbeza.gb

import CasServerStub
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeEach
import org.springframework.context.ConfigurableApplicationContext
import org.welbeza.gb.core.GbSpringUtils
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.TestConfiguration
import org.springframework.context.ApplicationEvent
import org.springframework.context.ApplicationListener
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Primary
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.PlatformTransactionManager
import org.activiti.spring.SpringProcessEngineConfiguration
import javax.sql.DataSource
import org.springframework.security.core.userdetails.User
import org.springframework.security.provisioning.UserDetailsManager
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class OtherSettingsTests {

    /** Taken when the context starts, not at class loading, so no connection of an earlier test holds it by then. */
    private static Integer chosenAppPort
    static synchronized int getAppPort() { chosenAppPort ?: (chosenAppPort = freePort()) }
    static int casPort = freePort()
    static CasServerStub cas = new CasServerStub(casPort).start()
    static MongoServer mongoServer = new MongoServer(new MemoryBackend())
    static int mongoPort = mongoServer.bind().port

    static List<String> events = [].asSynchronized()

    @TestConfiguration
    static class EventCapture {
        /** A transaction manager that the application supplies, which the process engine takes. */
        @Bean @Primary
        PlatformTransactionManager appTransactionManager(DataSource dataSource) {
            new DataSourceTransactionManager(dataSource)
        }

        @Bean
        ApplicationListener<ApplicationEvent> casEventCapture() {
            { ApplicationEvent e -> events << e.class.simpleName } as ApplicationListener<ApplicationEvent>
        }
    }

    static int freePort() {
        new ServerSocket(0).withCloseable { it.localPort }
    }

    @DynamicPropertySource
    static void casSettings(DynamicPropertyRegistry registry) {
        registry.add('server.port') { appPort }
        registry.add('gb.cas.active') { 'true' }
        registry.add('gb.rest.unifiedJsonResult') { 'true' }
        registry.add('gb.springsecurity.rest.token.storage.jwt.useEncryptedJwt') { 'true' }
        registry.add('gb.springsecurity.rest.login.useRequestParamsCredentials') { 'true' }
        registry.add('gb.cas.serverUrlPrefix') { "http://127.0.0.1:${casPort}/cas".toString() }
        registry.add('gb.cas.serviceUrl') { "http://127.0.0.1:${appPort}/gb/login/cas".toString() }
        registry.add('gb.mongodb.port') { mongoPort }
    }

    @AfterAll
    static void stopCas() {
        cas.stop()
        mongoServer.shutdown()
    }

    @Autowired UserDetailsManager userDetailsManager
    @Autowired ConfigurableApplicationContext context

    /** Both test classes start a context; the core's static helpers are pointed at this one. */
    @BeforeEach
    void useThisContext() {
        GbSpringUtils.init4UnitTest(context, context.environment, context, context)
    }

    private static HttpURLConnection open(String url, String cookie = null) {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection()
        c.instanceFollowRedirects = false
        if (cookie) c.setRequestProperty('Cookie', cookie)
        c
    }

    @Test
    void redirectTicketLoginAndSingleSignOut() {
        if (!userDetailsManager.userExists('casuser')) {
            userDetailsManager.createUser(User.withUsername('casuser').password('{noop}unused').roles('USER').build())
        }
        String page = "http://127.0.0.1:${appPort}/gb/webconsole/index"
        String service = URLEncoder.encode("http://127.0.0.1:${appPort}/gb/login/cas", 'UTF-8')
        HttpURLConnection anonymous = open(page)
        assert anonymous.responseCode == 302
        assert anonymous.getHeaderField('Location') == "http://127.0.0.1:${casPort}/cas/login?service=${service}"

        HttpURLConnection badTicket = open("http://127.0.0.1:${appPort}/gb/login/cas?ticket=ST-bad")
        assert badTicket.responseCode == 401
        assert events.contains('AppSecurityCasAuthFailureEvent')

        String back = open("http://127.0.0.1:${casPort}/cas/login?service=${service}&username=casuser").getHeaderField('Location')
        HttpURLConnection ticketLogin = open(back)
        assert ticketLogin.responseCode == 302
        String cookie = ticketLogin.getHeaderField('Set-Cookie').tokenize(';').first()
        assert open(page, cookie).responseCode == 200
        assert events.contains('AppSecurityCasAuthSuccessEvent')

        assert open("http://127.0.0.1:${casPort}/cas/logout?username=casuser").inputStream.text == 'logged out 1 ticket(s)'
        assert open(page, cookie).responseCode == 302
    }

    @Test
    void unifiedResultWrapsARestControllerAnswer() {
        assert context.getBean(SpringProcessEngineConfiguration).transactionManager.is(context.getBean('appTransactionManager'))
        Map answer = new groovy.json.JsonSlurper().parse(open("http://127.0.0.1:${appPort}/gb/login/restCaptcha").inputStream)
        assert answer.resultBody == [result: false, message: '缺失用户主体'] && answer.status == 200
    }

    @Test
    void requestParamsLoginEncryptedJwtAndLogout() {
        if (!userDetailsManager.userExists('jweuser')) {
            userDetailsManager.createUser(User.withUsername('jweuser').password('{noop}pw').roles('USER').build())
        }
        HttpURLConnection login = open("http://127.0.0.1:${appPort}/gb/api/login")
        login.requestMethod = 'POST'
        login.doOutput = true
        login.outputStream.withStream { it << 'username=jweuser&password=pw'.bytes }
        String token = new groovy.json.JsonSlurper().parse(login.inputStream).access_token
        assert token.tokenize('.').size() == 5
        String page = "http://127.0.0.1:${appPort}/gb/webconsole/index"
        Closure<HttpURLConnection> withToken = { String url, String method = 'GET' ->
            HttpURLConnection c = open(url)
            c.requestMethod = method
            c.setRequestProperty('Authorization', "Bearer ${token}")
            c
        }
        assert withToken(page).responseCode == 200
        assert new groovy.json.JsonSlurper().parse(withToken("http://127.0.0.1:${appPort}/gb/api/book/hello?name=gb").inputStream) == [status: 200, errorCode: '', errorMsg: '', resultBody: 'hello gb']
        HttpURLConnection ajax = withToken("http://127.0.0.1:${appPort}/gb/no/such/page")
        ajax.setRequestProperty('X-Requested-With', 'XMLHttpRequest')
        assert ajax.responseCode == 404 && new groovy.json.JsonSlurper().parse(ajax.errorStream).errorMsg == 'No message available'
        assert withToken("http://127.0.0.1:${appPort}/gb/api/logout", 'POST').responseCode == 200
        assert withToken(page).responseCode == 401
    }
}
