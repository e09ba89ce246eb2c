/*
 * Binds Spring Boot settings under the spring.datasource prefix into a plain object, with
 * connection fields on the outer class and pool tuning values on the nested Druid object. The
 * binder fills each value through the Groovy-generated setters or the handwritten ones below, and
 * nothing here validates or combines them.
 */
package org.welbeza.gb.plugin.druid

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "spring.datasource")
class SpringDatasourceProperties {
    String url
    String username
    String password
    String driverClassName
    /**
     * No initializer, so this starts null until binding assigns a Druid instance.
     */
    Druid druid

    static class Druid {
        /**
         * Primitive ints default to 0 when a key is absent, so 0 cannot be told apart from an
         * unset value.
         */
        int initialSize
        int minIdle
        int maxActive
        int maxWait
        int timeBetweenEvictionRunsMillis
        int minEvictableIdleTimeMillis
        String validationQuery
        // boolean flags expose only get/set accessors, no is-getters
        private boolean testWhileIdle
        private boolean testOnBorrow
        private boolean testOnReturn
        private boolean poolPreparedStatements
        int maxPoolPreparedStatementPerConnectionSize
        /**
         * Kept as one raw string; nothing in this class splits or parses it.
         */
        String filters
        String connectionProperties

        boolean getTestWhileIdle() {
            testWhileIdle
        }

        void setTestWhileIdle(boolean testWhileIdle) {
            this.testWhileIdle = testWhileIdle
        }

        boolean getTestOnBorrow() {
            testOnBorrow
        }

        void setTestOnBorrow(boolean testOnBorrow) {
            this.testOnBorrow = testOnBorrow
        }

        boolean getTestOnReturn() {
            testOnReturn
        }

        void setTestOnReturn(boolean testOnReturn) {
            this.testOnReturn = testOnReturn
        }

        boolean getPoolPreparedStatements() {
            poolPreparedStatements
        }

        void setPoolPreparedStatements(boolean poolPreparedStatements) {
            this.poolPreparedStatements = poolPreparedStatements
        }
    }
}
