/*
 * Carries one backend menu record: its place in the tree, application, org, group and order, plus
 * portlet display settings and name fields that SysMenuAPImpl fills per language. SysMenuAPImpl
 * keeps these records sorted by orderBy and hands out copies with name, menuName and hasChild set.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;

/**
 * A menu or menu resource (isMenu "0") of an application; parentId "-1" marks a top menu. name, menuName,
 * comments and tlId carry its name in one language (SysMenuTl); the portal reads the portlet settings.
 */
public class SysMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Compared by exact string equality with a parent's id; getSubSysMenusSize counts children by
	 * this field alone.
	 */
	private String parentId;
	private String code;
	private String url;
	private String menuView;
	private String type;
	/**
	 * MenuAPImpl treats "1" as the console group and "2" as the portal group when it lists top
	 * menus.
	 */
	private String menuGroup;
	private String isMenu;
	/**
	 * Matched with Objects.equals, so a menu with a null org matches only a null org argument.
	 */
	private String orgIdentity;
	private String sysApplicationId;
	/**
	 * Null orders sort after all others, both in the cached list and in SysMenuVo.compareTo.
	 */
	private Long orderBy;
	/**
	 * On copies, true when any cached menu names this one as its parent, in any application or
	 * org.
	 */
	private Boolean hasChild;
	/**
	 * On copies, the name in the current user's language, or null when there is no translation in
	 * that language.
	 */
	private String name;
	/**
	 * On copies, set to the same value as name.
	 */
	private String menuName;
	private String comments;
	private String tlId;
	private String languageCode;
	private String moreurl;
	private String height;
	/**
	 * Shown as the menu icon: MenuAPImpl copies it into MenuDto.menuIcon.
	 */
	private String image;
	private String isShowTitle;
	private String isDrag;
	private String scroll;
	private String isclose;
	private String refresh;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMenuView() {
		return menuView;
	}

	public void setMenuView(String menuView) {
		this.menuView = menuView;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMenuGroup() {
		return menuGroup;
	}

	public void setMenuGroup(String menuGroup) {
		this.menuGroup = menuGroup;
	}

	public String getIsMenu() {
		return isMenu;
	}

	public void setIsMenu(String isMenu) {
		this.isMenu = isMenu;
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

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}

	public Boolean getHasChild() {
		return hasChild;
	}

	public void setHasChild(Boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTlId() {
		return tlId;
	}

	public void setTlId(String tlId) {
		this.tlId = tlId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getMoreurl() {
		return moreurl;
	}

	public void setMoreurl(String moreurl) {
		this.moreurl = moreurl;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsShowTitle() {
		return isShowTitle;
	}

	public void setIsShowTitle(String isShowTitle) {
		this.isShowTitle = isShowTitle;
	}

	public String getIsDrag() {
		return isDrag;
	}

	public void setIsDrag(String isDrag) {
		this.isDrag = isDrag;
	}

	public String getScroll() {
		return scroll;
	}

	public void setScroll(String scroll) {
		this.scroll = scroll;
	}

	public String getIsclose() {
		return isclose;
	}

	public void setIsclose(String isclose) {
		this.isclose = isclose;
	}

	public String getRefresh() {
		return refresh;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}
}
