/*
 * Spring configuration that publishes a GridFS bean named gridFS, built from the autowired
 * MongoClient and a database name read from the Environment. Spring supplies the Environment
 * through EnvironmentAware before the bean method runs. The name comes from the first non-empty
 * value among three properties, falling back to test when none is set.
 */
package org.welbeza.gb.plugin.mongodb

import com.mongodb.MongoClient
import com.mongodb.gridfs.GridFS

import org.springframework.beans.BeansException
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.context.EnvironmentAware
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.env.Environment
import org.springframework.stereotype.Component

/**

 * mongodb插件里的bean

 *
 */
@Configuration
@Component
class MongodbBean implements ApplicationContextAware, EnvironmentAware {

    private ApplicationContext applicationContext

    @Override
    void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext
    }

    Environment environment

    @Autowired
    MongoClient mongo

    /**
     * gridFS文件系统 服务
     */
    @Bean("gridFS")
    GridFS gridFS(){
        new GridFS(mongo.getDB(getMongodbDatabaseName()))
    }

    private String getMongodbDatabaseName() {
        // The Grails property wins whenever it is set; for example, with only
        // spring.data.mongodb.database=files configured, GridFS uses the database files.
        String databaseName = environment.getProperty("grails.mongodb.databaseName")
        if (!databaseName) {
            databaseName = environment.getProperty("spring.data.mongodb.database")
            if (!databaseName) {
                databaseName = environment.getProperty("spring.data.mongodb.authenticationDatabase")
            }
            if (!databaseName) {
                // When none of the three properties has a value, files go to a database named
                // test.
                databaseName = "test"
            }
        }
        databaseName
    }

}
