package ixrano.platform6.api.syspermissionresource;

import java.util.List;
import java.util.Map;

/**
 * The data-permission resources (SysPermissionResource): the data grids of the menus' pages, their
 * rules (SysPermissionAccess) and the dept leaders (SysPermissionLeaddept).
 */
public interface SysPermissionResourceAPI {

	/**
	 * The rules of the menu's data grid: rows with type ("0" personal, "1" dept leader, "2" cross-dept
	 * leader, "3" global) and the ids they reach, joined by commas, in accessUser, accessDept,
	 * accessRole, accessGroup, accessPosition.
	 */
	List<Map<String, Object>> getAccessRules(String menuId, String datagrid);

	/** The ids of the depts the user leads (its dept-leader records). */
	List<String> getLeadDeptIds(String userId);

	void reLoad();
}
