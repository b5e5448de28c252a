package ixrano.platform6.api.myWorkbench;

import ixrano.platform6.api.myWorkbench.dto.WorkbenchMenuDTO;

import java.util.List;

/**
 * The shortcuts of the users' workbenches.
 */
public interface WorkbenchMenuAPI {

	/** The shortcuts of the criteria's user in its org, by their place. */
	List<WorkbenchMenuDTO> searchWorkbenchMenu(WorkbenchMenuDTO criteria);

	void deleteWorkbenchMenu(String id);

	void addWorkbenchMenu(WorkbenchMenuDTO dto);
}
