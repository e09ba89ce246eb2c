/*
 * Keeps a Hibernate session of the GORM datastore open for the whole web request.
 */
package org.welbeza.gb.core.support

import org.grails.orm.hibernate.HibernateDatastore
import org.springframework.orm.hibernate5.support.OpenSessionInViewInterceptor

class GbOpenSessionInViewInterceptor extends OpenSessionInViewInterceptor {

    void setHibernateDatastore(HibernateDatastore hibernateDatastore) {
        setSessionFactory(hibernateDatastore.sessionFactory)
    }
}
