/*
 * Builds the Activiti workflow engine and its services as Spring beans from the gb.activiti
 * properties and the application DataSource. getSpringProcessEngineConfiguration copies the bound
 * properties into a SpringProcessEngineConfiguration and attaches the data source, the transaction
 * manager and the two Spring Security session factories. getProcessEngine turns that configuration
 * into the engine, and each service bean is read off that engine. Because the class is a
 * @Configuration, calls between bean methods go through the Spring container, so the
 * configuration, engine and services are single shared instances rather than being rebuilt on each
 * call.
 */
package org.welbeza.gb.plugin.activiti.springsecurity.config

import javax.sql.DataSource

import org.activiti.engine.FormService
import org.activiti.engine.HistoryService
import org.activiti.engine.IdentityService
import org.activiti.engine.ManagementService
import org.activiti.engine.ProcessEngine
import org.activiti.engine.RepositoryService
import org.activiti.engine.RuntimeService
import org.activiti.engine.TaskService
import org.activiti.spring.ProcessEngineFactoryBean
import org.activiti.spring.SpringProcessEngineConfiguration
import org.springframework.beans.factory.ObjectProvider
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.annotation.Order
import org.springframework.core.io.support.PathMatchingResourcePatternResolver
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.stereotype.Component
import org.springframework.transaction.PlatformTransactionManager
import org.welbeza.gb.plugin.activiti.serializable.SerializableVariableType
import org.welbeza.gb.plugin.activiti.springsecurity.factory.SpringSecurityGroupManagerFactory
import org.welbeza.gb.plugin.activiti.springsecurity.factory.SpringSecurityUserManagerFactory

/**
 *
 * Activiti configuration for Spring Security: UserManagerFactory/GroupManagerFactory/SpringProcessEngineConfiguration etc.
 * 
 */
@Order(2018)
@Configuration
@Component
@EnableConfigurationProperties([ActivitiConfigurationProperties])
class ActivitiConfig {

	@Autowired
	private ActivitiConfigurationProperties activitiConfigurationProperties

	@Autowired
	DataSource dataSource

	@Autowired
	ObjectProvider<PlatformTransactionManager> transactionManagers

	@Autowired
	ApplicationContext applicationContext

	/**
	 * Registered only when no other PlatformTransactionManager bean exists, so an
	 * application-supplied manager takes precedence.
	 */
	@Bean
	@ConditionalOnMissingBean(PlatformTransactionManager)
	DataSourceTransactionManager transactionManager() {
		return new DataSourceTransactionManager(dataSource)
	}
	
	@Bean('userManagerFactory')
	SpringSecurityUserManagerFactory getUserManagerFactory(){
		return new SpringSecurityUserManagerFactory()
	}
	
	@Bean('groupManagerFactory')
	SpringSecurityGroupManagerFactory getGroupManagerFactory(){
		return new SpringSecurityGroupManagerFactory()
	}
	
	@Bean('processEngineConfiguration')
	SpringProcessEngineConfiguration getSpringProcessEngineConfiguration(){
	
		SpringProcessEngineConfiguration springProcessEngineConfiguration = new SpringProcessEngineConfiguration()
		
			springProcessEngineConfiguration.processEngineName = activitiConfigurationProperties.processEngineName
			springProcessEngineConfiguration.databaseSchemaUpdate = activitiConfigurationProperties.databaseSchemaUpdate
			springProcessEngineConfiguration.deploymentName= activitiConfigurationProperties.deploymentName
			// comma separated resource patterns, each resolved and merged into one resource array
			springProcessEngineConfiguration.deploymentResources= activitiConfigurationProperties.deploymentResources?.tokenize(',')?.collect{
				return new PathMatchingResourcePatternResolver().getResources(it.trim())
			}?.sum()
			springProcessEngineConfiguration.jobExecutorActivate= activitiConfigurationProperties.jobExecutorActivate
			springProcessEngineConfiguration.history= activitiConfigurationProperties.history
			springProcessEngineConfiguration.mailServerHost= activitiConfigurationProperties.mailServerHost
			springProcessEngineConfiguration.mailServerPort= activitiConfigurationProperties.mailServerPort
			springProcessEngineConfiguration.mailServerUsername= activitiConfigurationProperties.mailServerUsername
			springProcessEngineConfiguration.mailServerPassword= activitiConfigurationProperties.mailServerPassword
			springProcessEngineConfiguration.mailServerDefaultFrom= activitiConfigurationProperties.mailServerDefaultFrom

			// This is the same injected DataSource that the transaction manager wraps, so engine
			// work and its transactions use one connection source.
			springProcessEngineConfiguration.dataSource = dataSource
			springProcessEngineConfiguration.databaseType = activitiConfigurationProperties.databaseType
			// the manager registered below, or the one the application supplies instead
			springProcessEngineConfiguration.transactionManager= transactionManagers.getIfUnique { transactionManager() }
			// The user and group manager factories are registered on the engine as custom session
			// factories.
			springProcessEngineConfiguration.customSessionFactories=[
				getUserManagerFactory(),
				getGroupManagerFactory()
			]
			
			// The flag is a primitive boolean that defaults to false, so SerializableVariableType
			// is added unless the property is set to true. Pre variable types are consulted before
			// Activiti's built-in types.
			if(!activitiConfigurationProperties.disableCustomPreVariableTypes){
				springProcessEngineConfiguration.customPreVariableTypes=[
					new SerializableVariableType()
				]
			}
			

		return springProcessEngineConfiguration
	}

	
	@Bean('processEngine')
	ProcessEngine getProcessEngine(){
		// getObject() builds the engine right away from the configuration, so the bean is the
		// ProcessEngine itself rather than the factory bean.
		return new ProcessEngineFactoryBean(
			processEngineConfiguration:getSpringProcessEngineConfiguration(),
			applicationContext: applicationContext
		).getObject()
		
	}

	@Bean('runtimeService')
	RuntimeService getRuntimeService(){
		// Every service bean delegates to the processEngine bean, so all seven services share one
		// engine and its configuration.
		return getProcessEngine().getRuntimeService()
	}
	@Bean('repositoryService')
	RepositoryService getRepositoryService(){
		return getProcessEngine().repositoryService
	}
	@Bean('taskService')
	TaskService getTaskService(){
		return getProcessEngine().taskService
	}
	@Bean('managementService')
	ManagementService getManagementService(){
		return getProcessEngine().managementService
	}
	@Bean('identityService')
	IdentityService getIdentityService(){
		return getProcessEngine().identityService
	}
	@Bean('historyService')
	HistoryService getHistoryService(){
		return getProcessEngine().historyService
	}
	@Bean('formService')
	FormService getFormService(){
		return getProcessEngine().formService
	}
	
}
