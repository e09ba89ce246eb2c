/*
 * Sends HTTP POST requests through one shared OkHttpClient and turns each JSON response into an
 * XfResult. The public methods differ only in how they build the request body: form fields from a
 * JSON string or a Map, an empty form, a raw file, or a JSON-serialized object. Every method
 * passes its built Request to execute, which performs the blocking call, logs it, parses the body
 * and closes the response.
 */
package org.welbeza.gb.plugin.xunfei.utils

import com.fasterxml.jackson.databind.ObjectMapper
import groovy.util.logging.Slf4j
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.welbeza.gb.plugin.xunfei.bean.result.XfResult

@Slf4j
public class OkHttpUtils {

    /**
     * Milliseconds: 30 * 1000 = 30000 ms, i.e. 30 seconds, applied only as the connect timeout.
     */
    private static final int TIME_OUT = 30 * 1000

    private static final MediaType JSONMediaType = MediaType.parse("application/json; charset=utf-8")

    /**
     * One client is reused by every call; read and write timeouts keep OkHttp's defaults.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .build()

    /**
     * do via post request
     *
     * @param url     链接地址
     * @param bodyJson body参数
     * @param headers header信息
     */
    public static XfResult doPost(String url, String bodyJson, Headers headers) {
        FormBody.Builder builder = new FormBody.Builder()
        // Each top-level value becomes a form field through v + "", so {"a":1,"b":true} is sent as
        // a=1 and b=true, and a nested object is sent as its Groovy string form.
        Map body = new ObjectMapper().readValue(bodyJson, Map)
        // A JSON body of null yields a null map, which is skipped here, so an empty form is
        // posted.
        Optional.ofNullable(body).ifPresent { paramMap ->
            paramMap.each { k, v ->
                builder.add(k, v + "")
            }
        }
        log.debug("do post request and url[{}],header[{}]", url, headers)
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .headers(headers)
                .build()
        log.debug("do post request and url[{}],header[{}],request[{}]", url, headers, request)
        return execute(request)
    }

    /**
     * do via post request
     *
     * @param url     链接地址
     * @param file     文件
     * @param headers header信息
     */
    public static XfResult doPost(String url, File file, Headers headers) {
        log.debug("do post request and url[{}],header[{}]", url, headers)
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .headers(headers)
                .build()
        log.debug("do post request and url[{}],header[{}],request[{}]", url, headers, request)
        return execute(request)
    }

    /**
     * do via post request
     *
     * @param url     链接地址
     * @param headers header信息
     */
    public static XfResult doPost(String url, Headers headers) {
        // An empty form keeps the request a POST with a form content type but no fields.
        FormBody.Builder builder = new FormBody.Builder()
        log.debug("do post request and url[{}],header[{}]", url, headers)
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .headers(headers)
                .build()
        log.debug("do post request and url[{}],header[{}],request[{}]", url, headers, request)
        return execute(request)
    }


    /**
     * do via post request
     *
     * @param url     链接地址
     * @param headers header信息
     *  @param obj     bodyJSON参数
     */
    public static XfResult doPostJSON(String url, Headers headers, def obj) {
        // Jackson serializes obj as the entire body with a UTF-8 JSON content type.
        RequestBody requestBody = RequestBody.create(JSONMediaType, new ObjectMapper().writeValueAsString(obj))
        Request request = new Request.Builder().url(url).post(requestBody).headers(headers).build()
        log.info("do post request and url[{}]", new ObjectMapper().writeValueAsString(request))
        return execute(request)
    }

    /**
     * do via post request
     *
     * @param url     链接地址
     * @param body    body参数
     * @param headers header信息
     */
    public static XfResult doPost(String url, Map<String, Object> body, Headers headers) {
        FormBody.Builder builder = new FormBody.Builder()
        Optional.ofNullable(body).ifPresent { paramMap ->
            paramMap.each { k, v ->
                builder.add(k, v + "")
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .headers(headers)
                .build()
        log.debug("do post request and url[{}],header[{}]", url, headers)
        return execute(request)
    }

    /**
     * 执行请求
     *
     * @param request Request
     * @return XfResult
     */
    private static XfResult execute(Request request) {
        // Declared outside the try so the finally block can close it after either success or
        // failure.
        Response response = null
        try {
            log.info("请求开始:请求地址为:{}", request.url())
            // Synchronous call that blocks the calling thread until the response arrives or a
            // timeout fires.
            response = okHttpClient.newCall(request).execute()
            // The body can be read only once, so the text is kept in res for both logging and
            // parsing.
            String res = response.body().string()
            log.info("请求返回:{}|请求地址为:{}", res, request.url())
            // The HTTP status is not checked, so an error body is also parsed and throws here if
            // it does not map to XfResult.
            return new ObjectMapper().readValue(res, XfResult)
        } catch (Exception e) {
            log.error("请求出错", e)
            // Network and parsing failures alike reach callers as a RuntimeException that keeps
            // the original cause.
            throw new RuntimeException("请求出错", e)
        } finally {
            if (response != null) {
                // Closing returns the connection to the client's pool.
                response.close()
            }
        }
    }


}
