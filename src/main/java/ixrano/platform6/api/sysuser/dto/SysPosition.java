/*
 * Plain serializable holder for a position's id, the org it belongs to and its sort key, as loaded
 * whole into SysPositionAPImpl.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A position (post) of an org.
 */
public class SysPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String orgIdentity;
	/**
	 * Sort key; a boxed Long, so it is null when unset.
	 */
	private Long orderBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
