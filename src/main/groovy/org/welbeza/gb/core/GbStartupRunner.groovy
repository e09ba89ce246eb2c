/*
 * Runs once at application startup, after Spring has built the context. It collects every bean
 * annotated with GbBootstrap, orders them by the Order value on their class, and calls init on
 * each. Each init runs either inside its own transaction from the TransactionService or directly,
 * as withNewSession chooses. Once every bean has been tried, it marks itself done and publishes an
 * AppStartupEvent.
 */
package org.welbeza.gb.core

import grails.gorm.transactions.TransactionService

import org.springframework.beans.BeansException
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.ApplicationArguments
import org.springframework.boot.ApplicationRunner
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.core.annotation.Order
import org.springframework.stereotype.Component
import org.springframework.util.ClassUtils
import org.welbeza.gb.core.annotation.GbBootstrap
import org.welbeza.gb.core.event.AppStartupEvent

@Order(49)
@Component
class GbStartupRunner implements ApplicationRunner, ApplicationContextAware {

    private ApplicationContext applicationContext

    @Autowired
    private TransactionService transactionService

    /**
     * Once true, run returns at once; it is set after the first pass, or can be preset through
     * setHasRuned to skip bootstrapping entirely.
     */
    private boolean hasRuned

    private boolean withNewSession

    @Override
    void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext
    }

    void setHasRuned(boolean hasRuned) {
        this.hasRuned = hasRuned
    }

    void setWithNewSession(boolean withNewSession) {
        this.withNewSession = withNewSession
    }

    @Override
    void run(ApplicationArguments args) throws Exception {
        if (hasRuned) {
            return
        }
        System.out.println("-------------Groovy boot startup init-------------")
        // Sorts the bean instances by the Order value found on each class; a class without Order
        // gives a null key.
        applicationContext.getBeansWithAnnotation(GbBootstrap)?.collect {it?.value}?.sort{ v ->
            Class clazz = v?.class
            // proxied beans carry the @Order annotation on their user class
            if (ClassUtils.isCglibProxyClass(clazz)) {
                clazz = ClassUtils.getUserClass(clazz)
            }
            clazz.getAnnotation(Order)?.value()
        }?.each { v ->
            if (v) {
                try {
                    if (withNewSession) {
                        // Each init gets a transaction of its own rather than one spanning all
                        // bootstrap beans.
                        transactionService.withTransaction {
                            v?.init()
                        }
                    } else {
                        v?.init()
                    }
                } catch (Exception e) {
                    // A failing init is only printed, so the remaining beans still run.
                    e.printStackTrace()
                }
            }
        }
        hasRuned = true
        GbSpringUtils.publishEvent(new AppStartupEvent("Groovy boot system starup init has running"))
    }
}
