package ixrano.platform6.core.spring;

/**
 * Hands the platform's cache beans (the API caches) to code that is not a bean.
 */
public class CacheSpringFactory {

	private static final CacheSpringFactory INSTANCE = new CacheSpringFactory();

	public static CacheSpringFactory getInstance() {
		return INSTANCE;
	}

	public <T> T getBean(Class<T> type) {
		return SpringFactory.getBean(type);
	}
}
