/*
 * Builds okhttp3 request headers that authenticate calls to a configured API, in two schemes. The
 * first Base64-encodes the JSON parameters into a header and signs them with an MD5 checksum over
 * the key, the epoch seconds and that encoded text. The second signs a string of host, GMT date,
 * request line and SHA-256 body digest with HMAC-SHA256 under the secret, and puts the result in
 * an Authorization header. Both methods are static, so they read only the passed ApiConf.
 */
package org.welbeza.gb.plugin.xunfei.service

import com.fasterxml.jackson.databind.ObjectMapper

import java.text.SimpleDateFormat

import okhttp3.Headers

import org.apache.commons.codec.binary.Base64
import org.apache.commons.codec.digest.DigestUtils
import groovy.util.logging.Slf4j
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.plugin.xunfei.bean.ApiConf
import org.welbeza.gb.plugin.xunfei.config.XfApiConfig
import org.welbeza.gb.plugin.xunfei.utils.SignUtil

@Service
@Slf4j
class HeaderService {

    @Autowired
    XfApiConfig xfApiConfig

    /**
     * 获取发送请求的header
     * @param apiConf 配置信息
     * @param para 请求参数
     * @param <T> 泛型,参数的类型
     * @return okhttp3的headers
     */
    public static <T> Headers getHeaders(ApiConf apiConf, T para) {
        String json = para instanceof String ? para : new ObjectMapper().writeValueAsString(para)
        String xParam = new String(Base64.encodeBase64(json.getBytes("UTF-8")))
        // Groovy long division yields a BigDecimal, so longValue truncates to whole seconds:
        // 1700000000123 ms becomes "1700000000".
        String curTime = (System.currentTimeMillis() / 1000L).longValue() + ""
        // The checksum uses the same xParam text that is sent in the header, concatenated in key,
        // time, param order.
        String checkSum = DigestUtils.md5Hex(apiConf.apiKey + curTime + xParam)
        return new Headers.Builder()
                .add("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .add("X-Appid", apiConf.appId)
                .add("X-CurTime", curTime)
                .add("X-Param", xParam)
                .add("X-CheckSum", checkSum)
                .build()
    }

    /**
     * 使用加密方式
     * @param apiConf  配置信息
     * @param body 请求参数
     * @param <T> 泛型,参数的类型
     * @return okhttp3的headers
     */
    public static <T> Headers getHeaders4Digest(ApiConf apiConf, T body) {
        URL url = new URL(apiConf.apiUrl)
        String host = url.getHost()
        // The US locale keeps day and month names in English whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        format.setTimeZone(TimeZone.getTimeZone("GMT"))
        String date = format.format(new Date())
        String digestBase64 = "SHA-256=" + SignUtil.signBody(new ObjectMapper().writeValueAsString(body))
        // The lines are joined by \n with no trailing newline, and their order must match the
        // headers list declared in the authorization value.
        StringBuilder builder = new StringBuilder("host: ").append(host).append("\n").
                append("date: ").append(date).append("\n").
                append("POST ").append(url.getPath()).append(" HTTP/1.1").append("\n").
                append("digest: ").append(digestBase64)
        log.info("hmacsha256加密原始字符串:{}", builder)
        //获取加密签名
        String signature = SignUtil.hmacsign(builder.toString(), apiConf.apiSecret)
        log.info("hmacsha256加密后字符串:{}", signature)
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiConf.apiKey, "hmac-sha256", "host date request-line digest", signature)
        log.info("authorization:{}", authorization)

        // Date and Digest reuse the exact signed values, so the server can rebuild the same
        // string.
        return new Headers.Builder()
                .add("Content-Type", "application/json")
                .add("Accept", "application/json,version=1.0")
                .add("Authorization", authorization)
                .add("Host", host)
                .add("Date", date)
                .add("Digest", digestBase64)
                .build()
    }
}
