package ixrano.platform6.api.myWorkbench;

import ixrano.platform6.api.myWorkbench.dto.WorkbenchLayoutModel;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchSysPortletConfigDTO;

import java.util.List;

/**
 * The users' workbench portals and the layout templates they use.
 */
public interface WorkbenchSysPortletConfigAPI {

	/** The workbench portal, null when there is none. */
	WorkbenchSysPortletConfigDTO getSysPortletConfigWorkbenchById(String id);

	/** The layout template of the file, as a list of one, or an empty list when there is none. */
	List<WorkbenchLayoutModel> getLayoutModelList(String layoutFileName);

	/** Every layout template, each as a list of one. */
	List<List<WorkbenchLayoutModel>> getAllLayoutModelList();
}
