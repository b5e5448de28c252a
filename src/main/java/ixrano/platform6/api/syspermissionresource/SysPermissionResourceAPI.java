package ixrano.platform6.api.syspermissionresource;

/**
 * The data-permission resources (SysPermissionResource): the data grids of the menus' pages.
 */
public interface SysPermissionResourceAPI {

	void reLoad();
}
