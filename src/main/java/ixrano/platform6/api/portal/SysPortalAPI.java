package ixrano.platform6.api.portal;

import ixrano.platform6.api.portal.dto.SysPortletConfig;

import java.util.List;

/**
 * The portal configs of the roles (SysPortletConfig).
 */
public interface SysPortalAPI {

	/** The config, null when there is none. */
	SysPortletConfig getSysPortletConfigById(String id);

	/** The configs of the application. */
	List<SysPortletConfig> getList(String appId);

	void reLoad();
}
