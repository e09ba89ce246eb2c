/*
 * Check run on a user after the password is compared: expired credentials.
 */
package org.welbeza.gb.plugin.springsecurity.userdetails

import org.springframework.security.authentication.CredentialsExpiredException
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsChecker

class DefaultPostAuthenticationChecks implements UserDetailsChecker {
    void check(UserDetails user) {
        if (!user.credentialsNonExpired) {
            throw new CredentialsExpiredException('User credentials have expired')
        }
    }
}
