/*
 * Supplies Activiti sessions for user identity: when the engine asks for a UserIdentityManager
 * session, this factory builds a new UserManager.
 */
package org.welbeza.gb.plugin.activiti.springsecurity.factory

import org.activiti.engine.impl.interceptor.Session
import org.activiti.engine.impl.interceptor.SessionFactory
import org.activiti.engine.impl.persistence.entity.UserIdentityManager
import org.welbeza.gb.plugin.activiti.springsecurity.UserManager

/**
 * <p>
 *   activiti user factory
 * </p>
 */
public class SpringSecurityUserManagerFactory implements SessionFactory {

    @Override
    public Class<?> getSessionType() {
        // The engine matches session requests against this type.
        return UserIdentityManager.class
    }

    @Override
    public Session openSession() {
        // Each call builds a new instance.
        return new UserManager()
    }

}
