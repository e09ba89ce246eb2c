/*
 * Starts the whole application once, on MariaDB and Redis of this machine and an in-process
 * MongoDB-compatible server, and runs each job through the routes and beans the start creates.
 */
package org.welbeza.gb

import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import groovy.json.JsonSlurper
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeEach
import org.springframework.context.ConfigurableApplicationContext
import org.welbeza.gb.core.GbSpringUtils
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.TestConfiguration
import org.springframework.boot.web.server.LocalServerPort
import org.springframework.context.annotation.Bean
import org.springframework.messaging.converter.StringMessageConverter
import org.springframework.messaging.simp.stomp.StompFrameHandler
import org.springframework.messaging.simp.stomp.StompHeaders
import org.springframework.messaging.simp.stomp.StompSession
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter
import org.springframework.web.socket.WebSocketHttpHeaders
import org.springframework.web.socket.client.standard.StandardWebSocketClient
import org.springframework.web.socket.messaging.WebSocketStompClient
import org.springframework.web.socket.sockjs.client.SockJsClient
import org.springframework.web.socket.sockjs.client.WebSocketTransport
import org.springframework.security.core.userdetails.User
import org.springframework.security.provisioning.UserDetailsManager
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import org.activiti.engine.RepositoryService
import org.welbeza.gb.plugin.activiti.tools.ProcessManagerService
import org.welbeza.gb.plugin.httputils.HttpService
import org.welbeza.gb.plugin.mongodb.GridFsService
import org.welbeza.gb.plugin.poi.WordOperateBuilder
import org.welbeza.gb.plugin.poi.service.WordTemplateService
import org.welbeza.gb.plugin.pinyin.PinyinService
import org.welbeza.gb.plugin.redis.RedisService
import org.welbeza.gb.plugin.weixin.oauth.WeixinAppTokenService
import org.welbeza.gb.plugin.weixin.oauth.WeixinOauthService
import org.welbeza.gb.plugin.weixin.oauth.WeixinOauthTokenService
import org.welbeza.gb.plugin.weixin.oauth.WeixinSemanticService
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.web.servlet.ModelAndView
import org.welbeza.gb.plugin.mongodb.MongodbMVCInterceptor
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import org.springframework.cache.Cache
import org.springframework.cache.CacheManager
import org.redisson.api.RReadWriteLock
import org.welbeza.gb.plugin.xunfei.utils.OkHttpUtils
import okhttp3.Headers
import org.welbeza.gb.core.mvc.HandlerRequestUtils
import org.welbeza.gb.core.GbDomainSimpleJsonSerializer
import org.welbeza.gb.core.annotation.GbDomainSimpleJsonFormat
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import org.springframework.mock.web.MockHttpServletResponse
import org.welbeza.gb.plugin.xunfei.bean.body.FaceRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.param.FaceRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceFeatureAnalysisAgeParam
import org.welbeza.gb.plugin.xunfei.bean.body.MachineTranslationBody
import org.welbeza.gb.plugin.xunfei.expecation.IllegalParamException
import org.welbeza.gb.plugin.xunfei.service.XunFeiService
import org.junit.jupiter.api.Assertions
import org.welbeza.gb.plugin.springsecurity.rest.captcha.SpringSecurityRestCaptchaProperties
import org.welbeza.gb.plugin.redisson.lock.RedissonLockService
import org.welbeza.gb.plugin.search.es.SearchService
import org.welbeza.gb.search.ElasticsearchTestNode
import org.welbeza.gb.book.Book
import org.welbeza.gb.book.Shelf
import org.welbeza.gb.book.BookDataService
import org.grails.orm.hibernate.HibernateDatastore
import com.fasterxml.jackson.databind.ObjectMapper

import org.springframework.util.FileSystemUtils

import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.servlet.http.HttpSession
import javax.servlet.http.HttpSessionEvent
import javax.servlet.http.HttpSessionListener

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class GbApplicationTests {

    static Map<String, HttpSession> sessions = [:]

    @TestConfiguration
    static class SessionCapture {
        @Bean
        HttpSessionListener sessionCaptureListener() {
            [sessionCreated: { HttpSessionEvent e -> sessions[e.session.id] = e.session }, sessionDestroyed: {}] as HttpSessionListener
        }
    }

    static MongoServer mongoServer = new MongoServer(new MemoryBackend())
    static InetSocketAddress mongoAddress = mongoServer.bind()
    static ElasticsearchTestNode searchNode = ElasticsearchTestNode.startOnFreePort()

    @DynamicPropertySource
    static void mongoPort(DynamicPropertyRegistry registry) {
        registry.add('gb.mongodb.port') { mongoAddress.port }
        registry.add('hibernate.search.backend.hosts') { "127.0.0.1:${searchNode.httpPort}".toString() }
        registry.add('hibernate.search.schema_management.strategy') { 'create-or-validate' }
        ['face_recognition', 'face_feature_analysis_age', 'machine_translation', 'photo_rate_recognition'].eachWithIndex { String api, int i ->
            registry.add("gb.xunfei.apis[${i}].apiName") { api }
            registry.add("gb.xunfei.apis[${i}].apiKey") { 'xf-key' }
            registry.add("gb.xunfei.apis[${i}].apiSecret") { 'xf-secret' }
        }
    }

    @AfterAll
    static void stopMongo() {
        mongoServer.shutdown()
        searchNode.close()
    }

    @LocalServerPort int port

    /** Sends a request without following redirects and answers [status, type, body bytes, cookie]. */
    private Map call(String method, String path, Map headers = [:], String body = null) {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:${port}/gb${path}").openConnection()
        c.instanceFollowRedirects = false
        c.requestMethod = method
        headers.each { k, v -> c.setRequestProperty(k, v.toString()) }
        if (body != null) {
            c.doOutput = true
            c.outputStream.withStream { it << body.bytes }
        }
        InputStream stream = c.responseCode < 400 ? c.inputStream : c.errorStream
        [status: c.responseCode, type: c.contentType, bytes: stream?.bytes ?: new byte[0], cookie: c.getHeaderField('Set-Cookie')?.tokenize(';')?.first(), book: c.getHeaderField('X-Book')]
    }
    @Autowired UserDetailsManager userDetailsManager
    @Autowired ConfigurableApplicationContext context

    /** Both test classes start a context; the core's static helpers are pointed at this one. */
    @BeforeEach
    void useThisContext() {
        GbSpringUtils.init4UnitTest(context, context.environment, context, context)
    }
    @Autowired GridFsService gridFsService
    @Autowired WordTemplateService wordTemplateService
    @Autowired HttpService httpService
    @Autowired XunFeiService xunFeiService
    @Autowired WeixinAppTokenService weixinAppTokenService
    @Autowired WeixinOauthService weixinOauthService
    @Autowired WeixinOauthTokenService weixinOauthTokenService
    @Autowired WeixinSemanticService weixinSemanticService
    @Autowired RepositoryService repositoryService
    @Autowired ProcessManagerService processManagerService
    @Autowired PinyinService pinyinService
    @Autowired RedisService redisService
    @Autowired SpringSecurityRestCaptchaProperties restCaptchaProperties
    @Autowired RedissonLockService redissonLockService
    @Autowired SearchService searchService
    @Autowired ObjectMapper objectMapper
    @Autowired CacheManager cacheManager

    private String login(String password) {
        if (!userDetailsManager.userExists('tester')) {
            userDetailsManager.createUser(User.withUsername('tester').password('{noop}right').roles('USER').build())
        }
        Map result = call('POST', '/api/login', ['Content-Type': 'application/json'], """{"username":"tester","password":"${password}"}""")
        result.status == 200 ? new JsonSlurper().parse(result.bytes).access_token : null
    }

    @Test
    void simpleCaptchaImageAndValidate() {
        Map image = call('GET', '/simpleCaptcha/image')
        assert image.type == 'image/png'
        assert image.bytes[1..3] as byte[] == 'PNG'.bytes
        Map cookie = [Cookie: image.cookie]
        HttpSession session = sessions[image.cookie - 'JSESSIONID=']
        assert new String(call('GET', '/simpleCaptcha/validate?str=wrong', cookie).bytes) == 'false'
        call('GET', '/simpleCaptcha/image', cookie)
        assert new String(call('GET', '/simpleCaptcha/validate?str=', cookie).bytes) == 'false'
        call('GET', '/simpleCaptcha/image', cookie)
        String answer = session.getAttribute('GB_SIMPLE_CAPTCHA')
        assert new String(call('GET', "/simpleCaptcha/validate?str=${answer}", cookie).bytes) == 'true'
        // an answer counts once
        assert new String(call('GET', "/simpleCaptcha/validate?str=${answer}", cookie).bytes) == 'false'
    }

    @Test
    void restLoginTokenAndLogout() {
        assert call('OPTIONS', '/api/login', [Origin: 'http://other.example']).status == 200
        assert login('wrong') == null
        assert call('POST', '/api/login', ['Content-Type': 'application/json'], '{"username":"tester","password":"wrong"}').status == 401
        String token = login('right')
        assert token
        assert call('GET', '/api/validate', [Authorization: "Bearer ${token}"]).status == 200
        assert call('GET', '/webconsole/index', [Authorization: "Bearer ${token}"]).status == 200
        assert new String(call('GET', '/druid/basic.json', [Authorization: "Bearer ${token}"]).bytes).contains('"ResultCode":1')
        assert call('GET', '/webconsole/index', [Authorization: "Bearer x${token}"]).status != 200
        assert call('GET', '/webconsole/index').status != 200
        assert call('POST', '/api/logout', [Authorization: "Bearer ${token}"]).status == 200
        assert call('GET', '/webconsole/index', [Authorization: "Bearer ${token}"]).status == 401
    }

    @Test
    void gridFsRoundTrip() {
        File jar = File.createTempFile('gbw', '.jar')
        new JarOutputStream(jar.newOutputStream()).withCloseable { out ->
            ['WEB-INF/', 'WEB-INF/x/', 'WEB-INF/x/thymeleaf3/', 'WEB-INF/x/thymeleaf3/shown.groovy'].each { out.putNextEntry(new JarEntry(it)) }
            out << "modelAndView.addObject('shown', 'from a jar')"
        }
        ModelAndView view = new ModelAndView()
        ClassLoader loader = Thread.currentThread().contextClassLoader
        Thread.currentThread().contextClassLoader = new URLClassLoader([jar.toURI().toURL()] as URL[], loader)
        try {
            new MongodbMVCInterceptor().postHandle(new MockHttpServletRequest(servletPath: '/shown'), null, null, view)
        } finally {
            Thread.currentThread().contextClassLoader = loader
        }
        assert view.model.shown == 'from a jar'
        def file = gridFsService.saveFile('a.txt', 'hello gridfs'.bytes, 'text/plain', 'test')
        assert gridFsService.getFileStream(file.id.toString()).text == 'hello gridfs'
        gridFsService.deleteFile(file.id.toString())
    }

    @Test
    void searchFindsIndexedBookOnly() {
        Book.withTransaction { new Book(title: 'Groovy search in practice').save(flush: true) }
        searchService.reIndex(Book)
        assert searchService.search(Book, 'title', 'search').hits().flatten().contains('Groovy <b>search</b> in practice')
        assert searchService.search(Book, 'title', 'absent').total().hitCount() == 0
        assert searchService.fuzzSearch(Book, 'title', 'serch').hits().flatten().contains('Groovy <b>search</b> in practice')
        assert searchService.wildcardSearch(Book, 'title', 'prac*').hits().flatten().contains('Groovy search in <b>practice</b>')
    }

    @Test
    void pinyinOfChinese() {
        assert pinyinService.convertToPinyin('中文') == 'zhongwen'
    }

    @Test
    void redisSetGetAndLock() {
        assert redisService.set('gb:test:key', 'v1')
        assert redisService.get('gb:test:key') == 'v1'
        redisService.del('gb:test:key')
        assert !redisService.hasKey('gb:test:key')

        Cache cache = cacheManager.getCache('gb-test')
        cache.put('book', new Book(title: 'Cached'))
        assert cache.get('book').get().title == 'Cached' && cache.get('book').get() instanceof Book
        RReadWriteLock readWrite = redissonLockService.getReadWriteLock('gb:test:rw')
        assert readWrite.writeLock().tryLock()
        readWrite.writeLock().unlock()

        redissonLockService.lock('gb:test:lock')
        def other = Executors.newSingleThreadExecutor()
        assert !other.submit({ redissonLockService.getReentrantLock('gb:test:lock').tryLock(100, TimeUnit.MILLISECONDS) } as java.util.concurrent.Callable).get()
        redissonLockService.unlock('gb:test:lock')
        assert other.submit({ redissonLockService.getReentrantLock('gb:test:lock').tryLock(100, TimeUnit.MILLISECONDS) } as java.util.concurrent.Callable).get()
        other.submit({ redissonLockService.getReentrantLock('gb:test:lock').unlock() } as Runnable).get()
        other.shutdown()
    }

    @Test
    void processForAGroupOfTheSecurityUsers() {
        login('right')
        repositoryService.createDeployment().addString('approve.bpmn20.xml', """<definitions xmlns="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:activiti="http://activiti.org/bpmn" targetNamespace="gb">
  <process id="approve" isExecutable="true">
    <startEvent id="start"/><sequenceFlow id="f0" sourceRef="start" targetRef="bean"/>
    <serviceTask id="bean" activiti:expression="\${pinyinService.convertToPinyin('中')}" activiti:resultVariable="py"/><sequenceFlow id="f1" sourceRef="bean" targetRef="check"/>
    <userTask id="check" activiti:candidateGroups="ROLE_USER"/><sequenceFlow id="f2" sourceRef="check" targetRef="end"/>
    <endEvent id="end"/>
  </process>
</definitions>""").deploy()
        def instance = processManagerService.startProcessInstanceByKey('approve', 'b1', 'tester', [:])
        def candidate = processManagerService.uassigneeTask('tester', [processDefinitionKey: 'approve']).find { it.processInstanceId == instance.id }
        assert candidate
        processManagerService.claim(candidate.id, 'tester')
        assert processManagerService.task('tester', [:]).any { it.id == candidate.id }
        processManagerService.complete(candidate.id, 'tester', 'ok', [:])
        assert processManagerService.getProcessInstanceById(instance.id).endTime
    }

    @Test
    void stompTopicReachesEverySubscriber() {
        WebSocketStompClient client = new WebSocketStompClient(new SockJsClient([new WebSocketTransport(new StandardWebSocketClient())]))
        client.messageConverter = new StringMessageConverter()
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders()
        headers.add('Authorization', "Bearer ${login('right')}")
        List<LinkedBlockingQueue<String>> inboxes = [new LinkedBlockingQueue<String>(), new LinkedBlockingQueue<String>()]
        List<StompSession> sessions = inboxes.collect { inbox ->
            StompSession session = client.connect("http://127.0.0.1:${port}/gb/websocket", headers, new StompSessionHandlerAdapter() {}).get(10, TimeUnit.SECONDS)
            session.subscribe('/topic/news', [getPayloadType: { StompHeaders h -> String }, handleFrame: { StompHeaders h, Object p -> inbox.add(p) }] as StompFrameHandler)
            session
        }
        Thread.sleep(300)
        sessions[0].send('/topic/news', 'hello')
        assert inboxes.every { it.poll(5, TimeUnit.SECONDS) == 'hello' }
        sessions*.disconnect()
    }

    @Test
    void restCaptchaGuardsTheLogin() {
        login('right')
        restCaptchaProperties.enabled = true
        try {
            String json = '{"username":"tester","password":"right"}'
            assert new JsonSlurper().parse(call('GET', '/login/restCaptcha').bytes).result == false
            String captcha = new JsonSlurper().parse(call('GET', '/login/restCaptcha?username=tester').bytes).captcha
            Map missing = call('POST', '/api/login', ['Content-Type': 'application/json'], json)
            assert missing.status == 401
            Map bad = call('POST', '/api/login', ['Content-Type': 'application/json', GB_REST_CAPTCHA_USERNAME: 'tester', GB_REST_CAPTCHA_STRING: 'nope'], json)
            assert bad.status == 401
            assert call('POST', '/api/login', ['Content-Type': 'application/json', GB_REST_CAPTCHA_USERNAME: 'tester', GB_REST_CAPTCHA_STRING: captcha], json).status == 200
        } finally {
            restCaptchaProperties.enabled = false
        }
    }

    @Test
    void wordTemplateFillsAndConverts() {
        File template = File.createTempFile('gbw', '.xml')
        template.text = '''<w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main"><w:body><w:p><w:r><w:t>Hello ${name}</w:t></w:r></w:p><w:sectPr><w:pgSz w:w="11906" w:h="16838"/></w:sectPr></w:body></w:document>'''
        File docx = File.createTempFile('gbw', '.docx')
        wordTemplateService.generateWord([name: 'gb'], template, docx)
        File pdf = File.createTempFile('gbw', '.pdf')
        File html = File.createTempFile('gbw', '.html')
        File saved = File.createTempFile('gbw', '.docx')
        File bare = new File('gbw-bare.html')
        WordOperateBuilder word = new WordOperateBuilder(docx).toPdf(pdf.path).toHtml(html.path).toHtml(bare.name).saveAs(saved.path)
        List open = new File('/proc/self/fd').listFiles().findResults { try { Files.readSymbolicLink(it.toPath()).toString() } catch (IOException ignored) { null } }
        assert !open.any { it in [docx, pdf, html, saved, bare.absoluteFile]*.path }
        word.close()
        assert bare.delete() && pdf.bytes[0..3] as byte[] == '%PDF'.bytes
        assert html.text.contains('Hello gb')
        List texts = [], indexes = []
        new WordOperateBuilder().createParagraph {
            createRun { it.setText('Hello ', 0); it.setText('\${name}', 1) }
            ['! Dear \$', '{who', '}.'].each { String text -> createRun { it.setText(text) } }
        }.replaceParagraphText([name: 'Tom']).eachRunWithIndex { int i, run -> indexes << i }.eachParagraph { texts << it.text }
        .createTable(1, 2) {}.editTableRow(0) { eachTableCellWithIndex { int i, cell -> indexes << i } }
        assert texts == ['Hello Tom! Dear \${who}.'] && indexes == [0, 1, 2, 3, 0, 1]
        List lines = []
        new WordOperateBuilder(docx).createChart { workbook { sheet('Data') { row(['year', 2024]) } } }.eachLineInSheet(sheet: 'Data') { lines << it }
        assert lines.flatten().collect { it.toString() } == ['year', '2024']
    }

    @Test
    void httpServicePostsToALocalPage() {
        assert httpService.postData("http://127.0.0.1:${port}/gb/simpleCaptcha/validate", 'str=x', 'POST', null, null, null) == 'false'
        List sent = []
        def upload = new ProxyServerStub(0, stubKeystore('weixin-stub', 'dns:api.weixin.qq.com'), 'changeit') {
            protected Map answer(String path, Map query, Map headers, String body) { sent << body; [:] }
        }.start()
        File media = File.createTempFile('gbw', '.txt')
        media.text = 'xyz'
        System.setProperty('https.proxyHost', '127.0.0.1')
        System.setProperty('https.proxyPort', upload.port as String)
        try {
            httpService.postFilesViaHttps('https://api.weixin.qq.com/cgi-bin/media/upload', [media], [type: 'image'], null)
        } finally {
            System.clearProperty('https.proxyHost')
            System.clearProperty('https.proxyPort')
            upload.stop()
        }
        assert sent[0].contains('name="type"\r\n\r\nimage\r\n--') && sent[0].endsWith('\r\n\r\nxyz\r\n-----------7d4a6d158c9--\r\n')
    }

    @Test
    void jsonBodyFillsStringAndObjectArguments() {
        Map auth = [Authorization: "Bearer ${login('right')}", 'Content-Type': 'application/json']
        for (int i = 0; i < 2; i++) {
            call('GET', '/api/book/save?title=Json', auth - ['Content-Type': 'application/json'])
        }
        Map find = call('POST', '/api/book/find', auth, '{"title":"Json","max":1}')
        assert new JsonSlurper().parse(find.bytes)*.title == ['Json'] && find.book == null
        assert call('GET', '/api/book/save?title=Json', auth - ['Content-Type': 'application/json']).book == 'seen'
        MockHttpServletRequest array = new MockHttpServletRequest(content: '[1,2]'.bytes)
        HandlerRequestUtils.collectionAllArgument(array)
        assert array.getAttribute(GbSpringUtils.GB_REQUEST_JSON_LIST) == [1, 2]
        MockHttpServletRequest bad = new MockHttpServletRequest(content: '{bad}'.bytes)
        HandlerRequestUtils.collectionAllArgument(bad)
        assert bad.getAttribute(GbSpringUtils.GB_REQUEST_JSON_ERROR_INFO)
    }

    @Test
    void errorControllerAnswersHtmlAndJson() {
        Map auth = [Authorization: "Bearer ${login('right')}"]
        Map json = call('GET', '/no/such/page', auth + [Accept: 'application/json'])
        assert json.status == 404 && new JsonSlurper().parse(json.bytes).path == '/gb/no/such/page'
        Map html = call('GET', '/no/such/page', auth + [Accept: 'text/html'])
        assert html.status == 404 && new String(html.bytes).contains('<h1>404 Not Found</h1>')
        Map ajax = call('GET', '/no/such/page', auth + [Accept: 'text/html', 'Content-Type': 'application/json;charset=UTF-8'])
        assert ajax.status == 404 && new String(ajax.bytes).contains('code:404')
    }

    @Test
    void xunFeiRefusesAMissingRequiredField() {
        def error = Assertions.assertThrows(IllegalParamException) {
            xunFeiService.faceRecognition(new FaceRecognitionParam(), new FaceRecognitionBody(first_image: 'a'))
        }
        assert error.message.contains('second_image')
    }

    @Test
    void domainArgumentIsBoundAndSaved() {
        Map auth = [Authorization: "Bearer ${login('right')}"]
        Map saved = new JsonSlurper().parse(call('GET', '/api/book/save?title=Groovy', auth).bytes)
        assert saved.title == 'Groovy' && saved.version == 0
        Map shelf = new JsonSlurper().parseText(objectMapper.writeValueAsString(new Shelf(name: 'top', book: Book.withTransaction { Book.get(saved.id as Long) })))
        assert shelf.book == [id: saved.id.toString(), title: 'Groovy'] && !shelf.containsKey('version')
        Book groovy = Book.withTransaction { Book.get(saved.id as Long) }
        Map shelves = new JsonSlurper().parseText(objectMapper.writeValueAsString(new ShelfWithBooks(book: groovy, books: [groovy], at: new java.sql.Timestamp(new Date(126, 0, 2, 3, 4, 5).time))))
        assert shelves.book == shelf.book && shelves.books == [shelf.book] && shelves.at == '2026-01-02 03:04:05'
        assert Book.withTransaction { GbSpringUtils.reloadDomainInstance(Book.get(saved.id as Long)).isAttached() }
        assert context.getBean(HibernateDatastore).getService(BookDataService).titled('Groovy')*.id.contains(saved.id as Long)
        assert org.welbeza.gb.book.Book.withTransaction { org.welbeza.gb.book.Book.get(saved.id as Long).title } == 'Groovy'
        assert org.welbeza.gb.book.BookBootstrap.titlesAtStart.contains('Started')
        Map console = new JsonSlurper().parse(call('GET', '/webconsole/json?max=10&offset=0', auth).bytes)
        assert console.rows.find { it.id == 'org.welbeza.gb.book.Book' }.name == 'Book'
        assert new JsonSlurper().parse(call('GET', '/webconsole/json?max=10&offset=0&search=NoSuchDomain', auth).bytes).rows == []
    }

    /** A holder of the tests whose book field lies in its superclass and whose books are written one by one. */
    static class ShelfWithBooks extends Shelf {
        @JsonSerialize(contentUsing = GbDomainSimpleJsonSerializer)
        @GbDomainSimpleJsonFormat(['title'])
        List<Book> books
        @JsonSerialize(using = GbDomainSimpleJsonSerializer)
        Date at
    }

    @Test
    void webconsoleGeneratesFromTheScaffoldingTemplates() {
        Map auth = [Authorization: "Bearer ${login('right')}"]
        File project = Files.createTempDirectory('gb-project').toFile()
        FileSystemUtils.copyRecursively(new File('src/main/resources'), new File(project, 'src/main/resources'))
        String userDir = System.getProperty('user.dir')
        System.setProperty('user.dir', project.path)
        try {
            for (String route in ['generate?', 'generate?type=test&', 'generateHtml?', 'generateJsp?']) {
                assert new JsonSlurper().parse(call('GET', "/webconsole/${route}id=org.welbeza.gb.book.Book", auth).bytes).result
            }
        } finally {
            System.setProperty('user.dir', userDir)
        }
        File controller = new File(project, 'src/main/groovy/org/welbeza/gb/book/BookController.groovy')
        assert new GroovyClassLoader(getClass().classLoader).parseClass(controller).getMethod('save', Book)
        assert new File(project, 'src/test/groovy/org/welbeza/gb/book/BookControllerTests.groovy').text.contains('class BookControllerTests')
        assert new File(project, 'src/main/resources/i18n/messages.properties').text.contains('book.title.label=title')
        assert new File(project, 'src/main/resources/templates/thymeleaf3/book/index.html').text.contains('<th>title</th>')
        assert new File(project, 'src/main/webapp/WEB-INF/jsp/book/index.jsp').text.contains('<td>${book.title}</td>')
        project.deleteDir()
    }

    @Test
    void staticPageIsDecoratedByItsLayout() {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:${port}/gb/page.html").openConnection()
        c.readTimeout = 5000
        c.setRequestProperty('Authorization', "Bearer ${login('right')}")
        assert c.inputStream.text.contains('<title>Main: Page</title></head><body><div id="main">page body</div>')
    }

    /** A PKCS12 keystore in target/ holding a new key for the given host names. */
    private static File stubKeystore(String name, String hosts) {
        File keystore = new File("target/${name}.p12")
        if (!keystore.exists()) {
            assert new ProcessBuilder("${System.getProperty('java.home')}/bin/keytool", '-genkeypair', '-keystore', keystore.path, '-storetype', 'PKCS12',
                    '-storepass', 'changeit', '-alias', 'stub', '-keyalg', 'RSA', '-dname', "CN=${name}", '-ext', "SAN=${hosts}", '-validity', '30').inheritIO().start().waitFor() == 0
        }
        keystore
    }

    @Test
    void weixinCallsThroughTheStandIn() {
        File keystore = stubKeystore('weixin-stub', 'dns:api.weixin.qq.com')
        def weixin = new WeixinServerStub(0, keystore, 'changeit', 'gb-weixin-app', 'gb-weixin-secret').start()
        System.setProperty('https.proxyHost', '127.0.0.1')
        System.setProperty('https.proxyPort', weixin.port as String)
        try {
            assert weixinAppTokenService.validAccessToken.startsWith('TOKEN-')
            assert weixinSemanticService.sematic('u1', '明天北京天气', 'weather', null, null, null, null).type == 'weather'

            MockHttpServletRequest request = new MockHttpServletRequest()
            request.session.setAttribute('weixinOauthState', 's1')
            MockHttpServletRequest starting = new MockHttpServletRequest()
            assert !weixinOauthService.oauthProcessJson(starting, null).state.startsWith(starting.session.id + '-')
            Map user = weixinOauthService.oauthSuccessCallback('c1', 's1', request, new MockHttpServletResponse())
            assert user.openid == 'openid-c1'

            weixinOauthTokenService.@expireTime = new Date(0)
            Map refreshed = weixinOauthTokenService.getValidAccessToken(null)
            assert refreshed.openid == 'openid-c1' && refreshed.access_token != null
        } finally {
            System.clearProperty('https.proxyHost')
            System.clearProperty('https.proxyPort')
            weixin.stop()
        }
    }

    @Test
    void xunFeiCallsThroughTheStandIn() {
        File keystore = stubKeystore('xunfei-stub', 'dns:*.xfyun.cn')
        def xunfei = new XunFeiServerStub(0, keystore, 'changeit', 'gb-xunfei-app', 'xf-key', 'xf-secret').start()
        Map proxy = ['http.proxyHost': '127.0.0.1', 'http.proxyPort': xunfei.port as String, 'https.proxyHost': '127.0.0.1',
                     'https.proxyPort': xunfei.port as String, 'javax.net.ssl.trustStore': keystore.path, 'javax.net.ssl.trustStorePassword': 'changeit']
        proxy.each { k, v -> System.setProperty(k, v) }
        try {
            def face = xunFeiService.faceRecognition(new FaceRecognitionParam(), new FaceRecognitionBody(first_image: 'a', second_image: 'b'))
            assert face.code == '0' && face.data.path == '/v1/service/v1/image_identify/face_verification'

            File image = File.createTempFile('gbw', '.jpg')
            image.bytes = [1, 2, 3] as byte[]
            def age = xunFeiService.faceFeatureAnalysisAge(new FaceFeatureAnalysisAgeParam(image_name: 'me.jpg'), image)
            assert age.code == '0' && age.data.param.image_name == 'me.jpg'
            def rate = xunFeiService.photoRateRecognitionResult('{"image_name":"p.jpg"}', '{"image":"aGFyYm91cg=="}')
            assert rate.code == '0' && rate.data.param.image_name == 'p.jpg' && rate.data.bodyLength == 'image=aGFyYm91cg%3D%3D'.length()

            assert OkHttpUtils.doPost('http://api.xfyun.cn/v1/service/v1/ocr/general', [image: 'a'], Headers.of()).code == '10105'

            MachineTranslationBody body = new MachineTranslationBody()
            body.common = new MachineTranslationBody.Common(body).tap { app_id = 'gb-xunfei-app' }
            body.business = new MachineTranslationBody.Business(body).tap { from = 'cn'; to = 'en' }
            body.data = new MachineTranslationBody.Data(body).tap { text = '中文' }
            def translation = xunFeiService.machineTranslation(body)
            assert translation.code == '0' && translation.data.request.data.text == '中文'.bytes.encodeBase64().toString()
        } finally {
            proxy.keySet().each { System.clearProperty(it) }
            xunfei.stop()
        }
    }
}
