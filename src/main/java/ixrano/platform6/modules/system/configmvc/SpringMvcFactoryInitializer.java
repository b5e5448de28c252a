/*
 * Hands the Spring application context to the static SpringMVCFactory holder. As a
 * BeanFactoryPostProcessor this bean is created in the post-processing phase, ahead of ordinary
 * beans, so the context is stored before those beans are built.
 */
package ixrano.platform6.modules.system.configmvc;

import ixrano.platform6.core.spring.SpringMVCFactory;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

class SpringMvcFactoryInitializer implements BeanFactoryPostProcessor, ApplicationContextAware {
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

	}
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		SpringMVCFactory.setApplicationContext(applicationContext);
	}
}
