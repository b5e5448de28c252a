/*
 * One translation row of a menu: its name and comments in the language given by sysLanguageCode.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;

/**
 * The name and comments of a menu in one language.
 */
public class SysMenuTl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Points to SysMenu.id. SysMenuAPImpl finds a row only when both this field and
	 * sysLanguageCode exactly equal the requested values.
	 */
	private String sysMenuId;
	private String sysLanguageCode;
	private String name;
	private String comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysMenuId() {
		return sysMenuId;
	}

	public void setSysMenuId(String sysMenuId) {
		this.sysMenuId = sysMenuId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
