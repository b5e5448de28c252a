package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;

import java.util.List;

/**
 * The backend's depts.
 */
public interface SysDeptAPI {

	SysDept getSysDeptBySysDeptId(String deptId);

	/** The dept's name in the language, else in the system's default language. */
	String getSysDeptNameBySysDeptId(String deptId, String languageCode);

	/** The dept's name row in the system's default language (else in any), null when none. */
	SysDeptTl getSysDeptTlWithoutLanguageCode(String deptId);

	/** The depts directly under the dept. */
	List<SysDept> getSubSysDeptListBySysDeptId(String deptId);

	/** The top depts of the org. */
	List<SysDept> getSubSysDeptsByOrgId(String orgId);

	void reLoad();
}
