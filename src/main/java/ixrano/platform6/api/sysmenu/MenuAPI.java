package ixrano.platform6.api.sysmenu;

import ixrano.platform6.api.sysmenu.dto.MenuDto;

import java.util.List;

/**
 * The menus of the current application as the console and the portal list them, chosen step by
 * step: builder().orgIndentity(..).langCode(..).orderBy().listConsoleFistLevel().
 */
public interface MenuAPI {

	/** A new choice: the menus of the current org, named in the current language. */
	Builder builder();

	/** A choice of menus; each step answers the same choice. */
	interface Builder {

		Builder orgIndentity(String orgIdentity);

		Builder langCode(String languageCode);

		/** In their order (the menus always come in their order). */
		Builder orderBy();

		/** Only the menus that the logged-in user may use. */
		Builder authorize();

		/** The top menus of the console: menu group "1" (系统菜单). */
		List<MenuDto> listConsoleFistLevel();

		/** The top menus of the portal: menu group "2" (业务菜单). */
		List<MenuDto> listPortalFistLevel();

		/** The menus right under the parent. */
		List<MenuDto> listByPid(String pid);
	}
}
