/*
 * Registers a Spring Boot ErrorProperties bean built by its no-argument constructor, for injection
 * elsewhere, and the GORM HibernateDatastore on the application's DataSource with its
 * TransactionService. Its session factory is also the JPA one, so JPA users such as Hibernate
 * Search's session see the domain classes.
 */
package org.welbeza.gb.core.config

import grails.gorm.transactions.TransactionService
import org.grails.datastore.gorm.events.ConfigurableApplicationContextEventPublisher
import org.grails.orm.hibernate.HibernateDatastore
import org.hibernate.SessionFactory
import org.springframework.boot.autoconfigure.web.ErrorProperties
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.core.env.Environment
import org.springframework.stereotype.Component
import org.welbeza.gb.GbApplication

import javax.sql.DataSource

@Component
class CoreBean {

    @Bean
    ErrorProperties catchErrorProperties() {
        return new ErrorProperties()
    }

    @Bean(destroyMethod = 'close')
    HibernateDatastore hibernateDatastore(DataSource dataSource, Environment environment, ConfigurableApplicationContext applicationContext) {
        new HibernateDatastore(dataSource, environment, new ConfigurableApplicationContextEventPublisher(applicationContext), GbApplication.package)
    }

    @Bean(destroyMethod = '')
    SessionFactory entityManagerFactory(HibernateDatastore hibernateDatastore) {
        hibernateDatastore.sessionFactory
    }

    @Bean
    TransactionService transactionService(HibernateDatastore hibernateDatastore) {
        hibernateDatastore.getService(TransactionService)
    }
}
