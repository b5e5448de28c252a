package ixrano.platform6.api.eform;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.sysresource.dto.SysResource;

import java.util.List;

/**
 * The dynamic forms (eform) of the platform, whose pages are platform/eform/formlayout/index/&lt;table&gt;/...
 */
public interface EformAPI {

	/** The grantable components of the form of the table, as COMPONENT resources of the application. */
	List<SysResource> getEformResource(String tableName, String appId);

	/** The data grid of the form of the table (keyed by the table), as a data-permission resource of the menu. */
	List<SysPermissionResource> getEformDataResource(String tableName, String menuId);

	void reLoad();
}
