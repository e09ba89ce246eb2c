/*
 * Supplies Activiti sessions for group identity: when the engine asks for a GroupIdentityManager
 * session, this factory builds a new GroupManager.
 */
package org.welbeza.gb.plugin.activiti.springsecurity.factory

import org.activiti.engine.impl.interceptor.Session
import org.activiti.engine.impl.interceptor.SessionFactory
import org.activiti.engine.impl.persistence.entity.GroupIdentityManager
import org.welbeza.gb.plugin.activiti.springsecurity.GroupManager

/**
 * <p>
 *   activiti group factory
 * </p>
 */
public class SpringSecurityGroupManagerFactory implements SessionFactory {

    @Override
    public Class<?> getSessionType() {
        // The engine matches session requests against this type.
        return GroupIdentityManager.class
    }

    @Override
    public Session openSession() {
        // Each call builds a new instance.
        return new GroupManager()
    }
}
