package org.welbeza.gb.plugin.weixin.oauth

import com.fasterxml.jackson.databind.ObjectMapper

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.httputils.HttpService

@Service
class WeixinAppTokenService {

    @Autowired
    private HttpService httpService

    private static String accessToken

    private static long expiresIn

    private static Date createTime

    private static Date expireTime

    private static final transient Logger log = LoggerFactory.getLogger('org.welbeza.gb.plugin.weixin.oauth.WeixinAppTokenService')

    private void setToken(Map map) {
        accessToken = map.access_token
        expiresIn = map.expires_in
        createTime = new Date()
        expireTime = new Date(createTime.time + expiresIn * 1000)
    }

    synchronized String getValidAccessToken() {
        if (accessToken && new Date().time > (expireTime.time - 30000)) {//重新刷新一次token,提前30秒刷新
            accessToken = null
            expiresIn = 0
            createTime = null
            expireTime = null
        }
        if (!accessToken) {
            String location = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appid')}&secret=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appSecret')}"
            String returnStr = httpService.getDataViaHttps(location, "", "GET", null).getText("UTF-8")
            Map map = new ObjectMapper().readValue(returnStr, Map)
            if (map.containsKey("errcode")) {
                throw new Exception("获取accessToke失败.errcode:${map.errcode},errmsg:${map.errmsg}")
            }
            setToken(map)
        }
        return accessToken
    }
}
