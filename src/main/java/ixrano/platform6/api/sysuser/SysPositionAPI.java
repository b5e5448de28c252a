package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysPositionTl;

import java.util.List;

/**
 * The backend's positions.
 */
public interface SysPositionAPI {

	List<SysPosition> getAllSysPositionList();

	/** The position's name row in the system's default language (else in any), null when none. */
	SysPositionTl getSysPositionTlWithoutLanguageCode(String positionId);

	/** The position's name in the language, else in the system's default language. */
	String getSysPositionNameBySysPositionId(String positionId, String languageCode);

	void reLoad();
}
