package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;

/**
 * The backend's depts.
 */
public interface SysDeptAPI {

	SysDept getSysDeptBySysDeptId(String deptId);

	/** The dept's name in the language, else in the system's default language. */
	String getSysDeptNameBySysDeptId(String deptId, String languageCode);

	void reLoad();
}
