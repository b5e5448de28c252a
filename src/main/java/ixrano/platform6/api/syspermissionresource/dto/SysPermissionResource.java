/*
 * Describes one data grid on a menu's page. The page-tag scan creates these with only datagrid and
 * name set, leaving id, parentId, orgIdentity and logAppId null.
 */
package ixrano.platform6.api.syspermissionresource.dto;

import java.io.Serializable;

/**
 * A data-permission resource: a data grid (datagrid its mark, name its title) of a menu's page
 * (parentId the menu).
 */
public class SysPermissionResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String with a plain accessor pair, and no setter validates its value.
	 */
	private String id;
	private String parentId;
	/**
	 * The value of the element's data-datagrid attribute on the scanned page.
	 */
	private String datagrid;
	private String name;
	private String orgIdentity;
	private String logAppId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDatagrid() {
		return datagrid;
	}

	public void setDatagrid(String datagrid) {
		this.datagrid = datagrid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getLogAppId() {
		return logAppId;
	}

	public void setLogAppId(String logAppId) {
		this.logAppId = logAppId;
	}
}
