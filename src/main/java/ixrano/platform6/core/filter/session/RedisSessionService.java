package ixrano.platform6.core.filter.session;

import ixrano.platform6.commons.utils.SerializeUtil;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClientConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The copies of the logged-in sessions in Redis: one key per session, ending in
 * "&lt;application id&gt;_SESSION", holding the Java-serialized map of its attributes. Removing a key
 * ends its session at its next request.
 */
@Component
public class RedisSessionService {

	private static RedisSessionService instance;

	@Autowired
	private JedisSentinelPool jedisSentinelPool;

	public RedisSessionService() {
		instance = this;
	}

	public static RedisSessionService getInstance() {
		return instance;
	}

	/** The Redis key of an HTTP session. */
	public String key(String sessionId) {
		return "session:" + sessionId + ":" + RestClientConfig.systemid + "_SESSION";
	}


	/** Stores the attributes of a session for its timeout in seconds (30 minutes when it has none). */
	public void saveSession(String key, Map<String, Object> attributes, int seconds) {
		byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
		jedisSentinelPool.execute(jedis -> jedis.setex(bytes, seconds > 0 ? seconds : 1800, SerializeUtil.serialize(attributes)));
	}

	public boolean hasSession(String key) {
		return jedisSentinelPool.execute(jedis -> jedis.exists(key));
	}

	/** Deletes the copy of a session (its key, as the online-user list gives it). */
	public void removeSession(String key) {
		jedisSentinelPool.execute(jedis -> jedis.del(key));
	}
}
