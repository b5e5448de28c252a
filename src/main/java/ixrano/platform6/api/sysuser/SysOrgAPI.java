package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysOrg;

import java.util.List;

/**
 * The backend's orgs.
 */
public interface SysOrgAPI {

	List<SysOrg> getAllSysOrgList();

	/** The orgs directly under the org. */
	List<SysOrg> getSubSysOrgListBySysOrgId(String orgId);

	/** The org of the id, null when there is none. */
	SysOrg getSysOrgBySysOrgId(String orgId);

	/** The org's name in the language, else in the system's default language. */
	String getSysOrgNameBySysOrgId(String orgId, String languageCode);

	void reLoad();
}
