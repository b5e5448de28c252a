/*
 * Spring hands the context to this bean at startup and keeps it in a static field, so static
 * getBean works from anywhere. Called before then, getBean throws NullPointerException.
 */
package ixrano.platform6.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the root application context for code that is not a bean.
 */
@Component
public class SpringFactory implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		// The field is static, so a later context handed to any instance replaces the earlier one.
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static <T> T getBean(Class<T> type) {
		return applicationContext.getBean(type);
	}
}
