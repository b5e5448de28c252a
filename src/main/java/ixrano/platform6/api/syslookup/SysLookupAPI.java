package ixrano.platform6.api.syslookup;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.dto.SysSecretRelation;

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

	/** The same list as getLookUpListByTypeByAppIdWithLg. */
	Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode);

	/** The list with a blank option (empty code and name) first, for a dropdown that may stay empty. */
	Collection<SysLookupSimpleVo> enhanceLookupcode(Collection<SysLookupSimpleVo> lookups);

	/** The link that lets the user secret level see the document secret level, null when there is none. */
	SysSecretRelation getSecretRelation(String wordSecret, String userSecret);

	/** True when the user secret level may see the document secret level. */
	boolean isRelation(String wordSecret, String userSecret);

	void reLoad();
}
