/*
 * A plain serializable bean for one access grant, with a getter and setter per field and no logic.
 * Nothing checks that the types, ids or flags are filled or valid, and equality is identity
 * because equals and hashCode are not overridden.
 */
package ixrano.platform6.api.sysaccesscontrol.dto;

import java.io.Serializable;

/**
 * A grant: the grantee (targetType USER, ROLE, GROUP or POSITION; targetId) may read ("1") and
 * write ("1") the resource (resourceType MENU or COMPONENT; resourceName its name).
 */
public class SysAccesscontrol implements Serializable {

	/**
	 * Fixed at 1 so that serialized grants stay readable across compatible changes to the fields;
	 * changing it makes earlier serialized streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String resourceId;
	private String resourceType;
	private String resourceName;
	private String targetType;
	private String targetId;
	/**
	 * Both grant flags are Strings, not booleans, so callers compare text; the bean stores any
	 * value, null included, without interpreting it.
	 */
	private String readGranted;
	private String writeGranted;
	private String sysApplicationId;
	private String orgIdentity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getReadGranted() {
		return readGranted;
	}

	public void setReadGranted(String readGranted) {
		this.readGranted = readGranted;
	}

	public String getWriteGranted() {
		return writeGranted;
	}

	public void setWriteGranted(String writeGranted) {
		this.writeGranted = writeGranted;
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
