/*
 * Sets up Spring STOMP-over-WebSocket messaging with an in-memory simple broker for the topic and
 * queue prefixes, application and user destination prefixes, and one SockJS-enabled endpoint.
 * Spring calls both configure methods at startup, using values injected from the gb.websocket
 * properties and the servlet context path.
 */
package org.welbeza.gb.plugin.websocket

import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Configuration
import org.springframework.messaging.converter.MessageConverter
import org.springframework.messaging.simp.config.MessageBrokerRegistry
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker
import org.springframework.web.socket.config.annotation.StompEndpointRegistry
import org.springframework.web.socket.config.annotation.StompWebSocketEndpointRegistration
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer

@Configuration
@EnableWebSocketMessageBroker
class WebSocketConfig implements WebSocketMessageBrokerConfigurer {

	@Value('${server.servlet.contextPath}') String contextPath = '/project'
	@Value('${gb.websocket.userDestinationPrefix}') String userDestinationPrefix = '/user/'
	@Value('${gb.websocket.stompEndpoint}') String stompEndpoint = '/websocket'
	@Value('${gb.websocket.topicBroker}') String topicBroker = '/topic'
	@Value('${gb.websocket.queueBroker}') String queueBroker = '/queue'
	@Value('${gb.websocket.allowedOrigins}') String allowedOrigins = null

	@Override
	void configureMessageBroker(MessageBrokerRegistry config) {
		config.enableSimpleBroker(topicBroker, queueBroker)
		// The context path also serves as the application prefix, so client messages to
		// destinations starting with it go to annotated message handlers.
		config.setApplicationDestinationPrefixes(contextPath)
		config.setUserDestinationPrefix(userDestinationPrefix)
	}

	@Override
	void registerStompEndpoints(StompEndpointRegistry registry) {
		StompWebSocketEndpointRegistration stompWebSocketEndpointRegistration = registry.addEndpoint(stompEndpoint)
		// By Groovy truth, a null or empty value skips this and leaves Spring's default origin
		// policy.
		if (allowedOrigins) {
			stompWebSocketEndpointRegistration.setAllowedOrigins(allowedOrigins)
		}
		stompWebSocketEndpointRegistration.withSockJS()
	}

	@Override
	boolean configureMessageConverters(List<MessageConverter> messageConverters) {
		// Returning false keeps Spring's default converters.
		return false
	}
}
