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
	private volatile List<SysDeptTl> names;

	public SysDeptAPImpl() {
		super("SysDept", "SysDeptTl");
	}

	@Override
	protected void load() {
		Map<String, SysDept> byId = new HashMap<>();
		for (SysDept dept : loadAll("SysDept", SysDept.class)) {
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
		String name = null;
		for (SysDeptTl tl : names) {
			if (tl.getSysDeptId().equals(deptId)) {
				if (tl.getSysLanguageCode().equals(languageCode)) {
					return tl.getDeptName();
				}
				if (name == null || tl.getSysLanguageCode().equals(SessionHelper.getSystemDefaultLanguageCode())) {
					name = tl.getDeptName();
				}
			}
		}
		return name;
	}
}
