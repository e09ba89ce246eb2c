/*
 * Runs caller-supplied Groovy text against a map of variables, either as a script or as a
 * streaming template, with a new engine created on each call.
 */
package org.welbeza.gb.core.service

import groovy.text.StreamingTemplateEngine
import org.springframework.stereotype.Service

/**
 * 模板引擎运算执行
 *
 */
@Service
class GbTemplateService {

    /**
     * 从脚本执行一个脚本
     */
    public Binding shell(Map<String, Object> args, String scriptTxt) {
        Binding groovyBinding = new Binding(args)
        def groovyShell = new GroovyShell(groovyBinding)
        // The script's undeclared assignments land in this binding, so callers read its results
        // from the returned object.
        groovyShell.parse(scriptTxt).run()
        return groovyBinding
    }

    /**
     * 直接条用groovy模板话引擎进行动态运算
     */
    public String makeTemplate(Map<String, Object> inputArgs, String templateFileText) {
        StreamingTemplateEngine engine = new StreamingTemplateEngine()
        return engine.createTemplate(templateFileText).make(inputArgs).toString()
    }

}
