package ixrano.platform6.api.syspermissionresource.permissionanalysis.core;

import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The permission analysis of the MVC side: what data a user may see in a data grid of a menu's page,
 * from the grid's rules and the dept leaders.
 */
public class DataAccessAnalyze {

	@Autowired
	private SysPermissionResourceAPI sysPermissionResourceAPI;

	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;

	@Autowired
	private SysRoleAPI sysRoleAPI;

	@Autowired
	private SysGroupAPI sysGroupAPI;

	/**
	 * The ids of the depts whose data the user may see in the menu's data grid besides its own data;
	 * null for all data. A rule reaches the user when it names the user or one of its depts, roles,
	 * groups or positions; by the rules that reach it: global ("3") all data, cross-dept leader ("2")
	 * the depts it leads, dept leader ("1") its own depts, personal ("0") none.
	 */
	public Set<String> getAccessDeptIds(String userId, String menuId, String datagrid) {
		List<String> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userId).stream().map(SysDept::getId).collect(Collectors.toList());
		Set<String> reached = new HashSet<>(depts);
		reached.add(userId);
		sysRoleAPI.getRolesByUserId(userId, null).stream().map(SysRole::getId).forEach(reached::add);
		sysGroupAPI.getUserGroupListByUserId(userId).stream().map(SysGroup::getId).forEach(reached::add);
		reached.addAll(sysUserDeptPositionAPI.getPositionIdsBySysUserId(userId));
		Set<String> access = new HashSet<>();
		for (Map<String, Object> rule : sysPermissionResourceAPI.getAccessRules(menuId, datagrid)) {
			if (Stream.of("accessUser", "accessDept", "accessRole", "accessGroup", "accessPosition").filter(key -> rule.get(key) != null)
					.flatMap(key -> Stream.of(rule.get(key).toString().split(","))).anyMatch(reached::contains)) {
				switch (String.valueOf(rule.get("type"))) {
				case "3":
					return null;
				case "2":
					access.addAll(sysPermissionResourceAPI.getLeadDeptIds(userId));
					break;
				case "1":
					access.addAll(depts);
					break;
				default:
				}
			}
		}
		return access;
	}
}
