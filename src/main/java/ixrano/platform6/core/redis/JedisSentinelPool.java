package ixrano.platform6.core.redis;

import java.net.URI;
import java.util.Collections;
import java.util.function.Function;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * The platform's pool of Redis connections, handed out as ShardedJedis over the one configured Redis
 * database.
 */
public class JedisSentinelPool {

	private final ShardedJedisPool pool;

	public JedisSentinelPool(String host, int port, int database) {
		pool = new ShardedJedisPool(new GenericObjectPoolConfig<ShardedJedis>(),
				Collections.singletonList(new JedisShardInfo(URI.create("redis://" + host + ":" + port + "/" + database))));
	}

	public ShardedJedis getResource() {
		return pool.getResource();
	}

	public void returnResource(ShardedJedis jedis) {
		jedis.close();
	}

	/** Does the work on a connection of the pool and hands the connection back. */
	public <T> T execute(Function<ShardedJedis, T> work) {
		ShardedJedis jedis = getResource();
		try {
			return work.apply(jedis);
		} finally {
			returnResource(jedis);
		}
	}

	public void destroy() {
		pool.destroy();
	}
}
