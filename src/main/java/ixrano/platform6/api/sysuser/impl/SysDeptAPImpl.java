/*
 * Keeps every dept and every translated dept name in memory, filled by load() and read by lookups
 * that each call fresh() first. Lookups by id go through a HashMap built from the dept list, while
 * child lists and name lookups scan the lists. Names use the caller's language code or, for
 * getSysDeptTlWithoutLanguageCode, the system default language from SessionHelper.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.core.cache.BackendCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's depts and their names per language.
 */
@Service
public class SysDeptAPImpl extends BackendCache implements SysDeptAPI {

	private volatile Map<String, SysDept> depts;
	private volatile List<SysDept> deptList;
	private volatile List<SysDeptTl> names;

	public SysDeptAPImpl() {
		super("SysDept", "SysDeptTl");
	}

	@Override
	protected void load() {
		// The map is filled in a local variable and published with one volatile write, so a reader
		// never sees it half filled.
		Map<String, SysDept> byId = new HashMap<>();
		deptList = loadAll("SysDept", SysDept.class);
		for (SysDept dept : deptList) {
			byId.put(dept.getId(), dept);
		}
		depts = byId;
		names = loadAll("SysDeptTl", SysDeptTl.class);
	}

	@Override
	public SysDept getSysDeptBySysDeptId(String deptId) {
		fresh();
		return depts.get(deptId);
	}

	@Override
	public String getSysDeptNameBySysDeptId(String deptId, String languageCode) {
		fresh();
		SysDeptTl tl = inLanguage(names, SysDeptTl::getSysDeptId, SysDeptTl::getSysLanguageCode, deptId, languageCode);
		return tl == null ? null : tl.getDeptName();
	}

	@Override
	public SysDeptTl getSysDeptTlWithoutLanguageCode(String deptId) {
		fresh();
		return inLanguage(names, SysDeptTl::getSysDeptId, SysDeptTl::getSysLanguageCode, deptId, SessionHelper.getSystemDefaultLanguageCode());
	}

	@Override
	public List<SysDept> getSubSysDeptListBySysDeptId(String deptId) {
		fresh();
		// deptId must not be null, as it is the receiver of equals; a dept whose parent id is null
		// is just not a child.
		return linked(deptList, dept -> deptId.equals(dept.getParentDeptId()), dept -> dept);
	}

	@Override
	public List<SysDept> getSubSysDeptsByOrgId(String orgId) {
		fresh();
		// Only depts whose parent id is the string "-1" and whose org id equals orgId are
		// returned; orgId must not be null.
		return linked(deptList, dept -> "-1".equals(dept.getParentDeptId()) && orgId.equals(dept.getOrgId()), dept -> dept);
	}
}
