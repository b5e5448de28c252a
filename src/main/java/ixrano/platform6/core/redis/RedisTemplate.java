package ixrano.platform6.core.redis;

/**
 * The platform's Spring Data Redis template, on the same Redis as JedisSentinelPool.
 */
public class RedisTemplate extends org.springframework.data.redis.core.RedisTemplate<Object, Object> {
}
