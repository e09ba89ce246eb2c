/*
 * Spring service that turns an ApiEnum plus request objects into one POST call and returns its
 * XfResult. Each entry point follows the same order: validate the inputs with ValidatedUtil, look
 * up the ApiConf for the enum through XfApiConfig, build auth headers through the injected
 * HeaderService, then send with OkHttpUtils and log the result. The overloads differ only in the
 * body they send (a JSON string, a file, or nothing). execute4Digest also differs in building
 * digest-style headers from the body rather than from a param object.
 */
package org.welbeza.gb.plugin.xunfei.service

import com.fasterxml.jackson.databind.ObjectMapper

import groovy.util.logging.Slf4j

import okhttp3.Headers

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.plugin.xunfei.bean.ApiConf
import org.welbeza.gb.plugin.xunfei.bean.result.XfResult
import org.welbeza.gb.plugin.xunfei.config.XfApiConfig
import org.welbeza.gb.plugin.xunfei.enums.ApiEnum
import org.welbeza.gb.plugin.xunfei.utils.OkHttpUtils
import org.welbeza.gb.plugin.xunfei.utils.ValidatedUtil

/**
 *
 * 调用执行处理器
 */
@Slf4j
@Service
class ExecuteService {

    @Autowired
    HeaderService headerService

    /**
     * Maps each ApiEnum to its ApiConf, whose apiUrl is the POST target.
     */
    @Autowired
    XfApiConfig xfApiConfig

    /**
     *  处理body为json字符串的类型
     * @param apiEnum  api枚举类型
     * @param param  param对象
     * @param body 请求的body对象
     * @return 返回结果对象
     */
    def <T> XfResult execute(ApiEnum apiEnum, T param, T body) {
        //参数校验
        ValidatedUtil.validate(param)
        // Both param and body are checked before the config lookup and header build that follow.
        ValidatedUtil.validate(body)

        //获取api配置
        ApiConf apiConf = xfApiConfig.getApiConf(apiEnum)
        //获取请求头鉴权
        Headers headers = headerService.getHeaders(apiConf, param)
        //发送请求
        // a JSON string is sent as it is, a bean as its JSON
        XfResult res = OkHttpUtils.doPost(apiConf.apiUrl, body instanceof String ? body : new ObjectMapper().writeValueAsString(body), headers)
        log.info("请求返回结果：{}",res)
        //返回结果
        return res
    }

    /**
     * 处理body为二进制文件类型调用方式
     * @param apiEnum api枚举类型
     * @param param param对象
     * @param file 文件对象
     * @return 返回结果
     */
    def <T> XfResult execute(ApiEnum apiEnum, T param, File file) {
        //参数校验
        ValidatedUtil.validate(param)
        //获取api配置
        ApiConf apiConf = xfApiConfig.getApiConf(apiEnum)
        //获取请求头鉴权
        Headers headers = headerService.getHeaders(apiConf, param)
        //发送请求
        XfResult res = OkHttpUtils.doPost(apiConf.apiUrl, file,headers)
        // Same logging as the JSON variant; the file is handed to OkHttpUtils as is and is not
        // read here.
        log.info("请求返回结果：{}",res)
        //返回结果
        return res
    }

    /**
     * 处理无请求body的调用的方式
     * @param apiEnum api枚举类型
     * @param param param对象
     * @return 返回结果
     */
    def <T> XfResult execute(ApiEnum apiEnum, T param) {
        //参数校验
        ValidatedUtil.validate(param)
        //获取api配置
        ApiConf apiConf = xfApiConfig.getApiConf(apiEnum)
        //获取请求头鉴权
        Headers headers = headerService.getHeaders(apiConf, param)
        //发送请求
        XfResult res = OkHttpUtils.doPost(apiConf.apiUrl, headers)
        log.info("请求返回结果：{}",res)
        //返回结果
        return res
    }

    /**
     * 处理body为json字符串的类型：摘要方式鉴权
     * @param apiEnum  api枚举类型
     * @param body 请求的body对象
     * @return 返回结果对象
     */
    def <T> XfResult execute4Digest(ApiEnum apiEnum, T body) {
        //参数校验
        ValidatedUtil.validate(body)
        //获取api配置
        ApiConf apiConf = xfApiConfig.getApiConf(apiEnum)
        //获取请求头鉴权
        Headers headers = headerService.getHeaders4Digest(apiConf, body)
        //发送请求
        XfResult res = OkHttpUtils.doPostJSON(apiConf.apiUrl,headers,body)
        // Unlike execute, the body reaches OkHttpUtils as an object rather than being
        // pre-serialised by ObjectMapper, and it also feeds the digest headers.
        log.info("请求返回结果：{}",res)
        //返回结果
        return res
    }
}
