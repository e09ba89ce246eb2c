/*
 * Wraps a single Spring RedisTemplate in a Spring service that exposes Redis key, string, hash,
 * set and list operations under short method names. Every call goes straight to the template with
 * no local caching or shared state beyond the injected template. Variants that take a time in
 * seconds first write the data and then call expire on the whole key as a separate command, and a
 * time of zero or less leaves the key's existing expiry alone. Methods wrapped in try blocks print
 * the stack trace and turn any exception into false, 0 or null. The others, such as getExpire,
 * del, get, incr, decr and the hash get, delete, lookup and increment methods, let exceptions
 * reach the caller.
 */
package org.welbeza.gb.plugin.redis

import java.util.concurrent.TimeUnit

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.data.redis.core.RedisTemplate
import org.springframework.stereotype.Service
import org.springframework.util.CollectionUtils

@Service
class RedisService {
    /**
     * The one template every method goes through, injected by Spring, with String keys and Object
     * values.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate


    /**
     * 指定缓存失效时间
     * @param key 键
     * @param time 时间(秒)
     */
    boolean expire(String key, long time) {
        try {
            // A non-positive time skips the call entirely and still returns true. The result of
            // the expire call is not examined, so true means only that no exception was thrown,
            // even when the key does not exist.
            if (time > 0) {
                redisTemplate.expire(key, time, TimeUnit.SECONDS)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 根据key获取过期时间
     * @param key 键 不能为null
     * @return 时间(秒)
     */
    long getExpire(final String key) {
        // Returns Redis TTL semantics converted to seconds: for example -1 when the key has no
        // expiry and -2 when the key does not exist.
        return redisTemplate.getExpire(key, TimeUnit.SECONDS)
    }

    /**
     * 判断key是否存在
     * @param key 键
     * @return true 存在 false不存在
     */
    boolean hasKey(String key) {
        try {
            return redisTemplate.hasKey(key)
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 删除缓存
     * @param key 可以传一个值 或多个
     */
    void del(String... key) {
        // A null or empty array does nothing. One key uses the single-key delete, while several
        // keys are turned into a list and removed in one batch delete.
        if (key != null && key.length > 0) {
            if (key.length == 1) {
                redisTemplate.delete(key[0])
            } else {
                redisTemplate.delete(CollectionUtils.arrayToList(key))
            }
        }
    }

    //============================String=============================

    /**
     * 普通缓存获取
     * @param key 键
     * @return 值
     */
    def get(String key) {
        // A null key returns null without contacting Redis.
        return key == null ? null : redisTemplate.opsForValue().get(key)
    }

    /**
     * 普通缓存放入
     * @param key 键
     * @param value 值
     * @return true成功 false失败
     */
    boolean set(String key, def value) {
        try {
            redisTemplate.opsForValue().set(key, value)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 普通缓存放入并设置时间
     * @param key 键
     * @param value 值
     * @param time 时间(秒) time要大于0 如果time小于等于0 将设置无限期
     * @return true成功 false 失败
     */
    boolean set(String key, def value, long time) {
        try {
            // When time is zero or negative, this falls back to the plain set, which stores the
            // value with no expiry.
            if (time > 0) {
                redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS)
            } else {
                set(key, value)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 递增
     * @param key 键
     * @param delta 要增加几(大于0)
     */
    long incr(String key, long delta) {
        // Only a negative delta is rejected, so a delta of 0 passes and simply returns the current
        // value. As with Redis INCRBY, a missing key counts as 0, so incr of a new key by 3
        // returns 3.
        if (delta < 0) {
            throw new RuntimeException('递增因子必须大于0')
        }
        return redisTemplate.opsForValue().increment(key, delta)
    }

    /**
     * 递减
     * @param key 键
     * @param delta 要减少几(大于0)
     */
    long decr(String key, long delta) {
        if (delta < 0) {
            throw new RuntimeException('递减因子必须大于0')
        }
        // Decrement is done as an increment by the negated delta. For example, a key holding 10
        // and decr by 4 becomes increment by -4 and returns 6.
        return redisTemplate.opsForValue().increment(key, -delta)
    }

    //================================Map=================================

    /**
     * HashGet
     * @param key 键 不能为null
     * @param item 项 不能为null
     * @return 值
     */
    def hget(String key, String item) {
        return redisTemplate.opsForHash().get(key, item)
    }

    /**
     * 获取hashKey对应的所有键值
     * @param key 键
     * @return 对应的多个键值
     */
    Map<Object, Object> hmget(String key) {
        return redisTemplate.opsForHash().entries(key)
    }

    /**
     * HashSet
     * @param key 键
     * @param map 对应多个键值
     * @return true 成功 false 失败
     */
    boolean hmset(String key, Map<String, Object> map) {
        try {
            redisTemplate.opsForHash().putAll(key, map)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * HashSet 并设置时间
     * @param key 键
     * @param map 对应多个键值
     * @param time 时间(秒)
     * @return true成功 false失败
     */
    boolean hmset(String key, Map<String, Object> map, long time) {
        try {
            // The fields are written first and the expiry is set afterwards in a second command,
            // so the TTL covers the whole hash, including fields already present, and replaces any
            // earlier TTL.
            redisTemplate.opsForHash().putAll(key, map)
            if (time > 0) {
                expire(key, time)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 向一张hash表中放入数据,如果不存在将创建
     * @param key 键
     * @param item 项
     * @param value 值
     * @return true 成功 false失败
     */
    boolean hset(String key, String item, def value) {
        try {
            redisTemplate.opsForHash().put(key, item, value)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 向一张hash表中放入数据,如果不存在将创建
     * @param key 键
     * @param item 项
     * @param value 值
     * @param time 时间(秒)  注意:如果已存在的hash表有时间,这里将会替换原有的时间
     * @return true 成功 false失败
     */
    boolean hset(String key, String item, def value, long time) {
        try {
            // A positive time resets the TTL of the entire hash key, not just of this item.
            redisTemplate.opsForHash().put(key, item, value)
            if (time > 0) {
                expire(key, time)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 删除hash表中的值
     * @param key 键 不能为null
     * @param item 项 可以使多个 不能为null
     */
    void hdel(String key, Object... item) {
        // The varargs array is passed through unchanged, so several fields of the same hash are
        // removed in one call.
        redisTemplate.opsForHash().delete(key, item)
    }

    /**
     * 判断hash表中是否有该项的值
     * @param key 键 不能为null
     * @param item 项 不能为null
     * @return true 存在 false不存在
     */
    boolean hHasKey(String key, String item) {
        return redisTemplate.opsForHash().hasKey(key, item)
    }

    /**
     * hash递增 如果不存在,就会创建一个 并把新增后的值返回
     * @param key 键
     * @param item 项
     * @param by 要增加几(大于0)
     */
    double hincr(String key, String item, double by) {
        // A missing field counts as 0, so the first hincr by 2.5 returns 2.5.
        return redisTemplate.opsForHash().increment(key, item, by)
    }

    /**
     * hash递减
     * @param key 键
     * @param item 项
     * @param by 要减少几(大于0)
     */
    double hdecr(String key, String item, double by) {
        // Negates by and reuses the hash increment. For example, a field at 5.0 with hdecr by 1.5
        // returns 3.5.
        return redisTemplate.opsForHash().increment(key, item, -by)
    }

    //============================set=============================

    /**
     * 根据key获取Set中的所有值
     * @param key 键
     */
    Set<Object> sGet(String key) {
        try {
            return redisTemplate.opsForSet().members(key)
        } catch (Exception e) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 根据value从一个set中查询,是否存在
     * @param key 键
     * @param value 值
     * @return true 存在 false不存在
     */
    boolean sHasKey(String key, def value) {
        try {
            return redisTemplate.opsForSet().isMember(key, value)
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 将数据放入set缓存
     * @param key 键
     * @param values 值 可以是多个
     * @return 成功个数
     */
    long sSet(String key, Object... values) {
        try {
            // Following Redis SADD, only members not already in the set are counted. An exception
            // also yields 0, so 0 alone cannot tell "nothing new" from failure.
            return redisTemplate.opsForSet().add(key, values)
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 将set数据放入缓存
     * @param key 键
     * @param time 时间(秒)
     * @param values 值 可以是多个
     * @return 成功个数
     */
    long sSetAndTime(String key, long time, Object... values) {
        try {
            // Members are added before the expiry is applied, so a failing expire does not undo
            // the add. With time of 0 or less, any existing TTL remains.
            Long count = redisTemplate.opsForSet().add(key, values)
            if (time > 0) {
                expire(key, time)
            }
            return count
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 获取set缓存的长度
     * @param key 键
     */
    long sGetSetSize(String key) {
        try {
            return redisTemplate.opsForSet().size(key)
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 移除值为value的
     * @param key 键
     * @param values 值 可以是多个
     * @return 移除的个数
     */
    long setRemove(String key, Object... values) {
        try {
            return redisTemplate.opsForSet().remove(key, values)
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }
    //===============================list=================================

    /**
     * 获取list缓存的内容
     * @param key 键
     * @param start 开始
     * @param end 结束 0 到 -1代表所有值
     */
    List<Object> lGet(String key, long start, long end) {
        try {
            // Both ends are inclusive and negative indexes count from the tail. For a list [a, b,
            // c], lGet(key, 0, 1) gives [a, b] and lGet(key, 0, -1) gives all three.
            return redisTemplate.opsForList().range(key, start, end)
        } catch (Exception e) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取list缓存的长度
     * @param key 键
     */
    long lGetListSize(String key) {
        try {
            return redisTemplate.opsForList().size(key)
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 通过索引 获取list中的值
     * @param key 键
     * @param index 索引 index>=0时， 0 表头，1 第二个元素，依次类推；index<0时，-1，表尾，-2倒数第二个元素，依次类推
     */
    def lGetIndex(String key, long index) {
        try {
            // An index past either end yields null from Redis rather than an exception.
            return redisTemplate.opsForList().index(key, index)
        } catch (Exception e) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 将值放入list缓存
     * @param key 键
     * @param value 值
     */
    boolean lSet(String key, def value) {
        try {
            // Appends at the tail, creating the list if the key does not exist yet.
            redisTemplate.opsForList().rightPush(key, value)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 将值放入list缓存并设置时间
     * @param key 键
     * @param value 值
     * @param time 时间(秒)
     */
    boolean lSet(String key, def value, long time) {
        try {
            redisTemplate.opsForList().rightPush(key, value)
            if (time > 0) {
                expire(key, time)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 将多个值放入list缓存
     * @param key 键
     * @param value 值
     */
    boolean lSet(String key, List<Object> value) {
        try {
            // All elements of the given list are appended in order with one push, so [x, y] added
            // to [a] gives [a, x, y].
            redisTemplate.opsForList().rightPushAll(key, value)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 将多个值放入list缓存并设置时间
     * @param key 键
     * @param value 值
     * @param time 时间(秒)
     */
    boolean lSet(String key, List<Object> value, long time) {
        try {
            redisTemplate.opsForList().rightPushAll(key, value)
            if (time > 0) {
                expire(key, time)
            }
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 根据索引修改list中的某条数据
     * @param key 键
     * @param index 索引
     * @param value 值
     */
    boolean lUpdateIndex(String key, long index, def value) {
        try {
            // Redis rejects an index outside the list, and that error is caught here and reported
            // as false.
            redisTemplate.opsForList().set(key, index, value)
            return true
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 移除N个值为value
     * @param key 键
     * @param count 移除多少个
     * @param value 值
     * @return 移除的个数
     */
    long lRemove(String key, long count, def value) {
        try {
            // Follows LREM: count > 0 removes from the head, count < 0 from the tail, and 0
            // removes every match. For example, on [a, b, a, a], count 2 for a leaves [b, a].
            return redisTemplate.opsForList().remove(key, count, value)
        } catch (Exception e) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 如果不存在则设置，<br />
     * 如果存在则不设置
     * @param key 键
     * @param value 值
     */
    boolean setIfAbsent(String key, def value) {
        try {
            // Returns true only when this call created the key. An existing key is left as it is
            // and gives false.
            return redisTemplate.opsForValue().setIfAbsent(key, value)
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Sets the value and its timeout together in one conditional write, so a newly created key
     * always carries the expiry. This differs from the write-then-expire pattern used by the other
     * timed methods.
     */
    boolean setIfAbsent(String key, def value, long timeout, TimeUnit unit) {
        try {
            return redisTemplate.opsForValue().setIfAbsent(key, value, timeout, unit)
        } catch (Exception e) {
            e.printStackTrace()
            return false
        }
    }
}
