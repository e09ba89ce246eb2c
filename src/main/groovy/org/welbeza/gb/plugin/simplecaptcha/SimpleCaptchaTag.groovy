/*
 * Provides a JSP tag that writes an img element pointing at the captcha image action, prefixed
 * with the request's context path.
 */
package org.welbeza.gb.plugin.simplecaptcha

import java.io.IOException

import javax.servlet.http.HttpServletRequest
import javax.servlet.jsp.JspException
import javax.servlet.jsp.PageContext
import javax.servlet.jsp.tagext.SimpleTagSupport

class SimpleCaptchaTag extends SimpleTagSupport {

    @Override
    void doTag() throws JspException, IOException {
        HttpServletRequest request = ((PageContext) getJspContext()).getRequest()

        // renders an image tag pointing at the captcha image action
        getJspContext().getOut().write("<img src='${request.contextPath}/simpleCaptcha/image' />".toString())
    }
}
