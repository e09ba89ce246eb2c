/*
 * Reads the credentials from a JSON body.
 */
package org.welbeza.gb.plugin.springsecurity.rest.credentials

import javax.servlet.http.HttpServletRequest

import groovy.json.JsonSlurper
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken

class DefaultJsonPayloadCredentialsExtractor implements CredentialsExtractor {
    String usernamePropertyName
    String passwordPropertyName

    UsernamePasswordAuthenticationToken extractCredentials(HttpServletRequest request) {
        def json = null
        try {
            json = new JsonSlurper().parse(request.reader)
        } catch (Exception ignored) {
        }
        Map map = json instanceof Map ? json : [:]
        new UsernamePasswordAuthenticationToken(map[usernamePropertyName]?.toString(), map[passwordPropertyName]?.toString())
    }
}
