package ixrano.platform6.api.myWorkbench.dto;

import ixrano.platform6.api.portal.dto.PortletModel;

/**
 * A portlet as the workbench portal shows it.
 */
public class WorkbenchPortletModel extends PortletModel {

	private static final long serialVersionUID = 1L;
}
