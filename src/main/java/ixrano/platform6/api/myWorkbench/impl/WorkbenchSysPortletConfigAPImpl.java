/*
 * Serves workbench portals from a cached list that load() replaces whole. It serves layout
 * templates by asking SysMenuAPI and copying each result into the workbench subtype. Only the
 * portal lookup calls fresh(), since the templates never touch the cache.
 */
package ixrano.platform6.api.myWorkbench.impl;

import ixrano.platform6.api.myWorkbench.WorkbenchSysPortletConfigAPI;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchLayoutModel;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchSysPortletConfigDTO;
import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the workbench portals; the layout templates are the home portal's (SysMenuAPI).
 */
@Service
public class WorkbenchSysPortletConfigAPImpl extends BackendCache implements WorkbenchSysPortletConfigAPI {

	@Autowired
	private SysMenuAPI sysMenuAPI;

	private volatile List<WorkbenchSysPortletConfigDTO> configs;

	public WorkbenchSysPortletConfigAPImpl() {
		super("WorkbenchSysPortletConfig");
	}

	@Override
	protected void load() {
		configs = loadAll("WorkbenchSysPortletConfig", WorkbenchSysPortletConfigDTO.class);
	}

	@Override
	public WorkbenchSysPortletConfigDTO getSysPortletConfigWorkbenchById(String id) {
		fresh();
		return first(configs, config -> config.getId().equals(id));
	}

	@Override
	public List<WorkbenchLayoutModel> getLayoutModelList(String layoutFileName) {
		return workbench(sysMenuAPI.getLayoutModelList(layoutFileName));
	}

	@Override
	public List<List<WorkbenchLayoutModel>> getAllLayoutModelList() {
		// Each inner list is converted on its own, so n lists of one template stay n lists of one.
		return sysMenuAPI.getAllLayoutModelList().stream().map(WorkbenchSysPortletConfigAPImpl::workbench).collect(Collectors.toList());
	}

	private static List<WorkbenchLayoutModel> workbench(List<LayoutModel> layouts) {
		return layouts.stream().map(layout -> {
			// A LayoutModel object can't be cast to its subclass, so a new WorkbenchLayoutModel is
			// passed with each template to PojoUtil.copyProperties. That new object goes into the
			// result, in the templates' order.
			WorkbenchLayoutModel copy = new WorkbenchLayoutModel();
			PojoUtil.copyProperties(copy, layout);
			return copy;
		}).collect(Collectors.toList());
	}
}
