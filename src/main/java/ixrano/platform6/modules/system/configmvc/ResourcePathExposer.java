/*
 * Generates a resource URL prefix for each start from the current time in milliseconds. It
 * publishes the prefix as the servlet context attribute resourceRoot, so pages and the resource
 * handler in IxranoMvcConfig share it.
 */
package ixrano.platform6.modules.system.configmvc;

import javax.annotation.PostConstruct;
import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

class ResourcePathExposer implements ServletContextAware {

	private ServletContext servletContext;
	private String resourceRoot;

	@PostConstruct
	public void init() {
		resourceRoot = System.currentTimeMillis() + "";
		getServletContext().setAttribute("resourceRoot", resourceRoot);
	}

	public String getResourceRoot() {
		return resourceRoot;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

}
