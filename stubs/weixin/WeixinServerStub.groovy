/*
 * Stand-in for the Weixin web APIs (api.weixin.qq.com), for local runs and tests; not the real
 * service. The application's fixed https URLs reach it as an HTTPS proxy: the JVM is started with
 * https.proxyHost=127.0.0.1 and https.proxyPort=<port>; the stand-in accepts the CONNECT, speaks TLS
 * with the key in a PKCS12 keystore (HttpService trusts any certificate), and answers
 * /cgi-bin/token, /sns/oauth2/access_token, /sns/oauth2/refresh_token, /sns/userinfo and
 * /semantic/semproxy/search from their input, checking the appid, secret and tokens it issued.
 * Start: WeixinServerStub <port> <keystore.p12> <keystore password> <appid> <secret>.
 */
import groovy.json.JsonOutput
import groovy.json.JsonSlurper

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import java.security.KeyStore

class WeixinServerStub {
    private final ServerSocket serverSocket
    private final SSLContext sslContext
    private final String appid
    private final String secret
    private final Set<String> appTokens = [].asSynchronized() as Set
    private final Map<String, String> userTokens = [:].asSynchronized()
    private final Map<String, String> refreshTokens = [:].asSynchronized()

    WeixinServerStub(int port, File keystore, String password, String appid, String secret) {
        KeyStore store = KeyStore.getInstance('PKCS12')
        keystore.withInputStream { store.load(it, password.toCharArray()) }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.defaultAlgorithm)
        keys.init(store, password.toCharArray())
        sslContext = SSLContext.getInstance('TLS')
        sslContext.init(keys.keyManagers, null, null)
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName('127.0.0.1'))
        this.appid = appid
        this.secret = secret
    }

    int getPort() { serverSocket.localPort }

    WeixinServerStub start() {
        Thread.startDaemon('weixin-stub') {
            while (!serverSocket.closed) {
                Socket socket
                try { socket = serverSocket.accept() } catch (SocketException ignored) { return }
                Thread.startDaemon { socket.withCloseable { tunnel(it) } }
            }
        }
        this
    }

    void stop() { serverSocket.close() }

    static void main(String[] args) {
        new WeixinServerStub(args[0] as int, new File(args[1]), args[2], args[3], args[4]).start()
        Thread.currentThread().join()
    }

    private static String readLine(InputStream input) {
        ByteArrayOutputStream line = new ByteArrayOutputStream()
        int b
        while ((b = input.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b)
        }
        line.toString('UTF-8')
    }

    private static Map readHead(InputStream input) {
        String requestLine = readLine(input)
        Map headers = [:]
        for (String line = readLine(input); line; line = readLine(input)) {
            headers[line.substring(0, line.indexOf(':')).trim().toLowerCase()] = line.substring(line.indexOf(':') + 1).trim()
        }
        [line: requestLine, headers: headers]
    }

    private void tunnel(Socket socket) {
        Map connect = readHead(socket.inputStream)
        if (!connect.line.startsWith('CONNECT ')) {
            socket.outputStream << 'HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n'.bytes
            return
        }
        socket.outputStream << 'HTTP/1.1 200 Connection established\r\n\r\n'.bytes
        SSLSocket tls = (SSLSocket) sslContext.socketFactory.createSocket(socket, '127.0.0.1', socket.port, false)
        tls.useClientMode = false
        tls.withCloseable {
            Map request = readHead(tls.inputStream)
            int length = (request.headers['content-length'] ?: '0') as int
            String body = length ? new String(tls.inputStream.readNBytes(length), 'UTF-8') : ''
            List parts = request.line.tokenize(' ')
            URI uri = new URI(parts[1])
            Map query = (uri.rawQuery ?: '').tokenize('&').collectEntries {
                List kv = it.split('=', 2) as List
                [(kv[0]): URLDecoder.decode(kv.size() > 1 ? kv[1] : '', 'UTF-8')]
            }
            byte[] answer = JsonOutput.toJson(answer(uri.path, query, body)).getBytes('UTF-8')
            tls.outputStream << "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: ${answer.length}\r\nConnection: close\r\n\r\n".bytes
            tls.outputStream << answer
            tls.outputStream.flush()
        }
    }

    private static Map error(int code, String message) {
        [errcode: code, errmsg: message]
    }

    private Map answer(String path, Map query, String body) {
        String token = 'TOKEN-' + UUID.randomUUID()
        switch (path) {
            case '/cgi-bin/token':
                if (query.grant_type != 'client_credential') return error(40002, 'invalid grant_type')
                if (query.appid != appid || query.secret != secret) return error(40013, 'invalid appid or secret')
                appTokens << token
                return [access_token: token, expires_in: 7200]
            case '/sns/oauth2/access_token':
                if (query.grant_type != 'authorization_code') return error(40002, 'invalid grant_type')
                if (query.appid != appid || query.secret != secret) return error(40013, 'invalid appid or secret')
                if (!query.code) return error(41008, 'missing code')
                return userToken(token, 'openid-' + query.code)
            case '/sns/oauth2/refresh_token':
                if (query.grant_type != 'refresh_token' || query.appid != appid) return error(40013, 'invalid appid or grant_type')
                String openid = refreshTokens.remove(query.refresh_token)
                return openid ? userToken(token, openid) : error(40030, 'invalid refresh_token')
            case '/sns/userinfo':
                if (!query.openid || userTokens[query.access_token] != query.openid) return error(40001, 'invalid access_token')
                return [openid: query.openid, nickname: 'user of ' + query.openid, sex: 0, province: '', city: '', country: '', headimgurl: '', privilege: [], unionid: 'union-' + query.openid]
            case '/semantic/semproxy/search':
                if (!appTokens.contains(query.access_token)) return error(40001, 'invalid access_token')
                Map data
                try { data = new JsonSlurper().parseText(body) as Map } catch (Exception ignored) { return error(47001, 'data format error') }
                if (data.appid != appid) return error(40013, 'invalid appid')
                for (String field in ['query', 'category', 'uid']) {
                    if (!data[field]) return error(41001, 'missing ' + field)
                }
                return [errcode: 0, query: data.query, type: data.category.tokenize(',').first(), semantic: [details: [:], intent: 'SEARCH']]
            default:
                return error(40066, 'invalid url')
        }
    }

    private Map userToken(String token, String openid) {
        String refresh = 'REFRESH-' + UUID.randomUUID()
        userTokens[token] = openid
        refreshTokens[refresh] = openid
        [access_token: token, expires_in: 7200, refresh_token: refresh, openid: openid, scope: 'snsapi_login']
    }
}
