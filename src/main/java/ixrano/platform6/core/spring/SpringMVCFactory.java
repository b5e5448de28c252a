package ixrano.platform6.core.spring;

import org.springframework.context.ApplicationContext;

/**
 * Holds the MVC (DispatcherServlet) context, which also sees the root context's beans.
 */
public class SpringMVCFactory {

	private static ApplicationContext applicationContext;

	public static void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> type) {
		return applicationContext.getBean(type);
	}
}
