/*
 * Builds popup tree nodes from the org and dept services. One method gives an org with its top
 * depts, one level deep; the other walks the org hierarchy recursively. Both label nodes in the
 * requested language and shape every node through node().
 */
package ixrano.platform6.api.commonpopup.impl;

import ixrano.platform6.api.commonpopup.CommonSelectionAPI;
import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the selection popups' org trees from the caches of the orgs and depts.
 */
@Service
public class CommonSelectionAPImpl implements CommonSelectionAPI {

	@Autowired
	private SysOrgAPI sysOrgAPI;

	@Autowired
	private SysDeptAPI sysDeptAPI;

	@Override
	public Node getOrgNodeBySysOrgId(String orgId, String languageCode, String selectType, Map<String, Object> parameter) {
		Node org = node(orgId, sysOrgAPI.getSysOrgNameBySysOrgId(orgId, languageCode), "org", "open");
		// Depts are left closed so that their own children can be loaded when they are expanded;
		// only this one level is built here.
		for (SysDept dept : sysDeptAPI.getSubSysDeptsByOrgId(orgId)) {
			org.getChildren().add(node(dept.getId(), sysDeptAPI.getSysDeptNameBySysDeptId(dept.getId(), languageCode), "dept", "closed"));
		}
		return org;
	}

	@Override
	public Node getOrgNodeBySysOrgIdWithoutDept(String orgId, String languageCode, String selectType, Map<String, Object> parameter) {
		Node org = node(orgId, sysOrgAPI.getSysOrgNameBySysOrgId(orgId, languageCode), "org", "open");
		// Each sub-org recurses, so the whole subtree is built in one call, depth first: A with
		// subs B and C, where B has D, gives A[B[D], C], all open.
		for (SysOrg sub : sysOrgAPI.getSubSysOrgListBySysOrgId(orgId)) {
			org.getChildren().add(getOrgNodeBySysOrgIdWithoutDept(sub.getId(), languageCode, selectType, parameter));
		}
		return org;
	}

	private static Node node(String id, String text, String nodeType, String state) {
		Node node = new Node();
		node.setId(id);
		node.setText(text);
		// The icon class follows the type, so "dept" gives "icon-dept"; the same type is also
		// stored under nodeType, so that orgs can be told from depts.
		node.setIconCls("icon-" + nodeType);
		node.setState(state);
		Map<String, String> attributes = new HashMap<>();
		attributes.put("nodeType", nodeType);
		node.setAttributes(attributes);
		return node;
	}
}
