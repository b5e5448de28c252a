package ixrano.platform6.api.syslookup;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;

import java.util.Collection;

/**
 * The backend's lookup types and codes (the lists of the dropdowns), with their names per language.
 */
public interface SysLookupAPI {

	/**
	 * The valid codes of the lookup type, in their order, named in the language (else in the
	 * system's default language). The type is the application's own or a public one.
	 */
	Collection<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId, String languageCode);

	/** The name of a code of the lookup type in the language, null when there is no such code. */
	String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId, String languageCode);

	void reLoad();
}
