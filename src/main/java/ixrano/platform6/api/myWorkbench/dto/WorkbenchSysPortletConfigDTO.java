/*
 * Bean for one user's workbench portal in an org and application, looked up by id in
 * WorkbenchSysPortletConfigAPImpl's cache.
 */
package ixrano.platform6.api.myWorkbench.dto;

import java.io.Serializable;

/**
 * A user's workbench portal in an org: its layout file and its portlets (attribute02, rowId;portletId;xy joined by @).
 */
public class WorkbenchSysPortletConfigDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key that getSysPortletConfigWorkbenchById matches with equals.
	 */
	private String id;
	/**
	 * Named userid, not sysUserId as in the other workbench beans.
	 */
	private String userid;
	private String orgIdentity;
	private String sysApplicationId;
	private String layout;
	/**
	 * Two portlets give text of the shape a;b;c@d;e;f, where a, b and c are the first portlet's
	 * row, portlet id and place.
	 */
	private String attribute02;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getAttribute02() {
		return attribute02;
	}

	public void setAttribute02(String attribute02) {
		this.attribute02 = attribute02;
	}
}
