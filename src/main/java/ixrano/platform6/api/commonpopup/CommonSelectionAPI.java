package ixrano.platform6.api.commonpopup;

import ixrano.platform6.api.commonpopup.dto.Node;

import java.util.Map;

/**
 * The org trees of the selection popups.
 */
public interface CommonSelectionAPI {

	/** The org's node (open) over its top depts (closed, to be expanded). */
	Node getOrgNodeBySysOrgId(String orgId, String languageCode, String selectType, Map<String, Object> parameter);

	/** The org's node over the nodes of the orgs under it, without depts. */
	Node getOrgNodeBySysOrgIdWithoutDept(String orgId, String languageCode, String selectType, Map<String, Object> parameter);
}
