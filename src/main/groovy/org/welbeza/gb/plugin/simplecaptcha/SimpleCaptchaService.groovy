/*
 * Draws a captcha image of random characters, keeps its answer in the session, and checks an
 * answer against it once. The gb.simplecaptcha settings shape the image; unset ones take the
 * defaults below.
 */
package org.welbeza.gb.plugin.simplecaptcha

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.security.SecureRandom
import javax.imageio.ImageIO
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.plugin.springsecurity.captcha.event.AppCaptchaFailureEvent
import org.welbeza.gb.plugin.springsecurity.captcha.event.AppCaptchaSuccessEvent

@Service
@EnableConfigurationProperties(SimpleCaptchaProperties)
class SimpleCaptchaService {

    static final String CAPTCHA_SESSION_KEY = 'GB_SIMPLE_CAPTCHA'

    private final SecureRandom random = new SecureRandom()

    @Autowired
    SimpleCaptchaProperties simpleCaptchaProperties

    void captcha(HttpServletRequest request, HttpServletResponse response) {
        SimpleCaptchaProperties p = simpleCaptchaProperties
        String chars = p.chars ?: 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789'
        int length = p.length ?: 5
        int width = p.width ?: 200
        int height = p.height ?: 50
        int fontSize = p.fontSize ?: 30
        String answer = (1..length).collect { chars[random.nextInt(chars.length())] }.join()
        request.session.setAttribute(CAPTCHA_SESSION_KEY, answer)

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        Graphics2D g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, width, height)
        g.font = new Font(p.font ?: Font.SANS_SERIF, Font.BOLD, fontSize)
        g.color = Color.BLACK
        g.drawString(answer, p.lineSpacing ?: 10, height - (p.bottomPadding ?: 12))
        g.stroke = new BasicStroke(2)
        3.times { g.drawLine(0, random.nextInt(height), width, random.nextInt(height)) }
        g.dispose()

        response.contentType = 'image/png'
        response.setHeader('Cache-Control', 'no-cache, no-store')
        ImageIO.write(image, 'png', response.outputStream)
        response.outputStream.flush()
    }

    String validateCaptcha(HttpServletRequest request, HttpServletResponse response, String str) {
        String answer = request.getSession(false)?.getAttribute(CAPTCHA_SESSION_KEY)
        request.getSession(false)?.removeAttribute(CAPTCHA_SESSION_KEY)
        boolean valid = answer && str && answer.equalsIgnoreCase(str.trim())
        GbSpringUtils.publishEvent(valid ? new AppCaptchaSuccessEvent(request: request, response: response)
                : new AppCaptchaFailureEvent(request: request, response: response))
        return valid.toString()
    }
}
