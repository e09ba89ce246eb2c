/*
 * Activiti's user lookups answered from the security part's UserDetailsService.
 */
package org.welbeza.gb.plugin.activiti.springsecurity

import org.activiti.engine.identity.Group
import org.activiti.engine.identity.User
import org.activiti.engine.impl.Page
import org.activiti.engine.impl.UserQueryImpl
import org.activiti.engine.impl.persistence.entity.GroupEntity
import org.activiti.engine.impl.persistence.entity.UserEntity
import org.activiti.engine.impl.persistence.entity.UserEntityManager
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.core.userdetails.UsernameNotFoundException
import org.welbeza.gb.core.GbSpringUtils

class UserManager extends UserEntityManager {

    static UserDetails loadUser(String userId) {
        try {
            return GbSpringUtils.getBean(UserDetailsService).loadUserByUsername(userId)
        } catch (UsernameNotFoundException ignored) {
            return null
        }
    }

    static List<Group> groupsOf(String userId) {
        loadUser(userId)?.authorities?.collect { new GroupEntity(it.authority) } ?: []
    }

    @Override
    User findUserById(String userId) {
        loadUser(userId) ? new UserEntity(userId) : null
    }

    @Override
    List<User> findUserByQueryCriteria(UserQueryImpl query, Page page) {
        User user = query.id ? findUserById(query.id) : null
        user ? [user] : []
    }

    @Override
    List<Group> findGroupsByUser(String userId) {
        groupsOf(userId)
    }
}
