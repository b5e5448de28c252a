package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysGroupTl;

import java.util.List;

/**
 * The backend's groups of users.
 */
public interface SysGroupAPI {

	List<SysGroup> getAllSysGroupList();

	/** The user's personal groups (those it owns). */
	List<SysGroup> getUserGroupListByUserId(String userId);

	/** The group's name row in the system's default language (else in any), null when none. */
	SysGroupTl getSysGroupTlWithoutLanguageCode(String groupId);

	/** The group's name in the language, else in the system's default language. */
	String getSysGroupNameBySysGroupId(String groupId, String languageCode);

	void reLoad();
}
