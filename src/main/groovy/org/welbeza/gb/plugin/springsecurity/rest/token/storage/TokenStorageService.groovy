/*
 * Keeps the tokens that were handed out and the users they stand for.
 */
package org.welbeza.gb.plugin.springsecurity.rest.token.storage

import org.springframework.security.core.userdetails.UserDetails

interface TokenStorageService {
    UserDetails loadUserByToken(String tokenValue)
    void storeToken(String tokenValue, UserDetails principal)
    void removeToken(String tokenValue)
}
