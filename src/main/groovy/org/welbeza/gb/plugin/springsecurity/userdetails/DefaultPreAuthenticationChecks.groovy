/*
 * Checks run on a user before the password is compared: locked, disabled, expired account.
 */
package org.welbeza.gb.plugin.springsecurity.userdetails

import org.springframework.security.authentication.AccountExpiredException
import org.springframework.security.authentication.DisabledException
import org.springframework.security.authentication.LockedException
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsChecker

class DefaultPreAuthenticationChecks implements UserDetailsChecker {
    void check(UserDetails user) {
        if (!user.accountNonLocked) {
            throw new LockedException('User account is locked')
        }
        if (!user.enabled) {
            throw new DisabledException('User is disabled')
        }
        if (!user.accountNonExpired) {
            throw new AccountExpiredException('User account has expired')
        }
    }
}
