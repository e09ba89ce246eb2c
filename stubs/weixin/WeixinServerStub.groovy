/*
 * Stand-in for the Weixin web APIs (api.weixin.qq.com), for local runs and tests; not the real
 * service. The application's fixed https URLs reach it as an HTTPS proxy (see ProxyServerStub):
 * the JVM is started with https.proxyHost=127.0.0.1 and https.proxyPort=<port>. It answers
 * /cgi-bin/token, /sns/oauth2/access_token, /sns/oauth2/refresh_token, /sns/userinfo and
 * /semantic/semproxy/search from their input, checking the appid, secret and tokens it issued.
 * Start: WeixinServerStub <port> <keystore.p12> <keystore password> <appid> <secret>.
 */
import groovy.json.JsonSlurper

class WeixinServerStub extends ProxyServerStub {
    private final String appid
    private final String secret
    private final Set<String> appTokens = [].asSynchronized() as Set
    private final Map<String, String> userTokens = [:].asSynchronized()
    private final Map<String, String> refreshTokens = [:].asSynchronized()

    WeixinServerStub(int port, File keystore, String password, String appid, String secret) {
        super(port, keystore, password)
        this.appid = appid
        this.secret = secret
    }

    static void main(String[] args) {
        new WeixinServerStub(args[0] as int, new File(args[1]), args[2], args[3], args[4]).start()
        Thread.currentThread().join()
    }

    private static Map error(int code, String message) {
        [errcode: code, errmsg: message]
    }

    protected Map answer(String path, Map query, Map headers, String body) {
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
