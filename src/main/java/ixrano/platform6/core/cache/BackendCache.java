package ixrano.platform6.core.cache;

import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;


/**
 * The base of the API implementations: a cache of some of the backend's tables, loaded through the
 * backend's common loader on first use and answered from memory. The backend counts the changes of
 * each table in the Redis hash {@value #VERSIONS}; when a count moved since the load, the next use
 * loads again. reLoad() loads again at once.
 */
public abstract class BackendCache {

	public static final String VERSIONS = "platform6.cache.version";

	@Autowired
	private JedisSentinelPool jedisSentinelPool;

	private final String[] tables;
	private List<String> loadedVersions;

	protected BackendCache(String... tables) {
		this.tables = tables;
	}

	/** Fills the cache from the backend. */
	protected abstract void load();

	public synchronized void reLoad() {
		loadedVersions = versions();
		load();
	}

	/** Loads again when the backend changed a table since the last load; each query calls it first. */
	protected synchronized void fresh() {
		if (loadedVersions == null || !loadedVersions.equals(versions())) {
			reLoad();
		}
	}

	private List<String> versions() {
		return jedisSentinelPool.execute(jedis -> jedis.hmget(VERSIONS, tables));
	}

	/** All rows of a backend table, read as the given type. */
	protected static <T> List<T> loadAll(String table, Class<T> type) {
		String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/commonloader/load/" + table;
		ResolvableType replyType = ResolvableType.forClassWithGenerics(ResponseMsg.class, ResolvableType.forClassWithGenerics(List.class, type));
		ResponseMsg<List<T>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<T>>>(replyType.getType()));
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new IllegalStateException(table + " cannot be loaded: " + responseMsg.getErrorDesc());
		}
		return responseMsg.getResponseBody();
	}

	/** The first row that passes the test, or null. */
	protected static <T> T first(List<T> rows, Predicate<T> test) {
		return rows.stream().filter(test).findFirst().orElse(null);
	}

	/** What the links that pass the test lead to, leaving out what is missing. */
	protected static <L, T> List<T> linked(List<L> links, Predicate<L> test, Function<L, T> target) {
		return links.stream().filter(test).map(target).filter(Objects::nonNull).collect(Collectors.toList());
	}

	/**
	 * The translation row (of a *Tl table) of the owner in the language, else the one in the system's
	 * default language, else any of the owner's; null when there is none.
	 */
	protected static <T> T inLanguage(List<T> rows, Function<T, String> owner, Function<T, String> language, String ownerId, String languageCode) {
		T found = null;
		for (T row : rows) {
			if (owner.apply(row).equals(ownerId)) {
				if (language.apply(row).equals(languageCode)) {
					return row;
				}
				if (found == null || language.apply(row).equals(PlatformProperties.getProperty("platform.default.language"))) {
					found = row;
				}
			}
		}
		return found;
	}

	/** Posts the body to a service of the backend; throws the backend's refusal. */
	protected static void post(String hostKey, String path, Object body) {
		ResponseMsg<Void> reply = RestClient.doPost(RestClientConfig.getRestHost(hostKey) + path, body, new GenericType<ResponseMsg<Void>>() {});
		if (!"200".equals(reply.getRetCode())) {
			throw new IllegalStateException(reply.getErrorDesc());
		}
	}
}
