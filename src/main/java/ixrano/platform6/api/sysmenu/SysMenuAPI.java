package ixrano.platform6.api.sysmenu;

import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.commons.utils.web.TreeNode;

import java.util.List;

/**
 * The backend's menus with their names per language, and the portal's layout templates. A menu
 * answered here is a copy named in the current user's language.
 */
public interface SysMenuAPI {

	/** The menu, null when there is none. */
	SysMenu getSysMenuById(String id);

	/** The menu's name in the language, null when it has none there. */
	SysMenuTl getSysMenusTlById(String menuId, String languageCode);

	/** The menus under the parent ("-1" for the top ones) of the application and org, in their order. */
	List<SysMenu> getSubSysMenus(String parentId, String appId, String orgId);

	/** How many menus are under the parent. */
	int getSubSysMenusSize(String parentId);

	/** The application's menu of the code, null when there is none. */
	SysMenu getSysMenuByCode(String code, String appId);

	/**
	 * The menus under the parent as tree nodes, opened level levels deep (the backend's tree). When
	 * a grantee (targetType, targetId) is given, attributes.checked tells whether its own grants give it the menu.
	 */
	List<TreeNode> recurgetSysMenuInfoByParentId(String orgIdentity, String appId, String parentId, Integer level, String targetType, String targetId);

	/**
	 * The menus of the application and org that the user may use, with the menus above them, named
	 * in the language (else in the current one): what SysResourceAPI.getPermission lets the user use.
	 * Only those right under parentId unless it is null.
	 */
	List<SysMenuVo> getAllSubObjectInPermisson(String appId, String orgIdentity, String userId, String languageCode, boolean defaultGranted, String parentId);

	/** The layout template of the file, as a list of one, or an empty list when there is none. */
	List<LayoutModel> getLayoutModelList(String layoutFileName);

	/** Every layout template, each as a list of one, by file name. */
	List<List<LayoutModel>> getAllLayoutModelList();

	void reLoad();
}
