package ixrano.platform6.api.syspermissionresource.scantags;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.syspermissionresource.scantags.permcominterface.PermComRepositoryI;
import ixrano.platform6.api.sysshirolog.utils.AccesscontrollistProcessPageComponentServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The page-tag scan of the data permissions: a page's data grids are its elements marked
 * data-datagrid="key", named by their title attribute.
 */
public class PermissionComponentUtil {

	/** The tags of the page (a JSP of the web root; none when it is not there). */
	public static PermComRepositoryI getAllComponentOfPage(String pageUrl) {
		List<String[]> grids = AccesscontrollistProcessPageComponentServiceImpl.instance.getMarks(pageUrl, "data-datagrid");
		return () -> grids.stream().map(grid -> {
			SysPermissionResource resource = new SysPermissionResource();
			resource.setDatagrid(grid[0]);
			resource.setName(grid[1]);
			return resource;
		}).collect(Collectors.toList());
	}
}
