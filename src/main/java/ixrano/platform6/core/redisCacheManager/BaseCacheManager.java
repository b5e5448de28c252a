package ixrano.platform6.core.redisCacheManager;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.redis.JedisSentinelPool;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * The caches that the backend keeps in Redis for the web module: the lists of an application are
 * JSON arrays in the hash {@value #PREFIX}&lt;appId&gt;, one field per cache key (for example
 * PLATFORM6_MENU_MENU_&lt;parentId&gt;: the menus under the parent, named, with hasChild).
 */
@Component
public class BaseCacheManager {

	public static final String PREFIX = "platform6.cache.";

	@Autowired
	private JedisSentinelPool jedisSentinelPool;


	/** The list cached under the key for the application, an empty one when there is none. */
	public <T> List<T> getAllFromCache(String key, TypeReference<T> type, String appId) {
		String json = jedisSentinelPool.execute(jedis -> jedis.hget(PREFIX + appId, key));
		JsonHelper mapper = JsonHelper.getInstance();
		return json == null ? new ArrayList<>() : mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, mapper.constructType(type)));
	}

	/** Deletes a Redis key. */
	public void delete(String key) {
		jedisSentinelPool.execute(jedis -> jedis.del(key));
	}
}
