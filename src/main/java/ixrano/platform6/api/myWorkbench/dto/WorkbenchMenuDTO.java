/*
 * Bean for one workbench shortcut. It serves both as a search criterion (user and org) and as the
 * payload sent to add a shortcut.
 */
package ixrano.platform6.api.myWorkbench.dto;

import java.io.Serializable;

/**
 * A shortcut of a user's workbench in an org: a menu, the name and icon it shows, its place (sort).
 */
public class WorkbenchMenuDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Matched with equals against the criterion's user id, so a stored shortcut needs one.
	 */
	private String sysUserId;
	/**
	 * Compared with Objects.equals, so a null org on the criterion matches only shortcuts whose
	 * org is also null.
	 */
	private String orgIdentity;
	private String sysMenuId;
	private String aliasMenuName;
	private String iconClass;
	/**
	 * Boxed, so it may be null; searches put the null ones after the numbered ones, so 3, null, 1
	 * comes back as 1, 3, null.
	 */
	private Integer sort;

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

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getSysMenuId() {
		return sysMenuId;
	}

	public void setSysMenuId(String sysMenuId) {
		this.sysMenuId = sysMenuId;
	}

	public String getAliasMenuName() {
		return aliasMenuName;
	}

	public void setAliasMenuName(String aliasMenuName) {
		this.aliasMenuName = aliasMenuName;
	}

	public String getIconClass() {
		return iconClass;
	}

	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
