/*
 * Holds the gb.activiti settings that ActivitiConfig copies onto the engine configuration.
 */
package org.welbeza.gb.plugin.activiti.springsecurity.config

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Relaxed binding maps kebab-case keys, for example gb.activiti.database-schema-update, onto these
 * fields. Unset booleans stay false, and mailServerPort stays 0.
 */
@ConfigurationProperties(prefix = "gb.activiti")
class ActivitiConfigurationProperties {
	String processEngineName//processEngineName
	String databaseSchemaUpdate//database-schema-update
	String deploymentName
	String deploymentResources//deployment-resources
	boolean jobExecutorActivate//job-executor-activate
	String history
	String mailServerHost
	boolean disableCustomPreVariableTypes
	int mailServerPort
	String mailServerUsername
	String mailServerPassword
	String mailServerDefaultFrom
	String databaseType
}
