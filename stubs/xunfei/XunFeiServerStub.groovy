/*
 * Stand-in for the XunFei web APIs (*.xfyun.cn), for local runs and tests; not the real service.
 * The code's fixed http and https URLs reach it as a proxy (see ProxyServerStub). A v1 request
 * must carry X-Appid, a X-CurTime within five minutes and X-CheckSum = md5(apiKey + X-CurTime +
 * X-Param); a v2 request must carry a Digest of its body and an Authorization whose hmac-sha256
 * signature over host, date, request line and digest matches apiSecret. A checked request is
 * answered with code 0 and, as data, what it sent; a refused one with the error code.
 * Start: XunFeiServerStub <port> <keystore.p12> <keystore password> <appId> <apiKey> <apiSecret>.
 */
import groovy.json.JsonSlurper

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import java.security.MessageDigest

class XunFeiServerStub extends ProxyServerStub {
    private final String appId
    private final String apiKey
    private final String apiSecret

    XunFeiServerStub(int port, File keystore, String password, String appId, String apiKey, String apiSecret) {
        super(port, keystore, password)
        this.appId = appId
        this.apiKey = apiKey
        this.apiSecret = apiSecret
    }

    static void main(String[] args) {
        new XunFeiServerStub(args[0] as int, new File(args[1]), args[2], args[3], args[4], args[5]).start()
        Thread.currentThread().join()
    }

    protected Map answer(String path, Map query, Map headers, String body) {
        String sid = 'sid-' + UUID.randomUUID()
        if (headers.authorization) {
            Map auth = headers.authorization.findAll(/(\w+)="([^"]*)"/) { all, key, value -> [key, value] }.collectEntries()
            String digest = 'SHA-256=' + MessageDigest.getInstance('SHA-256').digest(body.getBytes('UTF-8')).encodeBase64()
            Mac mac = Mac.getInstance('HmacSHA256')
            mac.init(new SecretKeySpec(apiSecret.getBytes('UTF-8'), 'HmacSHA256'))
            String signed = "host: ${headers.host}\ndate: ${headers.date}\nPOST ${path} HTTP/1.1\ndigest: ${headers.digest}"
            if (auth.api_key != apiKey || headers.digest != digest || auth.signature != mac.doFinal(signed.getBytes('UTF-8')).encodeBase64().toString()) {
                return [code: 10105, message: 'illegal access', sid: sid]
            }
            return [code: 0, message: 'success', sid: sid, data: [path: path, request: new JsonSlurper().parseText(body)]]
        }
        String param = headers['x-param'] ?: ''
        long curTime = (headers['x-curtime'] ?: '0') as long
        String checkSum = MessageDigest.getInstance('MD5').digest((apiKey + headers['x-curtime'] + param).getBytes('UTF-8')).encodeHex()
        if (headers['x-appid'] != appId || Math.abs(System.currentTimeMillis() / 1000 - curTime) > 300 || headers['x-checksum'] != checkSum) {
            return [code: '10105', desc: 'illegal access', sid: sid]
        }
        [code: '0', desc: 'success', sid: sid, data: [path: path, param: new JsonSlurper().parse(param.decodeBase64()), bodyLength: body.length()]]
    }
}
