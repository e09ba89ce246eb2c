/*
 * A Spring condition that matches only when gb.cas.useSingleSignout is exactly "true" after
 * trimming. A missing, blank or other value, such as "TRUE", does not match.
 */
package org.welbeza.gb.plugin.springsecurity.cas

import org.springframework.context.annotation.Condition
import org.springframework.context.annotation.ConditionContext
import org.springframework.core.type.AnnotatedTypeMetadata

class SingleSignOutCasCondition implements Condition {

    @Override
    boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

        String useSingleSignout = context.getEnvironment().getProperty("gb.cas.useSingleSignout")
        if (useSingleSignout != null && useSingleSignout.trim() == "true") {
            return true
        }
        return false
    }
}
