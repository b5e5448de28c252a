/*
 * Builds the root Spring context. It reads platform.properties and makes beans for the Redis pool,
 * connection factory and template, and for Shiro's realm, security manager and filter. The three
 * Redis beans read host, port and database from PlatformProperties, so they all point at the same
 * Redis. Because this is a full @Configuration class, calls between bean methods return the
 * container's singletons rather than new objects.
 */
package ixrano.platform6.core.config;

import ixrano.platform6.api.sysshirolog.impl.IxranoRealm;
import ixrano.platform6.core.annotation.ConfigurationMVC;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.redis.RedisTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.stereotype.Controller;

/**
 * The root application context: the services, API implementations and components of "ixrano"
 * (controllers and the MVC configuration live in the DispatcherServlet's context), the settings of
 * platform.properties, the Redis beans and Shiro: every URL but the login pages, the login and
 * logout handlers and the static files needs a logged-in user.
 */
@Configuration
@PropertySource(value = "classpath:platform.properties", encoding = "UTF-8")
@ComponentScan(basePackages = {"ixrano"}, excludeFilters = {
		@ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class),
		@ComponentScan.Filter(type = FilterType.ANNOTATION, value = ConfigurationMVC.class),
		@ComponentScan.Filter(type = FilterType.REGEX, pattern = "ixrano\\.platform6\\.modules\\.system\\.configmvc\\..*")})
public class CoreConfiguration {

	// Static, so Spring can create this BeanFactoryPostProcessor before the configuration class
	// itself and can resolve placeholders in other beans.
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertyPlaceholderConfigurer() {
		return new PropertySourcesPlaceholderConfigurer();
	}

	private static String redisHost() {
		return PlatformProperties.getProperty("redis.host");
	}

	private static int redisPort() {
		// Integer.parseInt throws NumberFormatException when the setting is missing or not a
		// number, so the context fails to start.
		return Integer.parseInt(PlatformProperties.getProperty("redis.port"));
	}

	private static int redisDatabase() {
		return Integer.parseInt(PlatformProperties.getProperty("redis.database"));
	}

	// Spring calls the pool's destroy method when the context closes.
	@Bean(destroyMethod = "destroy")
	public JedisSentinelPool jedisSentinelPool() {
		return new JedisSentinelPool(redisHost(), redisPort(), redisDatabase());
	}

	@Bean
	public JedisConnectionFactory jedisConnectionFactory() {
		RedisStandaloneConfiguration redis = new RedisStandaloneConfiguration(redisHost(), redisPort());
		redis.setDatabase(redisDatabase());
		return new JedisConnectionFactory(redis);
	}

	@Bean
	public RedisTemplate redisTemplate() {
		RedisTemplate template = new RedisTemplate();
		// Inside this @Configuration class the call returns the jedisConnectionFactory bean
		// itself, not a second factory.
		template.setConnectionFactory(jedisConnectionFactory());
		return template;
	}

	@Bean
	public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
		return new LifecycleBeanPostProcessor();
	}

	@Bean
	public IxranoRealm ixranoRealm() {
		return new IxranoRealm();
	}

	@Bean
	public DefaultWebSecurityManager securityManager() {
		// Likewise gets the single ixranoRealm bean, so the filter's security manager
		// authenticates through that realm.
		return new DefaultWebSecurityManager(ixranoRealm());
	}

	@Bean
	public ShiroFilterFactoryBean shiroFilter() {
		ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
		shiroFilter.setSecurityManager(securityManager());
		// Shiro redirects a request that lacks a logged-in user to this page.
		shiroFilter.setLoginUrl("/login/toplogin.jsp");
		shiroFilter.setSuccessUrl("/index.jsp");
		Map<String, String> chain = new LinkedHashMap<>();
		chain.put("/login/**", "anon");
		chain.put("/user/login", "anon");
		chain.put("/user/caslogin", "anon");
		chain.put("/user/casloginHttpHeader", "anon");
		chain.put("/user/logout", "anon");
		chain.put("/user/caslogout", "anon");
		chain.put("/*/static/**", "anon");
		chain.put("/**", "authc");
		shiroFilter.setFilterChainDefinitionMap(chain);
		return shiroFilter;
	}
}
