package ixrano.platform6.api.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingRuleBase;

import java.util.List;

/**
 * The coding rules of the backend, and the record of the codes taken by them.
 */
public interface SysCodingAPI {

	/** The coding rules of the application. */
	List<SysCodingRuleBase> getCodingRuleList(String appId);

	/** The rules of the application as dropdown options [{code: id, name}], "--请选择--" first when asked. */
	String getCodingRuleListJson(String appId, boolean isDisplaySelect);

	/**
	 * Records that the form of the module took the code of the rule; segmentValueLength holds the
	 * lengths of the code's segment values, comma-separated. With replace, the code replaces the
	 * one the form took before. Throws when the backend refuses.
	 */
	void createSelectCoding(String codingId, String codingValue, String segmentValueLength, String moduleName, String formId, boolean replace);
}
