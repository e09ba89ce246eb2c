package org.welbeza.gb.plugin.mongodb

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver
import org.springframework.web.servlet.HandlerInterceptor
import org.springframework.web.servlet.ModelAndView

class MongodbMVCInterceptor implements HandlerInterceptor {

    @Override
    void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        String path = request.getServletPath()
        if (path&&path.contains('?')){
            path = path.tokenize('?')[0]
        }
        if (path && !isLiteralPath(path)) {
            return
        }
        //从classpath中寻找服务
        List resources = new PathMatchingResourcePatternResolver().getResources("classpath*:WEB-INF/**/thymeleaf3${path}.groovy")
        if (!(resources&&resources.size()>0)){
            //从主程序配置文件中寻找
            resources = new PathMatchingResourcePatternResolver().getResources("file:**/thymeleaf3${path}.groovy")
        }
        if (resources&&resources.size()>0){
            Resource resource = resources.get(0)
            String fileText = resource.inputStream.getText('UTF-8')
            Binding binding = new Binding()
            binding.setProperty("request", request)
            binding.setProperty("response", response)
            binding.setProperty("handler", handler)
            binding.setProperty("modelAndView", modelAndView)
            GroovyShell shell = new GroovyShell(binding)
            shell.evaluate(fileText)
        }
    }

    private static boolean isLiteralPath(String path) {
        if (['*', '?', '{', '}', '[', ']', '\\'].any { path.contains(it) }) {
            return false
        }
        return !path.tokenize('/').any { it == '..' || it == '.' }
    }
}
