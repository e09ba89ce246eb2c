/*
 * Makes the access token of a user who has logged in.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.generation

import org.springframework.security.core.userdetails.UserDetails
import org.welbeza.gb.plugin.springsecurity.rest.token.AccessToken

interface TokenGenerator {
    AccessToken generateAccessToken(UserDetails details)
}
