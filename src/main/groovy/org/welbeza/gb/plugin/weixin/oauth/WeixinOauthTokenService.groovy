package org.welbeza.gb.plugin.weixin.oauth

import com.fasterxml.jackson.databind.ObjectMapper

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.httputils.HttpService

@Service
class WeixinOauthTokenService {

    @Autowired
    private HttpService httpService

    private static String accessToken

    private static long expiresIn

    private static String refreshToken

    private static Date createTime

    private static Date expireTime

    private static String openid

    private static String scope

    private static final transient Logger log = LoggerFactory.getLogger('org.welbeza.gb.plugin.weixin.oauth.WeixinOauthTokenService')

    private void setToken(Map map) {
        accessToken = map.access_token
        expiresIn = map.expires_in
        createTime = new Date()
        refreshToken = map.refresh_token
        openid = map.openid
        scope = map.scope
        expireTime = new Date(createTime.time + expiresIn * 1000)
    }

    synchronized Map getValidAccessToken(String code) {
        // a new authorization code is exchanged below, so only a call without one refreshes
        if (!code && accessToken && new Date().time > (expireTime.time - 30000)) {//重新刷新一次token,提前30秒刷新
            //wechat official website url="https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN"
            String location = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appid')}&grant_type=refresh_token&refresh_token=${refreshToken}"

            String returnStr = httpService.getDataViaHttps(location, "", "GET", null).getText("UTF-8")
            Map map = new ObjectMapper().readValue(returnStr, Map)
            if (map.containsKey("errcode")) {
                accessToken = null
                expiresIn = 0
                createTime = null
                refreshToken = null
                openid = null
                scope = null
                expireTime = null
            } else {
                setToken(map)
            }
        }
        // a new authorization code always belongs to the user now logging in
        if (!accessToken || code) {
            //wechat official website url="https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code"
            String location = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appid')}&secret=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appSecret')}&code=${code}&grant_type=authorization_code"
            String returnStr = httpService.getDataViaHttps(location, "", "GET", null).getText("UTF-8")
            Map map = new ObjectMapper().readValue(returnStr, Map)
            if (map.containsKey("errcode")) {
                throw new Exception("获取accessToke失败.errcode:${map.errcode},errmsg:${map.errmsg}")
            }
            setToken(map)
            return ["access_token": map.access_token, "openid": map.openid, "scope": map.scope]
        }
        return ["access_token": accessToken, "openid": openid, "scope": scope]
    }
}
