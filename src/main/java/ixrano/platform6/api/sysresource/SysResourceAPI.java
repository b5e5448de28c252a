package ixrano.platform6.api.sysresource;

import ixrano.platform6.api.sysresource.dto.SysResource;

import java.util.Set;
import java.util.function.Predicate;

/**
 * The grantable resources (menus and the components of their pages) and the grants on them
 * (SysAccesscontrol). getPermission is the one place that decides what a user may use.
 */
public interface SysResourceAPI {

	/** The resource, null when there is none; a menu is the resource of the menu's id. */
	SysResource getSysResourceById(String id);

	/** The ids of the resources that the grantee's own grants let it read. */
	Set<String> getGrantedResourceIds(String targetType, String targetId);

	/**
	 * Whether the user may use a resource (the test takes its id): the administrator may use every
	 * one; another user what a grant with readGranted "1" gives to the user (USER), to one of the
	 * user's roles (ROLE), groups (GROUP) or positions (POSITION); when defaultGranted, also every
	 * resource that no grant names.
	 */
	Predicate<String> getPermission(String userId, boolean defaultGranted);

	void reLoad();
}
