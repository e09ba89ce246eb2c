/*
 * Activiti's groups of a user: the user's authorities in the security part.
 */
package org.welbeza.gb.plugin.activiti.springsecurity

import org.activiti.engine.identity.Group
import org.activiti.engine.impl.persistence.entity.GroupEntityManager

class GroupManager extends GroupEntityManager {

    @Override
    List<Group> findGroupsByUser(String userId) {
        UserManager.groupsOf(userId)
    }
}
