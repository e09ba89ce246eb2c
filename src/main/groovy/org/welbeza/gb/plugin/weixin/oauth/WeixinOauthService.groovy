package org.welbeza.gb.plugin.weixin.oauth

import com.fasterxml.jackson.databind.ObjectMapper

import java.security.SecureRandom

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.httputils.HttpService

@Service
class WeixinOauthService {

    @Autowired
    private HttpService httpService

    @Autowired
    private WeixinOauthTokenService weixinOauthTokenService

    private static final transient Logger log = LoggerFactory.getLogger('org.welbeza.gb.plugin.weixin.oauth.WeixinOauthService')

    Map oauthProcessJson(HttpServletRequest request, HttpServletResponse response) {
        //生成state,防止跨站请求伪造
        String state = new BigInteger(130, new SecureRandom()).toString(32)
        if (request.session.getAttribute('weixinOauthState')) {
            state = request.session.getAttribute('weixinOauthState')
        } else {
            request.session.setAttribute('weixinOauthState', state)
        }
        Map map = [:]
        map.state = state
        map.appid = GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appid')
        map.redirect_uri = URLEncoder.encode(GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.redirectUri'))
        map.scope = "snsapi_login"
        return map
    }

    void oauthProcess(HttpServletRequest request, HttpServletResponse response) {
        //生成state,防止跨站请求伪造
        String state = new BigInteger(130, new SecureRandom()).toString(32)
        if (request.session.getAttribute('weixinOauthState')) {
            state = request.session.getAttribute('weixinOauthState')
        } else {
            request.session.setAttribute('weixinOauthState', state)
        }

        String url = URLEncoder.encode(GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.redirectUri'))
        String location = "https://open.weixin.qq.com/connect/qrconnect?appid=${GbSpringUtils.getConfiginfo('gb.springsecurity.weixin.appid')}&redirect_uri=${url}&response_type=code&scope=snsapi_login&state=${state}"
        response.sendRedirect(location)
    }

    Map oauthSuccessCallback(String code, String state, HttpServletRequest request, HttpServletResponse response) {
        //微信授权成功回调中转
        if (!code) {
            response.setHeader("Content-type", "text/html;charset=UTF-8")
            response.writer.println('允许授权才可登录系统')
            return
        }

        //当state值和生成的值不同时，不进行登录操作
        if (request.session.getAttribute('weixinOauthState') != state) {
            response.setHeader("Content-type", "text/html;charset=UTF-8")
            response.writer.println("""
                    <!DOCTYPE html>
                    <html>
                    <head>
                        <meta charset="UTF-8">
                                        <script>
                                            alert('状态值不正确，请重新选择微信登录操作');
                                            document.location.href="${request.contextPath}/login/weixin";
                                        </script>
                    </head>
                    <body</body>
                    </html>
               """)
            return
        }

        Map resultMap = weixinOauthTokenService.getValidAccessToken(code)

        String location = "https://api.weixin.qq.com/sns/userinfo?access_token=${resultMap.access_token}&openid=${resultMap.openid}"
        String returnStr = httpService.getDataViaHttps(location, "", "GET", null).getText("UTF-8")
        Map map = new ObjectMapper().readValue(returnStr, Map)
        if (map.containsKey("errcode")) {
            throw new Exception("获取用户信息失败.errcode:${map.errcode},errmsg:${map.errmsg}")
        }

        return map
    }
}
