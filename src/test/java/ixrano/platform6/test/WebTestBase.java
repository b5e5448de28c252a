package ixrano.platform6.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import ixrano.platform6.core.config.CoreConfiguration;
import ixrano.platform6.core.filter.session.RedisSessionFilter;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.modules.system.configmvc.IxranoMvcConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.junit.BeforeClass;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

import backend.Store;
import backend.StubServer;

/**
 * Starts, once per run, what web.xml starts (the root and MVC contexts, the encoding, session and
 * Shiro filters in front) over the backend stand-in, started in process on a free port, and the
 * Redis of platform.properties (localhost:6379; -Dredis.port=... points elsewhere) in the database of
 * the tests, redis.database=1 (set by the pom), so that a running program's database stays alone.
 */
public abstract class WebTestBase {

	protected static StubServer backend;
	protected static WebApplicationContext context;
	protected static MockMvc mvc;

	@BeforeClass
	public static synchronized void startOnce() throws Exception {
		if (mvc != null) {
			return;
		}
		backend = new StubServer(Store.seeded());
		backend.publishToRedis(PlatformProperties.getProperty("redis.host"), Integer.parseInt(PlatformProperties.getProperty("redis.port")),
				Integer.parseInt(PlatformProperties.getProperty("redis.database")));
		System.setProperty("rest.host.default", "http://localhost:" + backend.start(0));

		MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
		root.register(CoreConfiguration.class);
		root.setServletContext(servletContext);
		root.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);

		AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
		web.setParent(root);
		web.register(IxranoMvcConfig.class);
		web.setServletContext(servletContext);
		web.refresh();
		context = web;
		mvc = MockMvcBuilders.webAppContextSetup(web).addFilters(new CharacterEncodingFilter("UTF-8", true),
				new RedisSessionFilter(), root.getBean("shiroFilter", Filter.class)).build();
	}

	/** A session logged in through /user/login. */
	protected static MockHttpSession login(String loginName, String password) throws Exception {
		MvcResult result = mvc.perform(post("/user/login").param("username_", loginName).param("password_", password)).andReturn();
		assertEquals("/index.jsp", result.getResponse().getForwardedUrl());
		return (MockHttpSession) result.getRequest().getSession();
	}

	/** Adds a user of the seeded dept to the backend, with the password and the roles (ids). */
	protected static Map<String, Object> backendUser(String loginName, String password, String... roleIds) {
		Map<String, Object> user = new HashMap<>();
		user.put("loginName", loginName);
		user.put("name", loginName + "名");
		user.put("no", loginName);
		user.put("status", "1");
		user.put("deptId", "dept-root");
		backend.store.save("SysUser", user);
		Map<String, Object> secret = new HashMap<>();
		secret.put("id", user.get("id"));
		secret.put("password", new Sha256Hash(password).toHex());
		backend.store.save("SysUserPassword", secret);
		for (String roleId : roleIds) {
			Map<String, Object> link = new HashMap<>();
			link.put("sysUserId", user.get("id"));
			link.put("sysRoleId", roleId);
			backend.store.save("SysUserRole", link);
		}
		return user;
	}

	/** A session of the seeded administrator. */
	protected static MockHttpSession admin() throws Exception {
		return login("admin", "admin");
	}

	/** Asserts that the request was forwarded to a JSP that the program ships. */
	protected static void assertPage(MvcResult result, String view) {
		String jsp = "/" + view + ".jsp";
		assertTrue("forwarded to " + result.getResponse().getForwardedUrl(), jsp.equals(result.getResponse().getForwardedUrl()));
		assertTrue(jsp + " is missing", new File("src/main/webapp" + jsp).isFile());
	}
}
