/*
 * Bean for one portlet as placed on a portal page: where it sits in the layout and how it is
 * shown. The workbench uses the same fields through WorkbenchPortletModel.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;

/**
 * A portlet as the portal page shows it: a menu of type "2" (portletId) at a place of the layout, with its settings.
 */
public class PortletModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The portlet's menu id, the same value that the middle part of an attribute02 entry holds.
	 */
	private String portletId;
	/**
	 * rowId and xy are the first and last parts of such an entry; together with layoutId they
	 * place the portlet among the layout's rows.
	 */
	private String rowId;
	private String xy;
	private String layoutId;
	private String title;
	private String menuCode;
	private String url;
	private String moreUrl;
	/**
	 * Every setting here is a String, height, the is-flags and refreshTime included, so any number
	 * or flag is kept as text and must be parsed by whatever code reads it.
	 */
	private String height;
	private String portletIcon;
	private String isShowTitle;
	private String isDrag;
	private String isDisplayScroll;
	private String isClose;
	private String refreshTime;

	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPortletIcon() {
		return portletIcon;
	}

	public void setPortletIcon(String portletIcon) {
		this.portletIcon = portletIcon;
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

	public String getIsDisplayScroll() {
		return isDisplayScroll;
	}

	public void setIsDisplayScroll(String isDisplayScroll) {
		this.isDisplayScroll = isDisplayScroll;
	}

	public String getIsClose() {
		return isClose;
	}

	public void setIsClose(String isClose) {
		this.isClose = isClose;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}
}
