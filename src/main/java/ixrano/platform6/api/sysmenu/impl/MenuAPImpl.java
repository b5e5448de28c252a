/*
 * Turns the cached menus into MenuDto lists for the console and portal through a small builder.
 * builder() returns a new Choice that takes the org and language from the session when it is made,
 * and its setters change that choice. Each list call picks the menus under a parent (all of them,
 * or only the user's permitted ones), keeps those of the wanted group and names them.
 */
package ixrano.platform6.api.sysmenu.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.MenuAPI;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.MenuDto;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.core.properties.PlatformProperties;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The menu lists of the console and the portal, chosen from the menu cache (SysMenuAPI).
 */
@Service
public class MenuAPImpl implements MenuAPI {

	@Autowired
	private SysMenuAPI sysMenuAPI;

	@Override
	public Builder builder() {
		return new Choice();
	}

	private class Choice implements Builder {

		/**
		 * Read once, when builder() creates the Choice; later session changes do not reach a
		 * builder that already exists.
		 */
		private String orgIdentity = SessionHelper.getCurrentOrgIdentity();
		private String languageCode = SessionHelper.getCurrentLanguageCode();
		private boolean authorize;

		@Override
		public Builder orgIndentity(String orgIdentity) {
			this.orgIdentity = orgIdentity;
			return this;
		}

		@Override
		public Builder langCode(String languageCode) {
			this.languageCode = languageCode;
			return this;
		}

		@Override
		public Builder orderBy() {
			// Nothing to do here, because both sources return menus in orderBy order and list
			// keeps that order.
			return this;
		}

		@Override
		public Builder authorize() {
			authorize = true;
			return this;
		}

		@Override
		public List<MenuDto> listConsoleFistLevel() {
			return list("-1", "1");
		}

		@Override
		public List<MenuDto> listPortalFistLevel() {
			return list("-1", "2");
		}

		@Override
		public List<MenuDto> listByPid(String pid) {
			return list(pid, null);
		}

		/** The menus under the parent (of the menu group unless it is null). */
		private List<MenuDto> list(String pid, String menuGroup) {
			String appId = SessionHelper.getApplicationId();
			// With authorize, the permitted menus under pid come back named in languageCode.
			// Without it, getSubSysMenus returns the menus under pid named in the current
			// language.
			List<? extends SysMenu> menus = authorize ? sysMenuAPI.getAllSubObjectInPermisson(appId, orgIdentity, SessionHelper.getLoginSysUserId(ContextHolder.getRequest()),
					languageCode, PlatformProperties.defaultPageAuthIsGranted(), pid) : sysMenuAPI.getSubSysMenus(pid, appId, orgIdentity);
			List<MenuDto> list = new ArrayList<>();
			for (SysMenu menu : menus) {
				// A null group keeps every menu. E.g. listConsoleFistLevel asks for parent "-1"
				// and group "1", so a top menu of group "2" is skipped.
				if (menuGroup == null || menuGroup.equals(menu.getMenuGroup())) {
					SysMenuTl name = sysMenuAPI.getSysMenusTlById(menu.getId(), languageCode);
					MenuDto dto = new MenuDto();
					dto.setId(menu.getId());
					dto.setMenuUrl(menu.getUrl());
					// The name for languageCode wins; without one, the name already on the menu is
					// used, and that may be null.
					dto.setMenuName(name == null ? menu.getName() : name.getName());
					dto.setMenuCode(menu.getCode());
					dto.setMenuIcon(menu.getImage());
					list.add(dto);
				}
			}
			return list;
		}
	}
}
