package ixrano.platform6.api.sysresource.dto;

import java.io.Serializable;

/**
 * Something that can be granted: a menu (type "URL", the menu's id, value its url) or a component
 * of a menu's page (type "COMPONENT", parentId the menu, key its mark on the page, value the page).
 */
public class SysResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String key;
	private String value;
	private String name;
	private String parentId;
	private String resStatus;
	private String orgIdentity;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getResStatus() {
		return resStatus;
	}

	public void setResStatus(String resStatus) {
		this.resStatus = resStatus;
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
}
