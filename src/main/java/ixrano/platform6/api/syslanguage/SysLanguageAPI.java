/*
 * Read access to the backend's languages, either all at once or by code, plus a way to reload
 * them.
 */
package ixrano.platform6.api.syslanguage;

import ixrano.platform6.api.syslanguage.dto.SysLanguage;

import java.util.List;

/**
 * The languages the backend holds.
 */
public interface SysLanguageAPI {

	List<SysLanguage> getAllSysLanguages();

	SysLanguage getSysLanguageByCode(String code);

	void reLoad();
}
