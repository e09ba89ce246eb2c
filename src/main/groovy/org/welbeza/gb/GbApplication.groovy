/*
 * Starts the application; every part's beans lie under this package and are scanned.
 */
package org.welbeza.gb

import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.annotation.ComponentScan

@SpringBootApplication
@ComponentScan(basePackages = ['org.welbeza.gb'])
class GbApplication {

    static void main(String[] args) {
        SpringApplication.run(GbApplication, args)
    }
}
