package ixrano.platform6.api.syspermissionresource.scantags.permcominterface;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;

import java.util.List;

/**
 * The permission tags found on a page.
 */
public interface PermComRepositoryI {

	/** The page's data grids as new data-permission resources (datagrid its mark, name its title). */
	List<SysPermissionResource> getPermResourceWithDataGrid();
}
