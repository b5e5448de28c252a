/*
 * Answers shortcut searches from a cached list that load() replaces whole, and sends adds and
 * deletes to the backend's sysPortal service. Neither write touches the cached list; it changes
 * only when load() runs again.
 */
package ixrano.platform6.api.myWorkbench.impl;

import ixrano.platform6.api.myWorkbench.WorkbenchMenuAPI;
import ixrano.platform6.api.myWorkbench.dto.WorkbenchMenuDTO;
import ixrano.platform6.core.cache.BackendCache;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * A cache of the workbench shortcuts; changes go to the backend.
 */
@Service
public class WorkbenchMenuAPImpl extends BackendCache implements WorkbenchMenuAPI {

	/**
	 * The prefix of both write calls: for an add, the path is
	 * /system/myWorkbench/WorkbenchMenuRest/addWorkbenchMenu/v1.
	 */
	private static final String REST = "/system/myWorkbench/WorkbenchMenuRest/";

	private volatile List<WorkbenchMenuDTO> shortcuts;

	public WorkbenchMenuAPImpl() {
		super("WorkbenchMenu");
	}

	@Override
	protected void load() {
		shortcuts = loadAll("WorkbenchMenu", WorkbenchMenuDTO.class);
	}

	@Override
	public List<WorkbenchMenuDTO> searchWorkbenchMenu(WorkbenchMenuDTO criteria) {
		fresh();
		// User ids are compared with equals and org ids with Objects.equals, so a null org matches
		// a null org. The sort is stable, so shortcuts with equal sort values keep their cached
		// order.
		return shortcuts.stream().filter(item -> item.getSysUserId().equals(criteria.getSysUserId()) && Objects.equals(item.getOrgIdentity(), criteria.getOrgIdentity()))
				.sorted(Comparator.comparing(WorkbenchMenuDTO::getSort, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
	}

	@Override
	public void deleteWorkbenchMenu(String id) {
		post("sysPortal", REST + "deleteWorkbenchMenu/v1", id);
	}

	@Override
	public void addWorkbenchMenu(WorkbenchMenuDTO dto) {
		post("sysPortal", REST + "addWorkbenchMenu/v1", dto);
	}
}
