/*
 * Holds one application's id, code, name, address and sort key as plain bean properties;
 * SysApplicationAPImpl caches a list of these and finds one by its id.
 */
package ixrano.platform6.api.application.dto;

import java.io.Serializable;

/**
 * An application of the platform.
 */
public class SysApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared with equals in getSysApplication, so lookups are by exact, case-sensitive id.
	 */
	private String id;
	private String applicationCode;
	private String applicationName;
	private String applicationUrl;
	/**
	 * A boxed Long, so it can be null when no order is set.
	 */
	private Long orderBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationUrl() {
		return applicationUrl;
	}

	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
