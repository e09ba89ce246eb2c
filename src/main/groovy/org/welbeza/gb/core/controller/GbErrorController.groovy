/*
 * Serves the servlet error endpoint in place of Spring Boot's default, with behaviour driven by
 * the gb.rest settings and ServerConfigurationProperties. For HTML requests it gathers error
 * attributes and adds a mutable copy tagged with result and code. Depending on the request's
 * isAjax attribute and configuration, it either writes that copy straight to the response as text
 * or unified JSON, or chooses an error view. Other requests get the attribute map as a JSON body
 * with the error status. Whether stack traces are included depends on the injected server
 * properties rather than ErrorProperties.
 */
package org.welbeza.gb.core.controller

import com.fasterxml.jackson.databind.ObjectMapper

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.web.ErrorProperties
import org.springframework.boot.autoconfigure.web.ErrorProperties.IncludeStacktrace
import org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.boot.web.error.ErrorAttributeOptions
import org.springframework.boot.web.error.ErrorAttributeOptions.Include
import org.springframework.boot.web.servlet.error.ErrorAttributes
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.stereotype.Controller
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.servlet.ModelAndView
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.config.ServerConfigurationProperties
import org.welbeza.gb.core.config.UnifiedResult

@Controller
@EnableConfigurationProperties(ServerConfigurationProperties.class)
class GbErrorController extends BasicErrorController {

    /**
     * Field-injected after construction, so it is only usable inside request-handling methods, not
     * in the constructor.
     */
    @Autowired
    private ServerConfigurationProperties serverConfigurationProperties

    GbErrorController(ErrorAttributes errorAttributes, ErrorProperties errorProperties) {
        super(errorAttributes, errorProperties)
    }

    @Override
    @RequestMapping(produces = MediaType.TEXT_HTML_VALUE)
    ModelAndView errorHtml(HttpServletRequest request, HttpServletResponse response) {
        HttpStatus status = getStatus(request)
        ErrorAttributeOptions options = getErrorAttributeOptions(request, MediaType.TEXT_HTML)
        // ErrorAttributeOptions is immutable and including returns a new instance, so each
        // addition must be reassigned.
        if (!options.isIncluded(Include.EXCEPTION)) {
            options = options.including(Include.EXCEPTION)
        }
        if (!options.isIncluded(Include.MESSAGE)) {
            options = options.including(Include.MESSAGE)
        }
        if (!options.isIncluded(Include.BINDING_ERRORS)) {
            options = options.including(Include.BINDING_ERRORS)
        }
        // The view model is read-only and is shared by resolveErrorView and the fallback views
        // below.
        Map<String, Object> model = Collections.
            unmodifiableMap(getErrorAttributes(
                request, options))

        ModelAndView modelAndView = resolveErrorView(request, response, status, model)

        // A second, mutable attribute map built with the HTML options plus the message, so it may
        // lack exception details present in the model.
        Map map = this.collectErrorMessage(request)
        boolean useUnified = false
        // Ajax requests get the error as plain text, or as a unified JSON result when configured
        if (request.getAttribute("isAjax")) {
            if (GbSpringUtils.getConfiginfo("gb.rest.unifiedJsonResult") == "true") {
                useUnified = true
            } else {
                // Writes Groovy's map text form, not JSON; returning null tells Spring MVC the
                // response is already written.
                response.writer.print(map.toString())
                return null
            }
        } else if (GbSpringUtils.getConfiginfo("gb.rest.microservice") == 'true') {
            // In microservice mode, non-Ajax requests also get JSON instead of a page.
            useUnified = true
        }
        // Set before branching so both the JSON output and any rendered view can read it.
        request.setAttribute("error", map)
        if (useUnified) {
            UnifiedResult unifiedResult = new UnifiedResult(map)
            unifiedResult.status = map.status
            unifiedResult.errorCode = map.code
            unifiedResult.errorMsg = map.message
            response.writer.print(new ObjectMapper().writeValueAsString(unifiedResult))
            return null
        }
        // A view resolved by Spring's error view resolvers takes precedence over the fixed
        // fallback pages.
        if (modelAndView) {
            return modelAndView
        }
        if (this.serverConfigurationProperties.error.pageforstatus) {
            // The view name follows the status code, e.g. 403 becomes /error/403.
            return new ModelAndView("/error/" + map.get("code"), model)
        }
        // Without per-status pages, only 404 has its own view; 403, 500 and every other code fall
        // through to /error/500.
        if (map.get("code") == 404) {
            return new ModelAndView("/error/404", model)
        }
        return new ModelAndView("/error/500", model)
    }

    @Override
    @RequestMapping
    ResponseEntity<Map<String, Object>> error(HttpServletRequest request) {
        // Unlike errorHtml, binding errors are not forced on here.
        ErrorAttributeOptions options = this.getErrorAttributeOptions(request, MediaType.ALL)
        if (!options.isIncluded(Include.EXCEPTION)) {
            options = options.including(Include.EXCEPTION)
        }
        if (!options.isIncluded(Include.MESSAGE)) {
            options = options.including(Include.MESSAGE)
        }
        Map<String, Object> body = this.getErrorAttributes(request, options)
        HttpStatus status = this.getStatus(request)
        return new ResponseEntity<Map<String, Object>>(body, status)
    }


    /**
     * Adds result false and code as the numeric HTTP status, e.g. 404 for a missing page.
     */
    private Map<String, Object> collectErrorMessage(HttpServletRequest request) {
        Map map = this.getErrorAttributes(request,
            this.getErrorAttributeOptions(request, MediaType.TEXT_HTML).including(Include.MESSAGE))
        map.put("result", false)
        map.put("code", this.getStatus(request).value())
        return map
    }


    @Override
    protected boolean isIncludeStackTrace(HttpServletRequest request,
                                          MediaType produces) {
        IncludeStacktrace include = this.serverConfigurationProperties.error.includeStacktrace
        if (include == IncludeStacktrace.ALWAYS) {
            return true
        }
        // ON_PARAM defers to the trace request parameter; NEVER or an unset value falls through to
        // false.
        if (include == IncludeStacktrace.ON_PARAM) {
            return getTraceParameter(request)
        }
        return false
    }

    String getErrorPath() {
        return "/error"
    }
}
