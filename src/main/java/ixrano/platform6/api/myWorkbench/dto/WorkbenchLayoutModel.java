package ixrano.platform6.api.myWorkbench.dto;

import ixrano.platform6.api.portal.dto.LayoutModel;

/**
 * A layout template of the workbench portal (the same templates as the home portal's).
 */
public class WorkbenchLayoutModel extends LayoutModel {

	private static final long serialVersionUID = 1L;
}
