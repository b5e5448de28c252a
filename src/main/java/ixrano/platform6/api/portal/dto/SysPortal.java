/*
 * Bean for a user's own home portal, scoped by user, application and org. Its layout and its
 * portlets are packed into two generic text attributes.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;

/**
 * A user's own home portal in an application and org: attribute01 the layout file, attribute02 the portlets (rowId;portletId;xy joined by @).
 */
public class SysPortal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String sysUserId;
	/**
	 * Names the layout file, the part that layout plays in SysPortletConfig.
	 */
	private String attribute01;
	/**
	 * Uses the same packing as SysPortletConfig.attribute02: a;b;c@d;e;f holds two portlets, the
	 * first in row a, with portlet id b, at place c.
	 */
	private String attribute02;
	private String sysApplicationId;
	private String orgIdentity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysUserId() {
		return sysUserId;
	}

	public void setSysUserId(String sysUserId) {
		this.sysUserId = sysUserId;
	}

	public String getAttribute01() {
		return attribute01;
	}

	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}

	public String getAttribute02() {
		return attribute02;
	}

	public void setAttribute02(String attribute02) {
		this.attribute02 = attribute02;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}
}
