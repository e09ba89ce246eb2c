/*
 * Gives the user details of a user signed in through an OAuth provider.
 */
package org.welbeza.gb.plugin.springsecurity.rest.oauth

interface OauthUserDetailsService {
}
