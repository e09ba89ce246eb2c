/*
 * Writes an access token as JSON under the configured property names.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.rendering

import groovy.json.JsonOutput
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken

class DefaultAccessTokenJsonRenderer {
    String usernamePropertyName
    String tokenPropertyName
    String authoritiesPropertyName
    boolean useBearerToken

    String generateJson(AccessToken accessToken) {
        Map result = [(usernamePropertyName ?: 'username'): accessToken.principal.username,
                      (authoritiesPropertyName ?: 'roles'): accessToken.authorities*.authority]
        if (useBearerToken) {
            result.token_type = 'Bearer'
            result.access_token = accessToken.accessToken
            if (accessToken.expiration) {
                result.expires_in = accessToken.expiration
            }
        } else {
            result[tokenPropertyName ?: 'access_token'] = accessToken.accessToken
        }
        JsonOutput.toJson(result)
    }
}
