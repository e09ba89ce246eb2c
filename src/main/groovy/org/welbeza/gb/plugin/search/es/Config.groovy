/*
 * Spring configuration that publishes a Hibernate Search SearchSession bean, built on an
 * EntityManager created from the factory of the injected open-entity-manager-in-view interceptor.
 */
package org.welbeza.gb.plugin.search.es

import javax.persistence.EntityManager

import org.hibernate.search.mapper.orm.Search
import org.hibernate.search.mapper.orm.session.SearchSession
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.orm.jpa.support.OpenEntityManagerInViewInterceptor

@Configuration
class Config {

	@Autowired
	OpenEntityManagerInViewInterceptor openEntityManagerInViewInterceptor

	@Bean
	public SearchSession searchSession() {
		// createEntityManager opens a new EntityManager rather than the request-bound one, and
		// with default singleton scope this runs once at startup.
		EntityManager entityManager = openEntityManagerInViewInterceptor.entityManagerFactory.createEntityManager()
		return Search.session( entityManager )
	}
}
