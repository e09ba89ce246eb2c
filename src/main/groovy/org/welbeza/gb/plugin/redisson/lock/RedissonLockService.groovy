/*
 * Lets callers take and release distributed locks by name through an injected Redisson client, and
 * hands out Redisson locks, semaphores and latches without acquiring them. Lock and unlock each
 * look the lock up again by name and fairness flag. A caller must therefore pass the same name and
 * flag to both calls, or the release targets a different lock.
 */
package org.welbeza.gb.plugin.redisson.lock

import java.util.concurrent.TimeUnit

import org.redisson.api.RCountDownLatch
import org.redisson.api.RLock
import org.redisson.api.RPermitExpirableSemaphore
import org.redisson.api.RReadWriteLock
import org.redisson.api.RSemaphore
import org.redisson.api.RedissonClient
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * redisson 锁的封装
 * */
@Service
class RedissonLockService {

    @Autowired
    private RedissonClient redissonClient

    /**
     * 获取锁并加锁
     * @param lockName 锁名称
     * @param isFairLock 是否为公平锁
     * @param lockTimeNum 加锁多久后会自动失效
     * @param unit 时间单位
     * */
    void lock(String lockName,boolean isFairLock=false,long lockTimeNum=1,TimeUnit unit=TimeUnit.MINUTES){
        RLock lock=null
        // A fair lock hands the lock to waiting threads in the order they asked for it.
        if(isFairLock){
            lock=redissonClient.getFairLock(lockName)
        }
        else{
            lock=redissonClient.getLock(lockName)
        }
        // This call blocks until the lock is acquired, then releases it automatically once the
        // lease ends. With the defaults of 1 minute, work that runs longer than a minute loses the
        // lock.
        lock.lock(lockTimeNum,unit)
    }

    /**
     * 释放锁
     * @param lockName 锁名称
     * @param isFairLock 是否为公平锁
     * */
    void unlock(String lockName,boolean isFairLock=false){
        RLock lock=null
        if(isFairLock){
            lock=redissonClient.getFairLock(lockName)
        }
        else{
            lock=redissonClient.getLock(lockName)
        }
        /*isHeldByCurrentThread判断当前线程是不是加锁的那个线程，不是的线程调用unlock会抛异常*/
        if(lock.isHeldByCurrentThread()){
            // A call from any other thread, or after the lease has expired, returns without doing
            // anything.
            lock.unlock()
        }
    }

    /**
     * 可重入锁
     * */
    RLock getReentrantLock(String lockName){
        return redissonClient.getLock(lockName)
    }
    /**
     * 公平锁
     * */
    RLock getFairLock(String lockName){
        return redissonClient.getFairLock(lockName)
    }

    /**
     * 读写锁
     * */
    RReadWriteLock getReadWriteLock(String lockName){
        return redissonClient.getReadWriteLock(lockName)
    }

    /**
     * 信号量（限流）
     * */
    RSemaphore getSemaphore(String semaphoreName){
        return redissonClient.getSemaphore(semaphoreName)
    }

    /**
     * 信号量（限流），与getSemaphore的区别在于，这个是可过期的，到期后信号量会自动归还
     * */
    RPermitExpirableSemaphore getPermitExpirableSemaphore(String semaphoreName){
        return redissonClient.getPermitExpirableSemaphore(semaphoreName)
    }

    /**
     * 闭锁
     * */
    RCountDownLatch getCountDownLatch(String countDownLatchName){
        return redissonClient.getCountDownLatch(countDownLatchName)
    }

}
