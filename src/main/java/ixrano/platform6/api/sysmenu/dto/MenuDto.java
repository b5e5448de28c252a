/*
 * A menu flattened for the console and portal lists, holding a single name already resolved in one
 * language.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;

/**
 * A menu as the console and portal list it, named in one language.
 */
public class MenuDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String menuUrl;
	/**
	 * MenuAPImpl.list sets this to the translation for the chosen language, else to the menu's own
	 * name.
	 */
	private String menuName;
	private String menuCode;
	/**
	 * Filled from SysMenu.image by MenuAPImpl.
	 */
	private String menuIcon;
	/**
	 * MenuAPImpl.list fills every other field but leaves this one unset.
	 */
	private String openType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}
}
